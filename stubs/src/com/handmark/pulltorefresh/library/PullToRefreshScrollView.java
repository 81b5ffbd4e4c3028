/*
 * Stand-in for Android-PullToRefresh's PullToRefreshScrollView (com.handmark.pulltorefresh.library),
 * which no registry serves: a PullToRefreshBase around a ScrollView. The child given in the layout
 * file becomes the ScrollView's content.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView>
{
	public PullToRefreshScrollView(Context context)
	{
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection()
	{
		return Orientation.VERTICAL;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
	{
		ScrollView scrollView = new ScrollView(context, attrs);
		// The layout's id stays on this wrapper only.
		scrollView.setId(View.generateViewId());
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullEnd()
	{
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		if (content == null)
		{
			return true;
		}
		return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}
}
