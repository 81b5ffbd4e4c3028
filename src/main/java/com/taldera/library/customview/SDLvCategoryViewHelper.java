package com.taldera.library.customview;

import android.widget.BaseAdapter;

/**
 * The selection of a one-list category picker (SDLvCategoryView), kept in the adapter's own
 * items through SDLvCategoryViewHelperAdapterInterface.
 */
public class SDLvCategoryViewHelper
{
	public interface SDLvCategoryViewHelperAdapterInterface
	{
		/** marks the item selected or not; with notify the list redraws */
		void setPositionSelectState(int position, boolean isSelect, boolean notify);

		String getTitleNameFromPosition(int position);

		Object getSelectModelFromPosition(int position);

		BaseAdapter getAdapter();

		/** the item selected at start, or -1 for the first one */
		int getTitleIndex();
	}

	private final SDLvCategoryViewHelperAdapterInterface mAdapter;
	private int mSelectedIndex = -1;

	public SDLvCategoryViewHelper(SDLvCategoryViewHelperAdapterInterface adapter)
	{
		this.mAdapter = adapter;
		int index = adapter.getTitleIndex();
		if (index < 0 && getCount() > 0)
		{
			index = 0;
		}
		if (index >= 0 && index < getCount())
		{
			select(index, false);
		}
	}

	public SDLvCategoryViewHelperAdapterInterface getAdapterInterface()
	{
		return mAdapter;
	}

	public int getCount()
	{
		BaseAdapter adapter = mAdapter.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	public int getSelectedIndex()
	{
		return mSelectedIndex;
	}

	/**
	 * Moves the selection to the position, clearing the one before.
	 */
	public void select(int position, boolean notify)
	{
		if (position < 0 || position >= getCount())
		{
			return;
		}
		if (mSelectedIndex >= 0 && mSelectedIndex != position && mSelectedIndex < getCount())
		{
			mAdapter.setPositionSelectState(mSelectedIndex, false, false);
		}
		mSelectedIndex = position;
		mAdapter.setPositionSelectState(position, true, notify);
	}

	/**
	 * The name of the selected item, or null when none is.
	 */
	public String getSelectedTitle()
	{
		if (mSelectedIndex >= 0 && mSelectedIndex < getCount())
		{
			return mAdapter.getTitleNameFromPosition(mSelectedIndex);
		}
		return null;
	}

	public Object getSelectedModel()
	{
		if (mSelectedIndex >= 0 && mSelectedIndex < getCount())
		{
			return mAdapter.getSelectModelFromPosition(mSelectedIndex);
		}
		return null;
	}
}
