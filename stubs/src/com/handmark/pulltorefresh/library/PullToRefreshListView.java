/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library),
 * which no registry serves: a PullToRefreshBase around a ListView, with the list calls the app
 * makes on it (setAdapter, setOnItemClickListener) and the last-item listener, which fires when
 * a scroll stops within setRefreshIndex(n) rows of the end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private int mRefreshIndex;
	private boolean mLastItemVisible;
	/** Row count at which the last-item listener last fired; -1 after the data changed. */
	private int mNotifiedCount = -1;
	private ListAdapter mAdapter;
	private DataSetObserver mObserver;

	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection()
	{
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs)
	{
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_IDLE)
				{
					notifyLastItemVisible(view.getCount());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				mLastItemVisible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - mRefreshIndex;
			}
		});
		return listView;
	}

	private void notifyLastItemVisible(int count)
	{
		// Once per row count, so a load that is still under way is not asked for twice.
		if (mOnLastItemVisibleListener != null && mLastItemVisible && count != mNotifiedCount)
		{
			mNotifiedCount = count;
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		return PullToRefreshListView.isListAtStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd()
	{
		return PullToRefreshListView.isListAtEnd(getRefreshableView());
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null && mObserver != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mNotifiedCount = -1;
		if (adapter != null)
		{
			if (mObserver == null)
			{
				mObserver = new DataSetObserver()
				{
					@Override
					public void onChanged()
					{
						mNotifiedCount = -1;
					}

					@Override
					public void onInvalidated()
					{
						mNotifiedCount = -1;
					}
				};
			}
			adapter.registerDataSetObserver(mObserver);
		}
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener)
	{
		mOnLastItemVisibleListener = listener;
	}

	/** How many rows before the last one a stopped scroll already counts as "last item visible". */
	public final void setRefreshIndex(int index)
	{
		mRefreshIndex = Math.max(0, index);
	}

	/** True when the list is empty or its first row is shown whole at the top. */
	static boolean isListAtStart(AbsListView list)
	{
		if (list.getAdapter() == null || list.getAdapter().isEmpty())
		{
			return true;
		}
		if (list.getFirstVisiblePosition() > 0)
		{
			return false;
		}
		android.view.View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	/** True when the list is empty or its last row is shown whole at the bottom. */
	static boolean isListAtEnd(AbsListView list)
	{
		if (list.getAdapter() == null || list.getAdapter().isEmpty())
		{
			return true;
		}
		int lastIndex = list.getCount() - 1;
		int lastVisible = list.getLastVisiblePosition();
		if (lastVisible < lastIndex)
		{
			return false;
		}
		android.view.View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
		return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
