/*
 * Fills each row of a goods list from a GoodsModel: image, name, struck-through original price,
 * current price, the Lname text and a corner tag. It then makes the row's inner layout open the
 * goods detail screen with that goods' id. Rows are recycled from convertView, so every bind
 * rewrites each field it owns.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.GoodsModel;

import java.util.List;

/**
 *首页 商品列表
 *
 */
public class HomeGoodsListAdapter extends SDBaseAdapter<GoodsModel>
{

	public HomeGoodsListAdapter(List<GoodsModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates only when no recycled row is offered; the lookups below go through
		// ViewHolder.get on whichever view results.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_home_goods_list_new, null);
		}

		ViewHolder.get(convertView, R.id.home_goods_item_div);

		ImageView iv = (ImageView) ViewHolder.get(convertView,
				R.id.home_goods_item_iv);
		ImageView iv_tag = (ImageView) ViewHolder.get(convertView,
				R.id.home_goods_item_iv_tag);
		TextView tv_name = (TextView) ViewHolder.get(convertView,
				R.id.home_goods_item_tv_name);
		TextView tv_old = (TextView) ViewHolder.get(convertView,
				R.id.home_goods_item_tv_old);
		TextView tv_now = (TextView) ViewHolder.get(convertView,
				R.id.home_goods_item_tv_now);
		TextView tv_about = (TextView) ViewHolder.get(convertView,
				R.id.home_goods_item_tv_about);
		LinearLayout ll = (LinearLayout) ViewHolder.get(convertView,
				R.id.home_goods_item);

		// A null item skips all binding, so a recycled row keeps the content and click listener of
		// the item it last showed.
		final GoodsModel model = getItem(position);

		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, iv, model.getIcon());
			SDViewBinder.setTextView(tv_name, model.getSub_name());
			// The original price is struck through on every bind; setFlags replaces the paint's
			// flags rather than adding to them.
			SDViewBinder.setTextView(tv_old, model.getOrigin_priceFormat());

			// 设置中线
			tv_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			SDViewBinder.setTextView(tv_now, model.getCurrent_priceFormat());
			SDViewBinder.setTextView(tv_about, model.getLname());

			// Tag choice: is_taday of 1 wins and shows the new-goods drawable even when
			// allow_promote is also 1. Only otherwise does allow_promote of 1 show the promotion
			// drawable, and any other pair of values hides the tag.
			if (model.getIs_taday() == 1)
			{
				iv_tag.setVisibility(View.VISIBLE);
				iv_tag.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(R.drawable.home_goods_new));
			} else
			{
				if (model.getAllow_promote() == 1)
				{
					iv_tag.setVisibility(View.VISIBLE);
					iv_tag.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(R.drawable.home_goods_hui));
				} else
				{
					iv_tag.setVisibility(View.GONE);

				}
			}

			// The listener goes on the inner layout, not the row, and is replaced on each bind so
			// the captured final model matches the position just drawn; the id travels under the
			// extra_goods_id key.
			ll.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{

					Intent it = new Intent(ViperApplication.getApplication(),
							NewGoodsDetailActivity.class);
					it.putExtra("extra_goods_id", model.getId());
					mActivity.startActivity(it);

				}
			});

		}
		return convertView;
	}
	
	

}
