package com.taldera.library.customview;

import android.view.View;

/**
 * Keeps at most one of a group of SDViewBase selected, like tabs or radio buttons. A click
 * selects the view and tells the listener its index. In CAN_NONE_SELECT mode a click on the
 * selected view clears the selection and the listener gets index -1.
 */
public class SDViewNavigatorManager
{
	public enum Mode
	{
		MUST_ONE_SELECT, CAN_NONE_SELECT
	}

	public interface SDViewNavigatorManagerListener
	{
		void onItemClick(View v, int index);
	}

	private SDViewBase[] mItems = new SDViewBase[0];
	private int mSelectedIndex = -1;
	private Mode mMode = Mode.MUST_ONE_SELECT;
	private boolean mClickAble = true;
	private SDViewNavigatorManagerListener mListener;

	/**
	 * Takes the views (null means none), shows them all unselected and handles their clicks.
	 */
	public void setItems(SDViewBase[] items)
	{
		for (SDViewBase item : mItems)
		{
			if (item != null && item.mManager == this)
			{
				item.mManager = null;
			}
		}
		mItems = items == null ? new SDViewBase[0] : items;
		mSelectedIndex = -1;
		for (int i = 0; i < mItems.length; i++)
		{
			final SDViewBase item = mItems[i];
			if (item == null)
			{
				continue;
			}
			final int index = i;
			item.mManager = this;
			item.applySelectedState(false);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onItemClicked(v, index);
				}
			});
		}
	}

	public void setmListener(SDViewNavigatorManagerListener listener)
	{
		this.mListener = listener;
	}

	public void setmMode(Mode mode)
	{
		if (mode != null)
		{
			this.mMode = mode;
		}
	}

	/**
	 * While false, clicks on the views change nothing.
	 */
	public void setmClickAble(boolean clickAble)
	{
		this.mClickAble = clickAble;
	}

	public int getSelectedIndex()
	{
		return mSelectedIndex;
	}

	public SDViewBase getSelectedView()
	{
		if (mSelectedIndex >= 0 && mSelectedIndex < mItems.length)
		{
			return mItems[mSelectedIndex];
		}
		return null;
	}

	/**
	 * Selects the view at the index (an index outside the views clears the selection). With
	 * notify the listener hears it as a click on v, or on the view itself when v is null.
	 */
	public void setSelectIndex(int index, View v, boolean notify)
	{
		select(index);
		if (notify && mListener != null)
		{
			View clicked = v != null ? v : getSelectedView();
			mListener.onItemClick(clicked, mSelectedIndex);
		}
	}

	/**
	 * Shows every view unselected; the listener is not told.
	 */
	public void clearSelected()
	{
		select(-1);
	}

	private void select(int index)
	{
		if (index < 0 || index >= mItems.length)
		{
			index = -1;
		}
		if (mSelectedIndex >= 0 && mSelectedIndex < mItems.length && mSelectedIndex != index
				&& mItems[mSelectedIndex] != null)
		{
			mItems[mSelectedIndex].applySelectedState(false);
		}
		mSelectedIndex = index;
		if (index >= 0 && mItems[index] != null)
		{
			mItems[index].applySelectedState(true);
		}
	}

	private void onItemClicked(View v, int index)
	{
		if (!mClickAble)
		{
			return;
		}
		if (index == mSelectedIndex)
		{
			if (mMode == Mode.CAN_NONE_SELECT)
			{
				select(-1);
				if (mListener != null)
				{
					mListener.onItemClick(v, -1);
				}
			}
			return;
		}
		select(index);
		if (mListener != null)
		{
			mListener.onItemClick(v, index);
		}
	}

	/**
	 * A view changed its own state: keep the selected index in step.
	 */
	void onViewStateChanged(SDViewBase view, boolean selected)
	{
		int index = -1;
		for (int i = 0; i < mItems.length; i++)
		{
			if (mItems[i] == view)
			{
				index = i;
				break;
			}
		}
		if (index < 0)
		{
			return;
		}
		if (selected)
		{
			if (mSelectedIndex >= 0 && mSelectedIndex != index && mItems[mSelectedIndex] != null)
			{
				mItems[mSelectedIndex].applySelectedState(false);
			}
			mSelectedIndex = index;
		} else if (index == mSelectedIndex)
		{
			mSelectedIndex = -1;
		}
	}
}
