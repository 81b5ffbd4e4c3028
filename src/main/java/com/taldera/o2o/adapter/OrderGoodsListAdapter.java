/*
 * Lists the goods in an order: picture, name, quantity, optional attribute text, and single and
 * total prices from the model's format getters. A divider separates rows. The title's line limit
 * depends on whether attribute text is present.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.OrderGoodsModel;

import java.util.List;

public class OrderGoodsListAdapter extends SDBaseAdapter<OrderGoodsModel>
{

	public OrderGoodsListAdapter(List<OrderGoodsModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_order_goods_list, null);
		}

		View view_div = ViewHolder.get(convertView, R.id.item_order_goods_list_view_div);
		ImageView iv_goods_image = ViewHolder.get(convertView, R.id.item_order_goods_list_iv_goods_image);
		TextView tv_goods_title = ViewHolder.get(convertView, R.id.item_order_goods_list_tv_goods_title);
		TextView tv_number = ViewHolder.get(convertView, R.id.item_order_goods_list_tv_number);
		TextView tv_attr = ViewHolder.get(convertView, R.id.item_order_goods_list_tv_attr);
		TextView tv_price_single = ViewHolder.get(convertView, R.id.item_order_goods_list_tv_price_single);
		TextView tv_price_total = ViewHolder.get(convertView, R.id.item_order_goods_list_tv_price_total);

		// Row 0 hides the divider; every other row shows it.
		if (position == 0)
		{
			view_div.setVisibility(View.GONE);
		} else
		{
			view_div.setVisibility(View.VISIBLE);
		}

		OrderGoodsModel model = getItem(position);
		if (model != null)
		{
			// With attribute text the title is cut to one line. Without it, Integer.MAX_VALUE
			// lifts the limit. The limit is set on every bind because a recycled row may still
			// hold the one-line limit.
			if (!TextUtils.isEmpty(model.getAttr_content()))
			{
				tv_goods_title.setMaxLines(1);
			} else
			{
				tv_goods_title.setMaxLines(Integer.MAX_VALUE);
			}
			SDViewBinder.setImageView(mActivity, iv_goods_image, model.getImage());
			SDViewBinder.setTextView(tv_goods_title, model.getName());
			SDViewBinder.setTextView(tv_number, model.getNum());
			// The attribute view is bound through setTextViewsVisibility instead of setTextView,
			// since its content may be empty.
			SDViewBinder.setTextViewsVisibility(tv_attr, model.getAttr_content());
			SDViewBinder.setTextView(tv_price_single, model.getPrice_format());
			SDViewBinder.setTextView(tv_price_total, model.getTotal_money_format());
		}
		return convertView;
	}

}
