/*
 * Base list adapter that keeps a list of models and tracks which of them are selected, either one
 * position at a time or as a set of models. The framework's getView looks up the model and hands
 * it to the four-argument getView that subclasses override. A subclass that calls getViewUpdate
 * while binding records the parent and tags the row view with its position, which lets updateItem
 * later find that row and rebind it alone. Selection changes are reported through the
 * onSelectedChange hook.
 */
package com.taldera.library.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SDBaseAdapter<T> extends BaseAdapter
{
	public enum EnumAdapterMode
	{
		SINGLE, MULTI;
	}

	protected View mView;
	protected List<T> mListModel = new ArrayList<T>();
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected ViewGroup mParent;
	protected EnumAdapterMode mMode = EnumAdapterMode.SINGLE;
	/**
	 * -1 means nothing is selected; only SINGLE mode reads or writes this value.
	 */
	protected int mSelectedPosition = -1;
	/**
	 * Used only in MULTI mode; membership is decided by the models' equals through contains and
	 * remove.
	 */
	protected List<T> mListSelectedModel = new ArrayList<T>();

	public SDBaseAdapter(List<T> listModel, Activity activity)
	{
		super();
		setData(listModel);
		this.mActivity = activity;
		this.mInflater = mActivity.getLayoutInflater();
	}

	public EnumAdapterMode getmMode()
	{
		return mMode;
	}

	public void setmMode(EnumAdapterMode mode)
	{
		this.mMode = mode;

	}

	public void setmView(View view)
	{
		this.mView = view;
	}

	/**
	 * 获得被选中的item的索引num
	 * 
	 * @return
	 */
	public int getmSelectedPosition()
	{
		return mSelectedPosition;
	}

	public List<T> getmListSelectedModel()
	{
		return mListSelectedModel;
	}

	/**
	 * Out-of-range positions are ignored. In SINGLE mode the old selection is first reported as
	 * deselected with fromUser false; e.g. with 2 selected, calling (5, true) fires (2, false,
	 * false) and then (5, true, true). Calling with selected false clears the selection to -1 even
	 * when a different position was the selected one.
	 */
	public void setmSelectedPosition(int position, boolean selected)
	{
		if (mListModel != null && position >= 0 && position < mListModel.size())
		{
			switch (getmMode())
			{
			case SINGLE:
				if (mSelectedPosition >= 0)
					onSelectedChange(mSelectedPosition, false, false);

				if (selected)
					this.mSelectedPosition = position;
				else
					this.mSelectedPosition = -1;

				onSelectedChange(position, selected, true);
				break;
			case MULTI:
				T model = mListModel.get(position);
				if (selected)
				{
					// The callback fires only when membership actually changes, so repeated calls
					// raise no duplicate events.
					if (!mListSelectedModel.contains(model))
					{
						mListSelectedModel.add(model);
						onSelectedChange(position, true, true);
					}
				} else
				{
					if (mListSelectedModel.contains(model))
					{
						mListSelectedModel.remove(model);
						onSelectedChange(position, false, true);
					}
				}

				break;

			default:
				break;
			}
		}
	}

	public List<T> getData()
	{
		return this.mListModel;
	}

	public void updateData(List<T> listModel)
	{
		setData(listModel);
		this.notifyDataSetChanged();
	}

	/**
	 * The given list is stored by reference, and null becomes an empty list, so getCount and
	 * getItem never see null here.
	 */
	public void setData(List<T> listModel)
	{
		if (listModel != null)
			this.mListModel = listModel;
		else
			this.mListModel = new ArrayList<T>();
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

	@Override
	public T getItem(int position)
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
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getView(position, convertView, parent, getItem(position));
	}

	/**
	 * Requires a non-null convertView; the position id is what updateItem searches for.
	 */
	public void getViewUpdate(int position, View convertView, ViewGroup parent)
	{
		this.mParent = parent;
		convertView.setId(position);
	}

	/**
	 * Does nothing until getViewUpdate has recorded a parent; only a row still present under that
	 * parent is rebound.
	 */
	public void updateItem(int position)
	{
		if (mParent != null && position >= 0 && position < getCount())
		{
			View view = mParent.findViewById(position);
			if (view != null)
			{
				getView(position, view, mParent);
			}
		}
	}

	/**
	 * The default returns convertView unchanged; subclasses override this to inflate and bind the
	 * row.
	 */
	public View getView(int position, View convertView, ViewGroup parent, T model)
	{
		return convertView;
	}

	protected void onSelectedChange(int position, boolean selected, boolean fromUser)
	{

	}
}
