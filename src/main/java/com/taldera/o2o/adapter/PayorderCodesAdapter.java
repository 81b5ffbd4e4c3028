/*
 * Lists the coupons produced by a paid order. Each row shows a QR code image loaded from the
 * model's qrcode value and the code text.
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
import com.taldera.o2o.model.Payment_doneActCouponlistModel;

import java.util.List;

/**
 * 抵用券列表
 */
public class PayorderCodesAdapter extends SDBaseAdapter<Payment_doneActCouponlistModel>
{

	public PayorderCodesAdapter(List<Payment_doneActCouponlistModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_pay_order_code, null);
		}
		ImageView iv_ercode = ViewHolder.get(convertView, R.id.item_pay_order_code_iv_code);
		TextView tv_code = ViewHolder.get(convertView, R.id.item_pay_order_code_tv_code);

		Payment_doneActCouponlistModel model = getItem(position);

		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, iv_ercode, model.getQrcode());
			// An empty password clears tv_code.
			if(!TextUtils.isEmpty(model.getPassword())){
				// The code gets a fixed label prefix, so password 8812 shows as 验证码:8812. The else
				// branch matters because a recycled row would otherwise keep an earlier code.
				tv_code.setText("验证码:" +model.getPassword());
			} else {
				tv_code.setText("");
			}
		}

		return convertView;
	}

}
