package com.taldera.o2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taldera.library.customview.StickyScrollView;
import com.taldera.m.viper.R;

/**
 * Pull-to-refresh around a StickyScrollView (the goods detail page).
 */
public class SDStickyScrollView extends PullToRefreshBase<StickyScrollView> {

	public SDStickyScrollView(Context context) {
		super(context);
	}

	public SDStickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SDStickyScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public SDStickyScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		StickyScrollView scrollView = new StickyScrollView(context, attrs);
		// a fixed id lets the framework keep the scroll position over a restart
		scrollView.setId(R.id.sd_sticky_scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		StickyScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return false;
		}
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
