/*
 * Grid adapter that shows each category model's name in an inflated or recycled item view.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.CateTypeModel;

import java.util.List;

public class CateTypeAdapter extends SDBaseAdapter<CateTypeModel>
{

	public CateTypeAdapter(List<CateTypeModel> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gv_cate_type, null);
		}
		TextView tv_category = ViewHolder.get(convertView, R.id.item_gv_cate_type_tv_category);

		CateTypeModel model = getItem(position);
		// A null model leaves the reused view's previous text in place.
		if (model != null)
		{
			SDViewBinder.setTextView(tv_category, model.getName());
		}
		return convertView;
	}
	
	
}
