/*
 * Pager adapter that turns each HomeIndexItemModel into a HomeIndexItemFragment, handing it the
 * model's index list and the adapter's current remind list.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taldera.library.adapter.SDBaseFragmentPagerAdapter;
import com.taldera.o2o.fragment.HomeIndexItemFragment;
import com.taldera.o2o.model.HomeIndexItemModel;
import com.taldera.o2o.model.IndexActRemindModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页主要item页面
 * 
 */
public class HomeIndexAdapter extends SDBaseFragmentPagerAdapter<HomeIndexItemModel>
{

	/**
	 * Starts as an empty list and setRemindList refuses null, so fragments always receive a
	 * non-null list from this field.
	 */
	private List<IndexActRemindModel> remindList = new ArrayList<IndexActRemindModel>();


	public HomeIndexAdapter(List<HomeIndexItemModel> listModel, Activity activity,
			FragmentManager fm)
	{
		super(listModel, activity, fm);
	}
	
	
	/**
	 * Replaces the list object rather than copying into it, so fragments built before this call
	 * were handed the earlier list object.
	 */
	public void setRemindList(List<IndexActRemindModel> remindList) {
		if(remindList != null){
			this.remindList = remindList;
		}
	}



	@Override
	public Fragment getItemFragment(int position, HomeIndexItemModel model)
	{
		Fragment fragment;
		HomeIndexItemFragment idxItemFramment = null;

		if (model != null)
		{
			idxItemFramment = new HomeIndexItemFragment();
			idxItemFramment.setListIndexModel(model.getListIndexModel());
			idxItemFramment.setRemindList(remindList);
			
			fragment = idxItemFramment;

		} else
		{
			// A null model yields a null fragment for that page.
			fragment = null;
		}
		
		

		return fragment;
	}

}
