package com.taldera.library.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The "send code" button of a verification form. A click asks the listener to send the code;
 * startTickWork then disables the button and counts mDisableTime seconds down on it, calling
 * onTick each second, before it can be clicked again.
 */
public class SDSendValidateButton extends TextView
{
	public interface SDSendValidateButtonListener
	{
		void onClickSendValidateButton();

		void onTick();
	}

	private static final int DEFAULT_DISABLE_TIME = 60;
	private static final String TEXT_NORMAL = "发送验证码";
	private static final String TEXT_TICK_FORMAT = "%d秒后重发";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SDSendValidateButtonListener mListener;
	private int mBackgroundEnableResId;
	private int mBackgroundDisableResId;
	private long mDisableTime = DEFAULT_DISABLE_TIME;
	private int mCurrentDisableTime;
	private boolean mTicking;

	private final Runnable mTickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mCurrentDisableTime--;
			if (mCurrentDisableTime <= 0)
			{
				stopTickWork();
				return;
			}
			showTick();
			mHandler.postDelayed(this, 1000);
		}
	};

	public SDSendValidateButton(Context context)
	{
		this(context, null);
	}

	public SDSendValidateButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(0xffffffff);
		if (getText() == null || getText().length() == 0)
		{
			setText(TEXT_NORMAL);
		}
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!mTicking && mListener != null)
				{
					mListener.onClickSendValidateButton();
				}
			}
		});
	}

	public void setmListener(SDSendValidateButtonListener listener)
	{
		this.mListener = listener;
	}

	public void setmBackgroundEnableResId(int resId)
	{
		this.mBackgroundEnableResId = resId;
		updateBackground();
	}

	public void setmBackgroundDisableResId(int resId)
	{
		this.mBackgroundDisableResId = resId;
		updateBackground();
	}

	/**
	 * Seconds the next countdown lasts; values below 1 keep the default of 60.
	 */
	public void setmDisableTime(long seconds)
	{
		this.mDisableTime = seconds > 0 ? seconds : DEFAULT_DISABLE_TIME;
	}

	/**
	 * Seconds left of the running countdown, 0 when none runs.
	 */
	public int getCurrentDisableTime()
	{
		return mTicking ? mCurrentDisableTime : 0;
	}

	public void startTickWork()
	{
		mHandler.removeCallbacks(mTickRunnable);
		mTicking = true;
		mCurrentDisableTime = (int) mDisableTime;
		setEnabled(false);
		updateBackground();
		showTick();
		mHandler.postDelayed(mTickRunnable, 1000);
	}

	/**
	 * Ends the countdown and makes the button clickable again.
	 */
	public void stopTickWork()
	{
		mHandler.removeCallbacks(mTickRunnable);
		mTicking = false;
		mCurrentDisableTime = 0;
		setEnabled(true);
		setText(TEXT_NORMAL);
		updateBackground();
	}

	private void showTick()
	{
		setText(String.format(TEXT_TICK_FORMAT, mCurrentDisableTime));
		if (mListener != null)
		{
			mListener.onTick();
		}
	}

	private void updateBackground()
	{
		int resId = mTicking ? mBackgroundDisableResId : mBackgroundEnableResId;
		if (resId != 0)
		{
			setBackgroundResource(resId);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mTicking)
		{
			mHandler.removeCallbacks(mTickRunnable);
			mHandler.postDelayed(mTickRunnable, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacks(mTickRunnable);
		super.onDetachedFromWindow();
	}
}
