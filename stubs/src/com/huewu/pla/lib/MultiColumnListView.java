/*
 * Stand-in for the PLA library's MultiColumnListView (com.huewu.pla.lib), which no registry
 * serves: a staggered list in two columns. Every adapter row is made once per data change and put
 * under the shorter column; dragging scrolls the rows (their tops move, as in a ListView), a fling
 * keeps them going, and a tap calls the item-click listener.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter>
{
	private static final int COLUMN_COUNT = 2;

	private ListAdapter mAdapter;
	private DataSetObserver mObserver;
	private int[] mItemTops = new int[0];
	private int[] mItemColumns = new int[0];
	private int mScrollOffset;
	private int mContentHeight;

	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public MultiColumnListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		setWillNotDraw(true);
	}

	@Override
	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null && mObserver != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null)
		{
			if (mObserver == null)
			{
				mObserver = new DataSetObserver()
				{
					@Override
					public void onChanged()
					{
						rebuildItems();
					}

					@Override
					public void onInvalidated()
					{
						rebuildItems();
					}
				};
			}
			adapter.registerDataSetObserver(mObserver);
		}
		mScrollOffset = 0;
		rebuildItems();
	}

	/** Position of the first row that shows inside the view, 0 when there is none. */
	public int getFirstVisiblePosition()
	{
		int height = getHeight();
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getBottom() > 0 && child.getTop() < height)
			{
				return i;
			}
		}
		return 0;
	}

	private void rebuildItems()
	{
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++)
		{
			View child = mAdapter.getView(i, null, this);
			if (child == null)
			{
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null)
			{
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int columnWidth(int width)
	{
		return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int colWidth = columnWidth(width);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY);
		int count = getChildCount();
		int[] bottoms = new int[COLUMN_COUNT];
		mItemTops = new int[count];
		mItemColumns = new int[count];
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			int column = 0;
			for (int c = 1; c < COLUMN_COUNT; c++)
			{
				if (bottoms[c] < bottoms[column])
				{
					column = c;
				}
			}
			mItemColumns[i] = column;
			mItemTops[i] = bottoms[column];
			bottoms[column] += child.getMeasuredHeight();
		}
		int content = 0;
		for (int b : bottoms)
		{
			content = Math.max(content, b);
		}
		mContentHeight = content + getPaddingTop() + getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		if (heightMode == MeasureSpec.EXACTLY)
		{
			height = heightSize;
		}
		else if (heightMode == MeasureSpec.AT_MOST)
		{
			height = Math.min(mContentHeight, heightSize);
		}
		else
		{
			height = mContentHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		mScrollOffset = clampOffset(mScrollOffset, b - t);
		int colWidth = columnWidth(r - l);
		int count = Math.min(getChildCount(), mItemTops.length);
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			int left = getPaddingLeft() + mItemColumns[i] * colWidth;
			int top = getPaddingTop() + mItemTops[i] - mScrollOffset;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private int clampOffset(int offset, int viewHeight)
	{
		int max = Math.max(0, mContentHeight - viewHeight);
		return Math.max(0, Math.min(offset, max));
	}

	/** Moves the rows so that the content is scrolled to offset; false when it hit an end. */
	private boolean scrollContentTo(int offset)
	{
		int clamped = clampOffset(offset, getHeight());
		int delta = clamped - mScrollOffset;
		if (delta != 0)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				getChildAt(i).offsetTopAndBottom(-delta);
			}
			mScrollOffset = clamped;
			invalidate();
		}
		return clamped == offset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = mLastY = ev.getY();
				mDragging = !mScroller.isFinished();
				mScroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop
						&& Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX))
				{
					startDrag(ev.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
			default:
				break;
		}
		return mDragging;
	}

	private void startDrag(float y)
	{
		mDragging = true;
		mLastY = y;
		ViewParent parent = getParent();
		if (parent != null)
		{
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = mLastY = ev.getY();
				mScroller.forceFinished(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop)
				{
					startDrag(ev.getY());
				}
				if (mDragging)
				{
					int dy = Math.round(mLastY - ev.getY());
					mLastY = ev.getY();
					scrollContentTo(mScrollOffset + dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging)
				{
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					int velocity = (int) mVelocityTracker.getYVelocity();
					if (Math.abs(velocity) > mMinFlingVelocity)
					{
						mScroller.fling(0, mScrollOffset, 0, -velocity, 0, 0, 0,
								Math.max(0, mContentHeight - getHeight()));
						postInvalidateOnAnimation();
					}
				}
				else
				{
					clickAt(ev.getX(), ev.getY());
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				return true;
			default:
				return true;
		}
	}

	private void endTouch()
	{
		mDragging = false;
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void clickAt(float x, float y)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
			{
				long id = mAdapter != null && i < mAdapter.getCount() ? mAdapter.getItemId(i) : i;
				performItemClick(child, i, id);
				return;
			}
		}
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			if (scrollContentTo(mScroller.getCurrY()))
			{
				postInvalidateOnAnimation();
			}
			else
			{
				mScroller.forceFinished(true);
			}
		}
	}
}
