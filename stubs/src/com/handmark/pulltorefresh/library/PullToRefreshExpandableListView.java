/*
 * Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView
 * (com.handmark.pulltorefresh.library), which no registry serves: a PullToRefreshBase around an
 * ExpandableListView; the app reaches the list through getRefreshableView().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView>
{
	public PullToRefreshExpandableListView(Context context)
	{
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection()
	{
		return Orientation.VERTICAL;
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs)
	{
		ExpandableListView listView = new ExpandableListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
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
}
