package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewConfirmOrderActivity;
import com.taldera.o2o.model.Consignee_infoModel;
import com.taldera.o2o.model.act.NewCart_checkActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 配送信息 of the order confirmation: the delivery address (a tap opens the address list), the
 * delivery time, a voucher (number and password) and a note to the store. A new time or voucher
 * asks the host to recount.
 */
public class OrderDetailParamsFragment extends OrderDetailBaseFragment
{
	/** The address list screen (written beside this one; started by name). */
	private static final String ADDRESS_ACTIVITY = "com.taldera.o2o.activity.DeliveryAddressManageActivty";

	@ViewInject(id = R.id.frag_order_detail_params_ll_address)
	private LinearLayout mLlAddress;
	@ViewInject(id = R.id.frag_order_detail_params_tv_consignee)
	private TextView mTvConsignee;
	@ViewInject(id = R.id.frag_order_detail_params_tv_address)
	private TextView mTvAddress;
	@ViewInject(id = R.id.frag_order_detail_params_rg_time)
	private RadioGroup mRgTime;
	@ViewInject(id = R.id.frag_order_detail_params_et_ecv_sn)
	private EditText mEtEcvSn;
	@ViewInject(id = R.id.frag_order_detail_params_et_ecv_pwd)
	private EditText mEtEcvPwd;
	@ViewInject(id = R.id.frag_order_detail_params_btn_ecv)
	private Button mBtnEcv;
	@ViewInject(id = R.id.frag_order_detail_params_et_content)
	private EditText mEtContent;

	private OrderDetailParamsFragmentListener mListener;

	public void setmListener(OrderDetailParamsFragmentListener listener)
	{
		mListener = listener;
	}

	/** Id of the delivery address, 0 when there is none. */
	public int getDelivery_id()
	{
		return mCheckActModel == null ? 0 : mCheckActModel.getConsignee_id();
	}

	public String getEcv_sn()
	{
		return mEtEcvSn == null ? "" : mEtEcvSn.getText().toString().trim();
	}

	public String getEcv_pwd()
	{
		return mEtEcvPwd == null ? "" : mEtEcvPwd.getText().toString().trim();
	}

	/** The buyer's note to the store. */
	public String getContent()
	{
		return mEtContent == null ? "" : mEtContent.getText().toString().trim();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_order_detail_params);
	}

	@Override
	protected void init()
	{
		mLlAddress.setOnClickListener(this);
		mBtnEcv.setOnClickListener(this);
		bindData();
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mCheckActModel))
		{
			return;
		}
		Consignee_infoModel consignee = mCheckActModel.getConsignee_info();
		if (consignee == null)
		{
			SDViewBinder.setTextView(mTvConsignee, "请添加收货地址");
			SDViewBinder.setTextView(mTvAddress, "");
		} else
		{
			SDViewBinder.setTextView(mTvConsignee, consignee.getConsignee() + "  " + consignee.getMobile());
			SDViewBinder.setTextView(mTvAddress, consignee.getAddressLong());
		}
		bindTimes(mCheckActModel.getDelivery_time_list());
	}

	private void bindTimes(final List<NewCart_checkActModel.DeliveryTime> times)
	{
		mRgTime.setOnCheckedChangeListener(null);
		mRgTime.removeAllViews();
		if (times == null || times.isEmpty())
		{
			mRgTime.setVisibility(View.GONE);
			return;
		}
		mRgTime.setVisibility(View.VISIBLE);
		int checked = 0;
		for (int i = 0; i < times.size(); i++)
		{
			RadioButton rb = new RadioButton(getActivity());
			rb.setId(i + 1);
			rb.setText(times.get(i).getName());
			mRgTime.addView(rb);
			if (times.get(i).isIs_check())
			{
				checked = i;
			}
		}
		mRgTime.check(checked + 1);
		mRgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				int pos = checkedId - 1;
				if (pos < 0 || pos >= times.size())
				{
					return;
				}
				if (getActivity() instanceof NewConfirmOrderActivity)
				{
					((NewConfirmOrderActivity) getActivity()).changeTime(times.get(pos).getId(), pos);
				}
				notifyCalculate();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frag_order_detail_params_ll_address:
			Intent intent = new Intent();
			intent.setClassName(getActivity(), ADDRESS_ACTIVITY);
			startActivity(intent);
			break;
		case R.id.frag_order_detail_params_btn_ecv:
			notifyCalculate();
			break;
		default:
			break;
		}
	}

	private void notifyCalculate()
	{
		if (mListener != null)
		{
			mListener.onCalculate();
		}
	}

	public interface OrderDetailParamsFragmentListener
	{
		void onCalculate();
	}
}
