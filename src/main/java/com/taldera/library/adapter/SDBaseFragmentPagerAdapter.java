/*
 * Pager adapter that builds one fragment per model through the abstract getItemFragment.
 * updateData replaces the list and bumps a version counter. Together with getItemId and
 * getItemPosition, this makes the pager drop every existing page and build new fragments after
 * each update instead of reusing cached ones.
 */
package com.taldera.library.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class SDBaseFragmentPagerAdapter<T> extends FragmentPagerAdapter
{
	protected View mView;
	protected List<T> mListModel = new ArrayList<T>();
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected FragmentManager mFragmentManager;
	/**
	 * Changed only by updateData.
	 */
	private int mDataVersion;

	public SDBaseFragmentPagerAdapter(List<T> listModel, Activity activity,
			FragmentManager fm)
	{
		super(fm);
		setData(listModel);
		this.mActivity = activity;
		this.mFragmentManager = fm;
		this.mInflater = mActivity.getLayoutInflater();
	}

	public void setmView(View view)
	{
		this.mView = view;
	}

	public void updateData(List<T> listModel)
	{
		setData(listModel);
		mDataVersion++;
		this.notifyDataSetChanged();
	}

	public List<T> getData()
	{
		return this.mListModel;
	}

	public void setData(List<T> listModel)
	{
		if (listModel != null)
			this.mListModel = listModel;
		else
			this.mListModel = new ArrayList<T>();

	}

	/**
	 * Returns null for a negative position or one past the end of the list.
	 */
	public T getItemModel(int position)
	{
		T localItem = null;

		if (mListModel != null && position >= 0)
		{
			if (mListModel.size() > position)
			{
				localItem = mListModel.get(position);
			}
		}
		return localItem;
	}

	@Override
	public Fragment getItem(int position)
	{
		return getItemFragment(position, getItemModel(position));
	}

	@Override
	public long getItemId(int position)
	{
		// The version sits in the high 32 bits and the position in the low 32; e.g. version 1,
		// position 3 gives 0x100000003. FragmentPagerAdapter uses this id in the tag it uses to
		// look up existing fragments, so pages after an update get new tags.
		return ((long) mDataVersion << 32) | (position & 0xffffffffL);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Every page is reported as gone, so notifyDataSetChanged makes the pager request each
		// page again.
		return POSITION_NONE;
	}

	@Override
	public int getCount()
	{
		if (mListModel != null)
		{
			return mListModel.size();
		}
		return 0;
	}

	public abstract Fragment getItemFragment(int position, T model);
}
