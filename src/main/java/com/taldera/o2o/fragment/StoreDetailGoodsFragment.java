/*
 * Shows a store's deal list inside an SDMoreView: bindData reads the deal list from mStoreModel,
 * wraps TuanListAdapterGoods rows in an SDMoreViewBaseAdapter with a limit of three shown items,
 * and runs from init and again from onStop.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.TuanListAdapterGoods;
import com.taldera.o2o.customview.SDMoreView;
import com.taldera.o2o.customview.SDMoreViewBaseAdapter;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

public class StoreDetailGoodsFragment extends StoreDetailBaseFragment
{

	TuanListAdapterGoods adapter;
	@ViewInject(id = R.id.frag_merchant_detail_goods_smv_more)
	private SDMoreView mSmvMore = null;

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_store_detail_goods);
	}

	@Override
	protected void init()
	{
		bindData();
	}

	private void bindData()
	{
		// The model and then its list each pass through toggleFragmentView; a false result ends
		// binding before an adapter is built, so mSmvMore keeps whatever adapter it already had.
		if (!toggleFragmentView(mStoreModel))
		{
			return;
		}

		final List listModel = mStoreModel.getDeal_list();
		if (!toggleFragmentView(listModel))
		{
			return;
		}
		adapter = new TuanListAdapterGoods(listModel, TuanListAdapterGoods.EnumGoodsType.GOODS,getActivity());
		mSmvMore.setAdapter(new SDMoreViewBaseAdapter()
		{

			@Override
			public View getView(int position)
			{
				// Each call builds a fresh row, with no convertView or parent passed to the list
				// adapter.
				return adapter.getView(position, null, null);
			}

			@Override
			public int getListCount()
			{
				return listModel.size();
			}

			@Override
			public boolean clickMore(View view)
			{
				return false;
			}

			@Override
			public String getClickBackString()
			{
				return "点击收回";
			}

			@Override
			public String getClickMoreString()
			{
				return "查看更多";
			}

			@Override
			public int getMaxShowCount()
			{
				// SDMoreView gets this limit of three along with the "view more" and "click to
				// collapse" labels above.
				return 3;
			}
		});
	}

	@Override
	public void onStop()
	{
		// bindData runs before super.onStop and rebuilds both adapters from the current
		// mStoreModel.
		bindData();
		super.onStop();
	}
}
