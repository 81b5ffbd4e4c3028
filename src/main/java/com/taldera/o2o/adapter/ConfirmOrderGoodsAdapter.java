/*
 * Inflates one order-goods row per cart item and sets the visibility of its divider view by
 * position.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.CartGoodsModel;

import java.util.List;

public class ConfirmOrderGoodsAdapter extends SDBaseAdapter<CartGoodsModel> {
	public ConfirmOrderGoodsAdapter(List<CartGoodsModel> listModel,
			Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; a layout is inflated only when no old view is offered, with a null
		// parent so the list supplies no layout params.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_order_goods_list, null);
		}
		View view_div = ViewHolder.get(convertView,
				R.id.item_order_goods_list_view_div);
		ImageView iv_img = ViewHolder.get(convertView,
				R.id.item_order_goods_list_iv_goods_image);
		TextView tv_title = ViewHolder.get(convertView,
				R.id.item_order_goods_list_tv_goods_title);
		TextView tv_number = ViewHolder.get(convertView,
				R.id.item_order_goods_list_tv_number);
		TextView tv_attr = ViewHolder.get(convertView,
				R.id.item_order_goods_list_tv_attr);
		TextView tv_price_single = ViewHolder.get(convertView,
				R.id.item_order_goods_list_tv_price_single);
		TextView tv_price_total = ViewHolder.get(convertView,
				R.id.item_order_goods_list_tv_price_total);

		// Only the row at position 0 hides view_div; the other rows show it.
		if (position == 0) {
			view_div.setVisibility(View.GONE);
		} else {
			// This branch is needed because a recycled view that was once row 0 would otherwise
			// keep its divider hidden.
			view_div.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
