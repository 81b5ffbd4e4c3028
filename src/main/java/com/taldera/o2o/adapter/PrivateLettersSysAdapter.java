package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.MessageActSys_MsgsModel;

import java.util.List;

/**
 * Rows of the system messages on the letters page.
 */
public class PrivateLettersSysAdapter extends SDBaseAdapter<MessageActSys_MsgsModel>
{

	public PrivateLettersSysAdapter(List<MessageActSys_MsgsModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, MessageActSys_MsgsModel model)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_private_letters_sys, null);
		}
		TextView tvContent = ViewHolder.get(convertView, R.id.item_private_letters_sys_tv_content);
		TextView tvTime = ViewHolder.get(convertView, R.id.item_private_letters_sys_tv_time);
		if (model != null)
		{
			SDViewBinder.setTextView(tvContent, model.getContent());
			SDViewBinder.setTextView(tvTime, model.getTime());
		}
		return convertView;
	}
}
