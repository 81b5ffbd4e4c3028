package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.TuanListAdapter;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 首页推荐团购: the group buys of the home reply, one row each; a row opens the goods page.
 */
public class HomeRecommendTuanFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_home_recommend_tuan_ll_deals)
	private LinearLayout mLlDeals;

	private Index_indexActModel mIndexModel;

	public void setmIndexModel(Index_indexActModel indexModel)
	{
		mIndexModel = indexModel;
		refreshData();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_recommend_tuan);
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
		if (!toggleFragmentView(mIndexModel))
		{
			return;
		}
		List<GoodsModel> listModel = mIndexModel.getDeal_list();
		if (!toggleFragmentView(listModel))
		{
			return;
		}
		mLlDeals.removeAllViews();
		TuanListAdapter adapter = new TuanListAdapter(listModel, TuanListAdapter.EnumGoodsType.TUAN, getActivity());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			mLlDeals.addView(adapter.getView(i, null, mLlDeals));
		}
	}
}
