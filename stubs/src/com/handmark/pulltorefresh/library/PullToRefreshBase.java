/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves. Written from the app's calls: a vertical LinearLayout holding a header, the
 * refreshable view (made by the subclass) and a footer. Dragging down at the top (or up at the
 * end) opens the header (footer); letting go past its height starts a refresh, which calls the
 * listener; onRefreshComplete() closes it again. setRefreshing() starts a refresh from code.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	/** Which ends of the view may be pulled. */
	public enum Mode
	{
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Older name of PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		boolean permitsPullFromStart()
		{
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd()
		{
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Look of the loading indicator; there is one. */
	public enum AnimationStyle
	{
		ROTATE
	}

	/** Scroll direction of the refreshable view; only vertical views are pulled. */
	public enum Orientation
	{
		VERTICAL
	}

	/** One callback for a refresh from either end. */
	public interface OnRefreshListener<V extends View>
	{
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Separate callbacks for a pull from the start (down) and from the end (up). */
	public interface OnRefreshListener2<V extends View>
	{
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when a list has been scrolled near its last item. */
	public interface OnLastItemVisibleListener
	{
		void onLastItemVisible();
	}

	private enum State
	{
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private static final float FRICTION = 2.0f;
	private static final int LOADING_HEIGHT_DP = 60;

	private T mRefreshableView;
	private LoadingLayout mHeader;
	private LoadingLayout mFooter;
	private Mode mMode;
	private Mode mCurrentMode;
	private State mState;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private Handler mHandler;
	private int mTouchSlop;
	private int mLoadingHeight;
	private boolean mIsBeingDragged;
	private float mLastMotionX;
	private float mLastMotionY;
	private float mInitialMotionY;
	private int mRefreshSerial;

	public PullToRefreshBase(Context context)
	{
		super(context);
		init(context, null, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, Mode mode)
	{
		super(context);
		init(context, null, mode);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle)
	{
		super(context);
		init(context, null, mode);
	}

	private void init(Context context, AttributeSet attrs, Mode mode)
	{
		setOrientation(LinearLayout.VERTICAL);
		mMode = mode == null ? Mode.PULL_FROM_START : mode;
		mCurrentMode = Mode.PULL_FROM_START;
		mState = State.RESET;
		mHandler = new Handler(Looper.getMainLooper());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);

		FrameLayout container = new FrameLayout(context);
		container.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mHeader, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(container, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeader.close();
		mFooter.close();
	}

	/** Scroll direction of the refreshable view. */
	public abstract Orientation getPullToRefreshScrollDirection();

	/** Makes the view that is wrapped; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** True when the wrapped view shows its start, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** The wrapped view. */
	public final T getRefreshableView()
	{
		return mRefreshableView;
	}

	public final void setMode(Mode mode)
	{
		if (mode != null && mode != mMode)
		{
			mMode = mode;
			if (mState != State.REFRESHING)
			{
				resetLayouts();
			}
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener)
	{
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener)
	{
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Starts a refresh from the start end, as if the user had pulled down: the header shows the
	 * refreshing state and the listener is called on the main thread's next turn. Ignored while a
	 * refresh runs or when pulling is disabled.
	 */
	public final void setRefreshing()
	{
		if (mState == State.REFRESHING || mMode == Mode.DISABLED)
		{
			return;
		}
		mCurrentMode = mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		startRefreshing();
	}

	/** Ends the running refresh and closes the header or footer. */
	public final void onRefreshComplete()
	{
		if (mState == State.REFRESHING)
		{
			mRefreshSerial++;
			mState = State.RESET;
			resetLayouts();
		}
	}

	/**
	 * Children given in a layout file go into the refreshable view (for a ScrollView, its
	 * content). A view that is not a ViewGroup refuses them.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup)
		{
			((ViewGroup) refreshableView).addView(child, index, params);
		}
		else
		{
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (mMode == Mode.DISABLED)
		{
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
		{
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged)
		{
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN)
		{
			mLastMotionX = event.getX();
			mLastMotionY = mInitialMotionY = event.getY();
			mIsBeingDragged = false;
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			checkDragStart(event);
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if (mMode == Mode.DISABLED)
		{
			return false;
		}
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (mState != State.REFRESHING && isReadyForPull())
				{
					mLastMotionX = event.getX();
					mLastMotionY = mInitialMotionY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged)
				{
					checkDragStart(event);
				}
				if (mIsBeingDragged)
				{
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged)
				{
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH)
					{
						startRefreshing();
					}
					else if (mState != State.REFRESHING)
					{
						mState = State.RESET;
						resetLayouts();
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private boolean isReadyForPull()
	{
		return (mMode.permitsPullFromStart() && isReadyForPullStart())
				|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	private void checkDragStart(MotionEvent event)
	{
		if (mState == State.REFRESHING)
		{
			return;
		}
		float x = event.getX();
		float y = event.getY();
		float dy = y - mLastMotionY;
		float dx = x - mLastMotionX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx))
		{
			if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart())
			{
				mCurrentMode = Mode.PULL_FROM_START;
				mIsBeingDragged = true;
			}
			else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd())
			{
				mCurrentMode = Mode.PULL_FROM_END;
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged)
			{
				mInitialMotionY = mLastMotionY;
				mLastMotionY = y;
			}
		}
	}

	private void pullEvent()
	{
		boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
		float distance = fromStart ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
		int pull = Math.max(0, Math.round(distance / FRICTION));
		LoadingLayout layout = fromStart ? mHeader : mFooter;
		mState = pull >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		layout.show(pull, mState);
	}

	private void startRefreshing()
	{
		mState = State.REFRESHING;
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
		(layout == mHeader ? mFooter : mHeader).close();
		layout.show(mLoadingHeight, State.REFRESHING);
		final int serial = ++mRefreshSerial;
		final Mode mode = mCurrentMode;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A refresh that was completed before this turn calls nobody.
				if (serial == mRefreshSerial && mState == State.REFRESHING)
				{
					callRefreshListener(mode);
				}
			}
		});
	}

	private void callRefreshListener(Mode mode)
	{
		if (mOnRefreshListener != null)
		{
			mOnRefreshListener.onRefresh(this);
		}
		else if (mOnRefreshListener2 != null)
		{
			if (mode == Mode.PULL_FROM_END)
			{
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
			else
			{
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void resetLayouts()
	{
		mHeader.close();
		mFooter.close();
	}

	/** Header or footer: a spinner and a label whose height follows the pull. */
	private static final class LoadingLayout extends LinearLayout
	{
		private final boolean mStart;
		private final ProgressBar mProgress;
		private final TextView mLabel;

		LoadingLayout(Context context, boolean start)
		{
			super(context);
			mStart = start;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setIndeterminate(true);
			mLabel = new TextView(context);
			mLabel.setPadding(16, 0, 0, 0);
			addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(mLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		void show(int height, State state)
		{
			boolean refreshing = state == State.REFRESHING;
			mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			if (refreshing)
			{
				mLabel.setText(mStart ? "正在刷新..." : "正在加载...");
			}
			else if (state == State.RELEASE_TO_REFRESH)
			{
				mLabel.setText(mStart ? "松开刷新" : "松开加载更多");
			}
			else
			{
				mLabel.setText(mStart ? "下拉刷新" : "上拉加载更多");
			}
			setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null && lp.height != height)
			{
				lp.height = height;
				setLayoutParams(lp);
			}
		}

		void close()
		{
			setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null && lp.height != 0)
			{
				lp.height = 0;
				setLayoutParams(lp);
			}
		}
	}
}
