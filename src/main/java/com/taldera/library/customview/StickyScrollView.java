package com.taldera.library.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose descendants tagged "sticky" stay pinned to its top once scrolled past, the
 * next one pushing the previous away. Touches on the pinned copy reach the real view.
 */
public class StickyScrollView extends ScrollView
{
	private static final String STICKY_TAG = "sticky";

	private final List<View> mStickyViews = new ArrayList<View>();
	private View mCurrentSticky;
	/** how far the pinned view is pushed up by the next sticky view, 0 or negative */
	private int mStickyOffset;
	private boolean mRedirectTouch;
	/** vertical shift from the pinned copy to the real view, taken when the touch goes down */
	private float mRedirectDy;

	public StickyScrollView(Context context)
	{
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		mStickyViews.clear();
		if (getChildCount() > 0)
		{
			findStickyViews(getChildAt(0));
		}
		updateSticky();
	}

	private void findStickyViews(View view)
	{
		Object tag = view.getTag();
		if (tag instanceof String && ((String) tag).contains(STICKY_TAG))
		{
			mStickyViews.add(view);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** the view's top inside the scrolled content */
	private int getTopInContent(View view)
	{
		int top = view.getTop();
		Object parent = view.getParent();
		while (parent instanceof View && parent != this)
		{
			top += ((View) parent).getTop();
			parent = ((View) parent).getParent();
		}
		return top;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		updateSticky();
	}

	private void updateSticky()
	{
		View current = null;
		View next = null;
		int scrollY = getScrollY();
		for (View view : mStickyViews)
		{
			if (view.getVisibility() != VISIBLE)
			{
				continue;
			}
			int top = getTopInContent(view);
			if (top <= scrollY)
			{
				if (current == null || top > getTopInContent(current))
				{
					current = view;
				}
			} else if (next == null || top < getTopInContent(next))
			{
				next = view;
			}
		}
		mStickyOffset = 0;
		if (current != null && next != null)
		{
			int distance = getTopInContent(next) - scrollY;
			mStickyOffset = Math.min(0, distance - current.getHeight());
		}
		if (current != mCurrentSticky)
		{
			mCurrentSticky = current;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		View sticky = mCurrentSticky;
		if (sticky != null)
		{
			int left = getLeftInContent(sticky);
			canvas.save();
			canvas.translate(left, getScrollY() + mStickyOffset);
			canvas.clipRect(0, 0, sticky.getWidth(), sticky.getHeight());
			sticky.draw(canvas);
			canvas.restore();
		}
	}

	private int getLeftInContent(View view)
	{
		int left = view.getLeft();
		Object parent = view.getParent();
		while (parent instanceof View && parent != this)
		{
			left += ((View) parent).getLeft();
			parent = ((View) parent).getParent();
		}
		return left;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		View sticky = mCurrentSticky;
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mRedirectTouch = sticky != null && ev.getY() <= sticky.getHeight() + mStickyOffset
					&& ev.getY() >= 0;
			if (mRedirectTouch)
			{
				mRedirectDy = getTopInContent(sticky) - getScrollY() - mStickyOffset;
			}
		}
		if (mRedirectTouch && sticky != null)
		{
			// Moves the touch from the pinned copy to where the real view lies in the content.
			float dy = mRedirectDy;
			ev.offsetLocation(0, dy);
			boolean handled = super.dispatchTouchEvent(ev);
			ev.offsetLocation(0, -dy);
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			{
				mRedirectTouch = false;
			}
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}
}
