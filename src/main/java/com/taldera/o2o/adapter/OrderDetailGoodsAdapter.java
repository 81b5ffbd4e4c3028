/*
 * Shows the goods lines of an order detail: picture, sub name, quantity, and per-unit and total
 * figures. The constructor flag decides for the whole list whether those figures come from score
 * fields or money fields. Tapping a line opens its deal detail when the line has a deal id.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.TuanDetailActivity;
import com.taldera.o2o.model.CartGoodsModel;

import java.util.List;

public class OrderDetailGoodsAdapter extends SDBaseAdapter<CartGoodsModel>
{
	/** 是否积分 */
	private boolean mIsScore;

	public OrderDetailGoodsAdapter(List<CartGoodsModel> listModel, Activity activity, boolean isScore)
	{
		super(listModel, activity);
		mIsScore = isScore;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_order_detail_goods, null);
		}

		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
		TextView tv_single_price = ViewHolder.get(convertView, R.id.tv_single_price);
		TextView tv_total_price = ViewHolder.get(convertView, R.id.tv_total_price);

		final CartGoodsModel model = getItem(position);

		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, iv_image, model.getIcon());
			SDViewBinder.setTextView(tv_name, model.getSub_name());
			SDViewBinder.setTextView(tv_number, String.valueOf(model.getNumber()));
			setPrice(tv_single_price, tv_total_price, model);

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A deal id of 0 or less makes the click do nothing, so lines without a deal
					// are clickable but inert.
					if (model.getDeal_id() > 0)
					{
						Intent intent = new Intent(mActivity, TuanDetailActivity.class);
						intent.putExtra("extra_goods_id", model.getDeal_id());
						mActivity.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Does nothing if the model or either view is null; each branch fills both views from the same
	 * source, so single and total figures always match in kind.
	 */
	private void setPrice(TextView tv_single_price, TextView tv_total_price, CartGoodsModel model)
	{
		if (model != null && tv_single_price != null && tv_total_price != null)
		{
			if (mIsScore)
			{
				SDViewBinder.setTextView(tv_single_price, model.getReturn_scoreFormat());
				SDViewBinder.setTextView(tv_total_price, model.getReturn_total_scoreFormat());
			} else
			{
				SDViewBinder.setTextView(tv_single_price, model.getUnit_priceFormat());
				SDViewBinder.setTextView(tv_total_price, model.getTotal_priceFormat());
			}
		}
	}
}
