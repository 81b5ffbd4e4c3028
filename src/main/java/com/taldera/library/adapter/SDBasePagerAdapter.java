package com.taldera.library.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * View pager over a model list. Subclasses build each page in getView(View, int), where the first
 * argument is the pager itself; a page click goes to the listener set by setmListenerOnItemClick.
 */
public abstract class SDBasePagerAdapter<T> extends PagerAdapter
{
	public interface SDBasePagerAdapterOnItemClickListener
	{
		void onItemClick(View v, int position);
	}

	protected View mView;
	protected List<T> mListModel = new ArrayList<T>();
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected SDBasePagerAdapterOnItemClickListener mListenerOnItemClick;

	public SDBasePagerAdapter(List<T> listModel, Activity activity)
	{
		if (listModel != null)
		{
			this.mListModel = listModel;
		}
		this.mActivity = activity;
		this.mInflater = activity.getLayoutInflater();
	}

	/**
	 * The view whose size the pages follow (the pager's host view).
	 */
	public void setmView(View view)
	{
		this.mView = view;
	}

	public void setmListenerOnItemClick(SDBasePagerAdapterOnItemClickListener listener)
	{
		this.mListenerOnItemClick = listener;
	}

	/**
	 * The model at the position, or null outside the list.
	 */
	public T getItemModel(int position)
	{
		if (mListModel != null && position >= 0 && position < mListModel.size())
		{
			return mListModel.get(position);
		}
		return null;
	}

	@Override
	public int getCount()
	{
		return mListModel == null ? 0 : mListModel.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		View view = getView(container, position);
		if (view == null)
		{
			view = new View(mActivity);
		}
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListenerOnItemClick != null)
				{
					mListenerOnItemClick.onItemClick(v, position);
				}
			}
		});
		if (view.getParent() instanceof ViewGroup)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	public abstract View getView(View convertView, int position);
}
