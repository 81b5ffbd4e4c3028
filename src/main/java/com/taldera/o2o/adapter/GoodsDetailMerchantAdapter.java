/*
 * Lists stores on the goods detail screen with name, address and distance, plus a phone area and a
 * divider above each row except the first. Tapping the phone area dials the store's number, or
 * shows a toast when the store has no number. Tapping elsewhere on the row opens the store detail
 * screen with the store's id.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDIntentUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.StoreDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.StoreModel;

import java.util.List;

public class GoodsDetailMerchantAdapter extends SDBaseAdapter<StoreModel>
{

	public GoodsDetailMerchantAdapter(List<StoreModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_goods_detail_merchant, null);
		}

		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		TextView tv_distance = ViewHolder.get(convertView, R.id.tv_distance);
		LinearLayout ll_phone = ViewHolder.get(convertView, R.id.ll_phone);
		View view_div = ViewHolder.get(convertView, R.id.view_div);
		
		// Hiding the divider on position 0 means dividers appear only between rows. Because views
		// are recycled, visibility is set explicitly in both cases.
		if (position == 0)
		{
			view_div.setVisibility(View.GONE);
		} else
		{
			view_div.setVisibility(View.VISIBLE);
		}

		final StoreModel model = getItem(position);
		if (model != null)
		{
			SDViewBinder.setTextView(tv_name, model.getName());
			SDViewBinder.setTextView(tv_address, model.getAddress());
			SDViewBinder.setTextView(tv_distance, model.getDistanceFormat());

			ll_phone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With a non-empty tel, SDIntentUtil builds the call intent. An empty tel
					// shows a toast instead of starting anything.
					if (!TextUtils.isEmpty(model.getTel()))
					{
						Intent intent = SDIntentUtil.getIntentCallPhone(model.getTel());
						mActivity.startActivity(intent);
					} else
					{
						SDToast.showToast("未找到号码");
					}
				}
			});

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != model && null != mActivity )
					{
						Intent intent = new Intent();
						// The intent's target is resolved with the application context, but the
						// activity is what starts it. The store id is passed as
						// "extra_merchant_id".
						intent.setClass(ViperApplication.getApplication(), StoreDetailActivity.class);
						intent.putExtra("extra_merchant_id", model.getId());
						mActivity.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}
}
