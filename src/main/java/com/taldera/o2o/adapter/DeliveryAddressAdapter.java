/*
 * Shows delivery addresses as rows with consignee name, mobile number, full address and a
 * default-address label. The constructor flag separates the address management page, where each
 * row shows a right arrow, from the plain delivery address page, where the arrow is hidden.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Consignee_infoModel;

import java.util.List;

/**
 * 配送地址列表
 */
public class DeliveryAddressAdapter extends SDBaseAdapter<Consignee_infoModel>
{

	private boolean mIsManage;

	/**
	 * @param isManage false 配送地址页， true 地址管理页
	 */
	public DeliveryAddressAdapter(List<Consignee_infoModel> listModel, boolean isManage, Activity activity)
	{
		super(listModel, activity);
		mIsManage = isManage;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_lv_delivery_address, null);
		}

		TextView tv_default = ViewHolder.get(convertView, R.id.tv_default);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_mobile = ViewHolder.get(convertView, R.id.tv_mobile);
		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);

		ImageView iv_arrow_right = ViewHolder.get(convertView, R.id.iv_arrow_right);

		// The arrow is explicitly shown or hidden on every bind, so a recycled row never keeps an
		// arrow state from earlier.
		if (mIsManage)
		{
			iv_arrow_right.setVisibility(View.VISIBLE);
		} else
		{
			iv_arrow_right.setVisibility(View.GONE);
		}


		Consignee_infoModel item = getItem(position);
		if (item != null)
		{
			SDViewBinder.setTextView(tv_name, item.getConsignee());
			SDViewBinder.setTextView(tv_mobile, item.getMobile());
			SDViewBinder.setTextView(tv_address, item.getAddressLong());
			// The model's is_default value decides whether the default label is shown;
			// SDViewBinder.setViewsVisibility does the mapping from value to visibility.
			SDViewBinder.setViewsVisibility(tv_default, item.getIs_default());
		}

		return convertView;
	}

}
