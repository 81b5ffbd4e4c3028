package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeRecommendSupplierAdapter;
import com.taldera.o2o.model.StoreModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 首页推荐商家: the stores of the home reply, one row each; a row opens the store page.
 */
public class HomeRecommendStoreFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_home_recommend_store_ll_stores)
	private LinearLayout mLlStores;

	private Index_indexActModel mIndexModel;

	public void setmIndexModel(Index_indexActModel indexModel)
	{
		mIndexModel = indexModel;
		refreshData();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_recommend_store);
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
		List<StoreModel> listModel = mIndexModel.getSupplier_list();
		if (!toggleFragmentView(listModel))
		{
			return;
		}
		mLlStores.removeAllViews();
		HomeRecommendSupplierAdapter adapter = new HomeRecommendSupplierAdapter(listModel, getActivity());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			mLlStores.addView(adapter.getView(i, null, mLlStores));
		}
	}
}
