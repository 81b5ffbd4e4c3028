package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;

import java.util.List;

/**
 * Rows of a store's promotions (one text each) on the store's about page.
 */
public class PromoteAdapter extends SDBaseAdapter<String>
{
	public PromoteAdapter(List<String> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_store_promote, null);
		}
		TextView tv_content = ViewHolder.get(convertView, R.id.item_store_promote_tv_content);
		SDViewBinder.setTextView(tv_content, getItem(position));
		return convertView;
	}
}
