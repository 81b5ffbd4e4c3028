package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.OrderFeeItemAdapter;
import com.taldera.o2o.model.FeeinfoModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 费用明细 of the order confirmation: one row per fee line of the last recount (name, value).
 */
public class OrderDetailFeeFragment extends OrderDetailBaseFragment
{
	@ViewInject(id = R.id.frag_order_detail_fee_ll_fees)
	private LinearLayout mLlFees;

	private List<FeeinfoModel> mListFeeinfo;

	/** The fee lines to show (from the recount reply); null or empty hides the block. */
	public void setListFeeinfo(List<FeeinfoModel> listFeeinfo)
	{
		mListFeeinfo = listFeeinfo;
		refreshData();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_order_detail_fee);
	}

	@Override
	protected void init()
	{
		bindData();
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mListFeeinfo))
		{
			return;
		}
		mLlFees.removeAllViews();
		OrderFeeItemAdapter adapter = new OrderFeeItemAdapter(mListFeeinfo, getActivity());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			mLlFees.addView(adapter.getView(i, null, mLlFees));
		}
	}
}
