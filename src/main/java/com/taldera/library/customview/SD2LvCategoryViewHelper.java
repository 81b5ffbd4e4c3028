package com.taldera.library.customview;

import android.widget.BaseAdapter;

/**
 * The selection of a two-list category picker (SD2LvCategoryView): groups on the left, the
 * chosen group's children on the right. Both adapters implement
 * SD2LvCategoryViewHelperAdapterInterface; the *_left methods concern the group adapter and the
 * *_right ones the child adapter.
 */
public class SD2LvCategoryViewHelper
{
	public interface SD2LvCategoryViewHelperAdapterInterface
	{
		/** marks the item selected or not; with notify the list redraws */
		void setPositionSelectState(int position, boolean isSelect, boolean notifyDataSetChange);

		String getTitleNameFromPosition(int position);

		Object getSelectModelFromPosition(int position);

		/** group adapter: the group at position has its child positionLevel chosen (or not) */
		void setPositionSelectState_left(int position, int positionLevel, boolean isSelect);

		/** the item selected at start, or -1 for none */
		int getTitleIndex();

		/** child adapter: shows this list of children (the group adapter's children list) */
		void updateRightListModel_right(Object listModel);

		BaseAdapter getAdapter();

		/** group adapter: the children list of the group at position */
		Object getRightListModelFromPosition_left(int position);
	}

	private SD2LvCategoryViewHelperAdapterInterface mLeftAdapter;
	private SD2LvCategoryViewHelperAdapterInterface mRightAdapter;
	private int mLeftIndex = -1;
	private int mRightIndex = -1;

	public void setLeftAdapter(SD2LvCategoryViewHelperAdapterInterface adapter)
	{
		this.mLeftAdapter = adapter;
		mLeftIndex = -1;
	}

	public void setRightAdapter(SD2LvCategoryViewHelperAdapterInterface adapter)
	{
		this.mRightAdapter = adapter;
		mRightIndex = -1;
	}

	public SD2LvCategoryViewHelperAdapterInterface getLeftAdapter()
	{
		return mLeftAdapter;
	}

	public SD2LvCategoryViewHelperAdapterInterface getRightAdapter()
	{
		return mRightAdapter;
	}

	private static int count(SD2LvCategoryViewHelperAdapterInterface adapter)
	{
		if (adapter == null || adapter.getAdapter() == null)
		{
			return 0;
		}
		return adapter.getAdapter().getCount();
	}

	/**
	 * Takes the start selection the adapters report (getTitleIndex).
	 */
	public void initSelection()
	{
		int left = mLeftAdapter == null ? -1 : mLeftAdapter.getTitleIndex();
		if (left >= 0 && left < count(mLeftAdapter))
		{
			mLeftIndex = left;
			mLeftAdapter.setPositionSelectState(left, true, true);
		}
		int right = mRightAdapter == null ? -1 : mRightAdapter.getTitleIndex();
		if (right >= 0 && right < count(mRightAdapter))
		{
			mRightIndex = right;
			mRightAdapter.setPositionSelectState(right, true, true);
			if (mLeftIndex >= 0)
			{
				mLeftAdapter.setPositionSelectState_left(mLeftIndex, right, true);
			}
		}
	}

	public int getLeftIndex()
	{
		return mLeftIndex;
	}

	public int getRightIndex()
	{
		return mRightIndex;
	}

	/**
	 * Selects the group and shows its children on the right, none of them selected.
	 */
	public void selectLeft(int position)
	{
		if (mLeftAdapter == null || position < 0 || position >= count(mLeftAdapter))
		{
			return;
		}
		if (mLeftIndex >= 0 && mLeftIndex < count(mLeftAdapter))
		{
			mLeftAdapter.setPositionSelectState(mLeftIndex, false, false);
			if (mRightIndex >= 0)
			{
				mLeftAdapter.setPositionSelectState_left(mLeftIndex, mRightIndex, false);
			}
		}
		if (mRightAdapter != null && mRightIndex >= 0 && mRightIndex < count(mRightAdapter))
		{
			mRightAdapter.setPositionSelectState(mRightIndex, false, false);
		}
		mLeftIndex = position;
		mRightIndex = -1;
		mLeftAdapter.setPositionSelectState(position, true, true);
		if (mRightAdapter != null)
		{
			mRightAdapter.updateRightListModel_right(mLeftAdapter.getRightListModelFromPosition_left(position));
		}
	}

	/**
	 * Selects the child of the current group.
	 */
	public void selectRight(int position)
	{
		if (mRightAdapter == null || position < 0 || position >= count(mRightAdapter))
		{
			return;
		}
		if (mRightIndex >= 0 && mRightIndex < count(mRightAdapter))
		{
			mRightAdapter.setPositionSelectState(mRightIndex, false, false);
		}
		mRightIndex = position;
		mRightAdapter.setPositionSelectState(position, true, true);
		if (mLeftAdapter != null && mLeftIndex >= 0)
		{
			mLeftAdapter.setPositionSelectState_left(mLeftIndex, position, true);
		}
	}

	public int getRightCount()
	{
		return count(mRightAdapter);
	}

	public Object getLeftModel()
	{
		if (mLeftAdapter != null && mLeftIndex >= 0 && mLeftIndex < count(mLeftAdapter))
		{
			return mLeftAdapter.getSelectModelFromPosition(mLeftIndex);
		}
		return null;
	}

	public Object getRightModel()
	{
		if (mRightAdapter != null && mRightIndex >= 0 && mRightIndex < count(mRightAdapter))
		{
			return mRightAdapter.getSelectModelFromPosition(mRightIndex);
		}
		return null;
	}

	/**
	 * The chosen child's name, else the chosen group's, else null.
	 */
	public String getTitle()
	{
		if (mRightAdapter != null && mRightIndex >= 0 && mRightIndex < count(mRightAdapter))
		{
			return mRightAdapter.getTitleNameFromPosition(mRightIndex);
		}
		if (mLeftAdapter != null && mLeftIndex >= 0 && mLeftIndex < count(mLeftAdapter))
		{
			return mLeftAdapter.getTitleNameFromPosition(mLeftIndex);
		}
		return null;
	}
}
