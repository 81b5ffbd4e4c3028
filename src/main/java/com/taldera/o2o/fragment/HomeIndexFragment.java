package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeIndexAdapter;
import com.taldera.o2o.model.HomeIndexItemModel;
import com.taldera.o2o.model.IndexActIndexsModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 首页分类图标: the entries of the home reply in pages of eight (HomeIndexItemFragment each); a tap
 * on an entry opens the page it names.
 */
public class HomeIndexFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_home_index_vp)
	private ViewPager mVpIndex;

	private Index_indexActModel mIndexModel;

	public void setmIndexModel(Index_indexActModel indexModel)
	{
		mIndexModel = indexModel;
		refreshData();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_index);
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
		List<HomeIndexItemModel> pages = HomeIndexItemModel.createListHomeIndexItemModel(mIndexModel.getIndexs());
		if (!toggleFragmentView(pages))
		{
			return;
		}
		mVpIndex.setAdapter(new HomeIndexAdapter(pages, getActivity(), getChildFragmentManager()));
	}

	/** Opens the page of a tapped entry (called by the HomeIndexItemFragment pages). */
	public void clickIndex(IndexActIndexsModel model)
	{
		if (model == null)
		{
			return;
		}
		Intent intent = Index_indexActModel.createIntentByType(model.getType(), model.getData(), true);
		if (intent != null)
		{
			startActivity(intent);
		}
	}
}
