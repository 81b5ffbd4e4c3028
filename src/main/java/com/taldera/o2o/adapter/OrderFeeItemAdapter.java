/*
 * Shows an order's fee breakdown as name and value text pairs, one FeeinfoModel per row, with no
 * click handling.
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
import com.taldera.o2o.model.FeeinfoModel;

import java.util.List;

public class OrderFeeItemAdapter extends SDBaseAdapter<FeeinfoModel>
{

	public OrderFeeItemAdapter(List<FeeinfoModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_order_fee, null);
		}

		TextView tv_name = ViewHolder.get(convertView, R.id.item_order_fee_tv_name);
		TextView tv_value = ViewHolder.get(convertView, R.id.item_order_fee_tv_value);

		FeeinfoModel model = getItem(position);

		// Both strings are shown exactly as the model gives them. A null model leaves the recycled
		// row's old text in place.
		if (model != null)
		{
			SDViewBinder.setTextView(tv_name, model.getName());
			SDViewBinder.setTextView(tv_value, model.getValue());
		}

		return convertView;
	}

}
