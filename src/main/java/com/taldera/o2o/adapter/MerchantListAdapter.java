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
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.model.StoreModel;

import java.util.List;

/**
 * Rows of the store list (picture, name, address, distance); a row opens the store page.
 */
public class MerchantListAdapter extends SDBaseAdapter<StoreModel>
{
	public MerchantListAdapter(List<StoreModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_merchant_list, null);
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.item_merchant_list_iv_image);
		TextView tv_name = ViewHolder.get(convertView, R.id.item_merchant_list_tv_name);
		TextView tv_address = ViewHolder.get(convertView, R.id.item_merchant_list_tv_address);
		TextView tv_distance = ViewHolder.get(convertView, R.id.item_merchant_list_tv_distance);
		final StoreModel model = getItem(position);
		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, iv_image, model.getPreview());
			SDViewBinder.setTextView(tv_name, model.getName());
			SDViewBinder.setTextView(tv_address, model.getAddress());
			SDViewBinder.setTextView(tv_distance, model.getDistanceFormat());
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mActivity, NewStoreMainActivity.class);
					intent.putExtra(NewStoreMainActivity.EXTRA_ID, model.getId());
					intent.putExtra(NewStoreMainActivity.EXTRA_TYPE, "store");
					mActivity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
