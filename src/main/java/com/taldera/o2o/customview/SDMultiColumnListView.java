/*
 * Wraps a MultiColumnListView in the pull-to-refresh base so that vertical pulls can refresh or
 * load more. The base gets the inner list from createRefreshableView and asks the two isReadyFor
 * methods whether a pull may begin at the top or the bottom.
 */
package com.taldera.o2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.huewu.pla.lib.MultiColumnListView;
import com.taldera.m.viper.R;

/**
 * 将MultiColumnListView进行包装，实现上拉加载更多，下拉刷新
 *
 */
public class SDMultiColumnListView extends PullToRefreshBase<MultiColumnListView>
{

	public SDMultiColumnListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SDMultiColumnListView(Context context, Mode mode, AnimationStyle style)
	{
		super(context, mode, style);
	}

	public SDMultiColumnListView(Context context, Mode mode)
	{
		super(context, mode);
	}

	public SDMultiColumnListView(Context context)
	{
		super(context);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection()
	{
		return Orientation.VERTICAL;
	}

	@Override
	protected MultiColumnListView createRefreshableView(Context context, AttributeSet attrs)
	{
		MultiColumnListView refreshableView = new MultiColumnListView(context, attrs);
		refreshableView.setId(R.id.multicolumnlistview);
		return refreshableView;
	}

	@Override
	protected boolean isReadyForPullEnd()
	{
		MultiColumnListView mcl = getRefreshableView();
		int count = mcl.getChildCount();
		// With no children, count - 1 is -1, getChildAt returns null, and the null check below
		// handles it.
		View childAt = mcl.getChildAt(count - 1);
		if (null != childAt)
			return childAt.getBottom() > mcl.getHeight() ? false : true;
		else
		{
			// With no laid-out children, a pull from the end is never allowed.
			return false;
		}
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		MultiColumnListView mcl = getRefreshableView();
		View firstVisibleChild = mcl.getChildAt(0);
		// When children are laid out, the list must be at its first position and the first child's
		// top must be exactly 0.
		if (firstVisibleChild != null)
		{
			return mcl.getFirstVisiblePosition() <= 0 && firstVisibleChild.getTop() == 0;
		}
		// With no laid-out child, only the first visible position decides.
		return mcl.getFirstVisiblePosition() <= 0 ? true : false;
	}
}
