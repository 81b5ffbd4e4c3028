/*
 * Lists the group-buy coupon codes of an order, one row per coupon showing its password and
 * formatted status, with a divider between rows.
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
import com.taldera.o2o.model.OrderDetailCoupon_listModel;

import java.util.List;

public class OrderDetailGroupCouponsAdapter extends SDBaseAdapter<OrderDetailCoupon_listModel>
{

	public OrderDetailGroupCouponsAdapter(List<OrderDetailCoupon_listModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_order_detail_group_coupons, null);
		}

		View view_div = ViewHolder.get(convertView, R.id.item_order_detail_group_coupons_view_div);
		TextView tv_password = ViewHolder.get(convertView, R.id.item_order_detail_group_coupons_tv_password);
		TextView tv_status = ViewHolder.get(convertView, R.id.item_order_detail_group_coupons_tv_status);

		// Only row 0 hides the divider, so dividers appear between rows and never above the first.
		if (position == 0)
		{
			view_div.setVisibility(View.GONE);
		} else
		{
			view_div.setVisibility(View.VISIBLE);
		}

		OrderDetailCoupon_listModel model = getItem(position);
		if (model != null)
		{
			// Both calls pass the literal 未找到 to SDViewBinder.setTextView as a third argument
			// beside the model value.
			SDViewBinder.setTextView(tv_password, model.getPassword(), "未找到");
			SDViewBinder.setTextView(tv_status, model.getStatus_format(), "未找到");
		}

		return convertView;
	}

}
