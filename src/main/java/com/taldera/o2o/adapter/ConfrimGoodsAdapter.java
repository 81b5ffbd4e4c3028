/*
 * Binds each cart line on the order confirmation screen to a row with image, name, quantity and
 * two prices. Tapping a row opens the goods detail screen, but only for items with a positive deal
 * id. A flag passed to the constructor applies to the whole list: it makes setPrice, which getView
 * calls for each bound row, show either score amounts or money amounts.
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
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.model.CartGoodsModel;

import java.util.List;

/**
 * 确认订单中商品item
 */
public class ConfrimGoodsAdapter extends SDBaseAdapter<CartGoodsModel>
{
	/**
	 * Set once in the constructor. When true, every row shows the item's formatted score return
	 * and total score return in place of its unit price and total price.
	 */
	private boolean mIsScore;

	public ConfrimGoodsAdapter(List<CartGoodsModel> listModel, Activity activity, boolean isScore)
	{
		super(listModel, activity);
		mIsScore = isScore;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so a view is inflated only when convertView is null. Every later call
		// rebinds that same view with the item at the new position.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_confrim_goods, null);
		}

		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
		TextView tv_single_price = ViewHolder.get(convertView,
				R.id.tv_single_price);
		TextView tv_total_price = ViewHolder.get(convertView,
				R.id.tv_total_price);

		final CartGoodsModel model = getItem(position);
		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, iv_image, model.getIcon());
			SDViewBinder.setTextView(tv_name, model.getSub_name());
			SDViewBinder.setTextView(tv_number, String.valueOf(model.getNumber()));
			setPrice(tv_single_price, tv_total_price, model);

			// A new listener is set on each bind so that a recycled row opens the item it now
			// shows, not the item it showed before.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				// A deal id of zero or less makes the tap do nothing. Otherwise the deal id is
				// sent to the detail screen as the "extra_goods_id" extra.
				@Override
				public void onClick(View v)
				{
					// 跳转到商品详情
					if (model.getDeal_id() > 0)
					{
						Intent intent = new Intent(mActivity,NewGoodsDetailActivity.class);
						intent.putExtra("extra_goods_id",model.getDeal_id());
						mActivity.startActivity(intent);
					}
				}
			});

		}

		return convertView;
	}

	private void setPrice(TextView tv_single_price, TextView tv_total_price,
	                      CartGoodsModel cartGoodsModel)
	{
		// If the model or either view is null, nothing is set, and both price views keep the text
		// left from the row's previous item.
		if (cartGoodsModel != null && tv_single_price != null && tv_total_price != null)
		{
			if (mIsScore)
			{
				SDViewBinder.setTextView(tv_single_price,
						cartGoodsModel.getReturn_scoreFormat());
				SDViewBinder.setTextView(tv_total_price,
						cartGoodsModel.getReturn_total_scoreFormat());

			} else
			{
				SDViewBinder.setTextView(tv_single_price,
						cartGoodsModel.getUnit_priceFormat());
				SDViewBinder.setTextView(tv_total_price,
						cartGoodsModel.getTotal_priceFormat());
			}

		}
	}
}
