package com.taldera.o2o.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.sunday.eventbus.SDEventObserver;
import com.taldera.library.common.SDFragmentManager;
import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.title.SDTitle;
import com.taldera.library.title.TitleItem;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.o2o.app.ActivityManager;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.common.TitleManager;
import com.taldera.o2o.constant.Constant.TitleType;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.utils.ViewInject;

/**
 * Base of the app's screens:
 * <ul>
 * <li>setmTitleType(TitleType.TITLE) before setContentView puts the title bar mTitle above the
 * content; its clicks come to onLeftClick_SDTitleListener (default: close) and
 * onRightClick_SDTitleListener;</li>
 * <li>setContentView fills the @ViewInject fields;</li>
 * <li>the screen is registered on the event bus: onEventMainThread gets the app events, EXIT_APP
 * closes every screen, LOGOUT every screen not listed in
 * ViperApplication.mListClassNotFinishWhenLoginState0;</li>
 * <li>mIsNeedSlideFinishLayout (default true): a swipe from the left edge closes the screen;</li>
 * <li>setmIsNeedRefreshOnResume(true) makes the next onResume call onNeedRefreshOnResume();</li>
 * <li>processHandler hands its messages to handleMessage(Message) on the main thread.</li>
 * </ul>
 */
public class BaseActivity extends FragmentActivity
		implements View.OnClickListener, SDEventObserver, SDTitle.SDTitleListener {

	/**
	 * Delay in ms before the next main screen checks the login on line; the login screen sets it
	 * after a successful login.
	 */
	protected static int firstChekOnlimeInterval = 0;

	protected Activity mActivity;
	protected Context mContext;
	/** Title bar, shown when the title type is TITLE. */
	protected SDTitle mTitle;
	/** Whether a swipe from the left edge closes the screen; read by setContentView. */
	protected boolean mIsNeedSlideFinishLayout = true;
	/** Main-thread handler whose messages go to handleMessage(Message). */
	protected Handler processHandler;
	/** True from onCreate until onDestroy. */
	protected boolean created = false;

	private TitleType mTitleType = TitleType.NONE;
	private boolean mIsNeedRefreshOnResume = false;
	private SDFragmentManager mSDFragmentManager;
	private SDDialogProgress mLoadingDialog;
	private SDDialogProgress mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		processHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BaseActivity.this.handleMessage(msg);
			}
		};
		mTitle = TitleManager.newSDTitle();
		mTitle.setmListener(this);
		ActivityManager.getInstance().addActivity(this);
		SDEventManager.register(this);
		created = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getInstance().setCurrentActivity(this);
		if (mIsNeedRefreshOnResume) {
			mIsNeedRefreshOnResume = false;
			onNeedRefreshOnResume();
		}
	}

	@Override
	protected void onDestroy() {
		created = false;
		SDEventManager.unregister(this);
		ActivityManager.getInstance().removeActivity(this);
		if (processHandler != null) {
			processHandler.removeCallbacksAndMessages(null);
		}
		dismissLoadingDialog();
		dismissWaitDialog();
		super.onDestroy();
	}

	/* ------------------------------------------------------------------ content */

	/** TITLE puts the title bar above the content set next. */
	public void setmTitleType(TitleType titleType) {
		mTitleType = titleType == null ? TitleType.NONE : titleType;
	}

	@Override
	public void setContentView(int layoutResID) {
		View content = LayoutInflater.from(this).inflate(layoutResID, null, false);
		setContentView(content);
	}

	@Override
	public void setContentView(View view) {
		View content = view;
		if (mTitleType == TitleType.TITLE) {
			LinearLayout column = new LinearLayout(this);
			column.setOrientation(LinearLayout.VERTICAL);
			if (mTitle.getParent() instanceof ViewGroup) {
				((ViewGroup) mTitle.getParent()).removeView(mTitle);
			}
			column.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			content = column;
		}
		if (mIsNeedSlideFinishLayout) {
			SlideFinishLayout slide = new SlideFinishLayout(this);
			slide.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			content = slide;
		}
		super.setContentView(content);
		ViewInject.Injector.inject(this, content, BaseActivity.class);
	}

	public SDFragmentManager getSDFragmentManager() {
		if (mSDFragmentManager == null) {
			mSDFragmentManager = new SDFragmentManager(getSupportFragmentManager());
		}
		return mSDFragmentManager;
	}

	/* ------------------------------------------------------------------ title */

	@Override
	public void onLeftClick_SDTitleListener(TitleItem item) {
		finish();
	}

	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig config, int index, View v) {
	}

	/* ------------------------------------------------------------------ refresh on resume */

	public void setmIsNeedRefreshOnResume(boolean isNeedRefreshOnResume) {
		mIsNeedRefreshOnResume = isNeedRefreshOnResume;
	}

	/** Called from onResume after setmIsNeedRefreshOnResume(true). */
	protected void onNeedRefreshOnResume() {
	}

	/* ------------------------------------------------------------------ dialogs and toasts */

	public void showLoadingDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new SDDialogProgress(this);
		}
		mLoadingDialog.setTextMsg(msg);
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public boolean isWaitDialogShowing() {
		return mWaitDialog != null && mWaitDialog.isShowing();
	}

	public void showWaitDialog(int msgResId) {
		if (isFinishing()) {
			return;
		}
		if (mWaitDialog == null) {
			mWaitDialog = new SDDialogProgress(this);
		}
		mWaitDialog.setTextMsg(msgResId == 0 ? "" : getString(msgResId));
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	public void dismissWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int msgResId) {
		showToast(getString(msgResId));
	}

	/** The message followed by an error code, e.g. "修改失败 (400901)". */
	public void showToast(int msgResId, int errorCode) {
		showToast(getString(msgResId) + " (" + errorCode + ")");
	}

	/** True when text is null or has no characters. */
	protected boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/* ------------------------------------------------------------------ messages and clicks */

	/** Messages sent to processHandler. */
	public void handleMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
	}

	/* ------------------------------------------------------------------ events */

	@Override
	public void onEvent(SDBaseEvent event) {
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
		if (event == null) {
			return;
		}
		EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
		if (tag == EnumEventTag.EXIT_APP) {
			finish();
		} else if (tag == EnumEventTag.LOGOUT) {
			ViperApplication app = ViperApplication.getApplication();
			if (app == null || !app.mListClassNotFinishWhenLoginState0.contains(getClass())) {
				finish();
			}
		}
	}

	@Override
	public void onEventBackgroundThread(SDBaseEvent event) {
	}

	@Override
	public void onEventAsync(SDBaseEvent event) {
	}

	/**
	 * Wraps the screen: a swipe to the right that starts at the left edge drags the screen along
	 * and closes it when it passes a third of the width (or is flung).
	 */
	private class SlideFinishLayout extends FrameLayout {
		private final int mEdge;
		private final int mTouchSlop;
		private final int mMinFling;
		private float mDownX;
		private float mDownY;
		private boolean mTracking;
		private boolean mDragging;
		private VelocityTracker mVelocity;

		SlideFinishLayout(Context context) {
			super(context);
			mEdge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
					.getDisplayMetrics());
			ViewConfiguration vc = ViewConfiguration.get(context);
			mTouchSlop = vc.getScaledTouchSlop();
			mMinFling = vc.getScaledMinimumFlingVelocity() * 8;
		}

		private View content() {
			return getChildCount() > 0 ? getChildAt(0) : null;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTracking = mDownX <= mEdge;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTracking) {
					float dx = ev.getX() - mDownX;
					float dy = Math.abs(ev.getY() - mDownY);
					if (dx > mTouchSlop && dx > dy * 2) {
						mDragging = true;
						return true;
					}
				}
				break;
			default:
				mTracking = false;
				break;
			}
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!mDragging) {
				return super.onTouchEvent(ev);
			}
			if (mVelocity == null) {
				mVelocity = VelocityTracker.obtain();
			}
			mVelocity.addMovement(ev);
			View content = content();
			float dx = Math.max(0, ev.getX() - mDownX);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (content != null) {
					content.setTranslationX(dx);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocity.computeCurrentVelocity(1000);
				float vx = mVelocity.getXVelocity();
				mVelocity.recycle();
				mVelocity = null;
				mDragging = false;
				mTracking = false;
				boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
						&& (dx > getWidth() / 3f || vx > mMinFling);
				if (content != null) {
					if (close) {
						content.animate().translationX(getWidth()).setDuration(150).withEndAction(new Runnable() {
							@Override
							public void run() {
								finish();
								overridePendingTransition(0, 0);
							}
						}).start();
					} else {
						content.animate().translationX(0).setDuration(150).start();
					}
				} else if (close) {
					finish();
				}
				return true;
			default:
				return true;
			}
		}
	}
}
