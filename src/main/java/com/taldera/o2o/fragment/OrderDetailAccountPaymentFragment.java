package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.utils.SDFormatUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * 账户余额支付 of the order confirmation: the buyer's balance and a box to pay with it; ticking or
 * unticking asks the host to recount. Hidden when there is no balance.
 */
public class OrderDetailAccountPaymentFragment extends OrderDetailBaseFragment
{
	@ViewInject(id = R.id.frag_order_detail_account_payment_tv_money)
	private TextView mTvMoney;
	@ViewInject(id = R.id.frag_order_detail_account_payment_cb_use)
	private CheckBox mCbUse;

	private OrderDetailAccountPaymentFragmentListener mListener;
	private boolean mUseAccountMoney;

	public void setmListener(OrderDetailAccountPaymentFragmentListener listener)
	{
		mListener = listener;
	}

	/** 1 when the balance is to pay the order, 0 when not (sent as all_account_money). */
	public int getUseAccountMoney()
	{
		return mUseAccountMoney ? 1 : 0;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_order_detail_account_payment);
	}

	@Override
	protected void init()
	{
		mCbUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked == mUseAccountMoney)
				{
					return;
				}
				mUseAccountMoney = isChecked;
				if (mListener != null)
				{
					mListener.onPaymentChange(isChecked);
				}
			}
		});
		bindData();
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mCheckActModel) || !toggleFragmentView(mCheckActModel.getAccount_money() > 0 ? 1 : 0))
		{
			mUseAccountMoney = false;
			return;
		}
		SDViewBinder.setTextView(mTvMoney, "账户余额: " + SDFormatUtil.formatMoneyChina(mCheckActModel.getAccount_money()));
		mCbUse.setChecked(mUseAccountMoney);
	}

	public interface OrderDetailAccountPaymentFragmentListener
	{
		void onPaymentChange(boolean isCharge);
	}
}
