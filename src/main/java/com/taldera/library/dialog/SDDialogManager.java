package com.taldera.library.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taldera.library.common.SDActivityManager;

/**
 * One shared progress dialog over the activity on screen, shown and closed from any thread.
 */
public class SDDialogManager
{
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static SDDialogProgress mProgressDialog;

	private static void runOnMain(Runnable runnable)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		} else
		{
			mHandler.post(runnable);
		}
	}

	/**
	 * Shows the progress dialog with the message over the current activity, or changes the
	 * message of the one already showing there. Does nothing when no activity is alive.
	 */
	public static void showProgressDialog(final String msg)
	{
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				Activity activity = SDActivityManager.getInstance().getLastActivity();
				if (activity == null || activity.isFinishing() || activity.isDestroyed())
				{
					return;
				}
				if (mProgressDialog != null && mProgressDialog.mActivity != activity)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (mProgressDialog == null)
				{
					mProgressDialog = new SDDialogProgress(activity);
				}
				mProgressDialog.setTextMsg(msg);
				if (!mProgressDialog.isShowing())
				{
					mProgressDialog.show();
				}
			}
		});
	}

	/**
	 * Closes the shared progress dialog if it is showing.
	 */
	public static void dismissProgressDialog()
	{
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}
}
