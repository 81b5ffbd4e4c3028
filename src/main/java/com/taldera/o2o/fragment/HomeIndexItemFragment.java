/*
 * Shows a grid of index icon models inside a scroll-friendly grid view and passes taps on them to
 * the parent fragment. Callers hand in the icon list and the reminder list through the setters.
 * init then builds the adapter from those lists and refreshes it. Clicks are resolved to a model
 * and sent to a parent HomeIndexFragment.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeIndexItemAdapter;
import com.taldera.o2o.customview.SDGridViewInScroll;
import com.taldera.o2o.model.IndexActIndexsModel;
import com.taldera.o2o.model.IndexActRemindModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HomeIndexItemFragment extends BaseFragment
{

	@ViewInject(id = R.id.gv_cates)
	private SDGridViewInScroll mGvCates;

	private List<IndexActIndexsModel> mListModel = new ArrayList<IndexActIndexsModel>();
	private HomeIndexItemAdapter mAdapter;
	private List<IndexActRemindModel> remindList = new ArrayList<IndexActRemindModel>();

	/**
	 * 设置图标列表数据
	 * 
	 * @param listModel
	 */
	public void setListIndexModel(List<IndexActIndexsModel> listModel)
	{
		// A null list is ignored, so the previous list, or the initial empty one, stays in use.
		if (listModel != null)
		{
			this.mListModel = listModel;
		}
	}

	/**
	 * 设置无信息图标提示
	 * 
	 * @param remindList
	 */
	public void setRemindList(List<IndexActRemindModel> remindList)
	{
		if (remindList != null)
		{
			this.remindList = remindList;
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_index_item);
	}

	@Override
	protected void init()
	{
		bindDefaultData();
		bindData();
	}

	/**
	 * 设置图标数据
	 */
	private void bindData()
	{
		// When toggleFragmentView reports false for the current list, the adapter is left without
		// an update.
		if (!toggleFragmentView(mListModel))
		{
			return;
		}
		mAdapter.updateData(mListModel);
	}

	/**
	 * 设置默认数据
	 */
	private void bindDefaultData()
	{
		// The adapter receives whichever lists the fields hold at this point, so the setters must
		// run before init for their data to reach it.
		mAdapter = new HomeIndexItemAdapter(mListModel, getActivity(),
				remindList);
		mGvCates.setAdapter(mAdapter);
		/**
		 * 返回fragment对应的IndexActIndexsModel
		 */
		mGvCates.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The model is looked up by the row id cast to int, not by the position argument.
				IndexActIndexsModel model = mAdapter
						.getItem((int) id);
				Fragment fragment = getParentFragment();
				// Clicks are dropped when the parent fragment is absent or of another type.
				if (fragment instanceof HomeIndexFragment)
				{
					((HomeIndexFragment) fragment).clickIndex(model);
				}
			}
		});
	}

}
