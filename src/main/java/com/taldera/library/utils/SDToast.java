package com.taldera.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldera.library.SDLibrary;

/**
 * Short toasts from any thread. A new text replaces the toast still on screen.
 */
public class SDToast
{
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static Toast mToast;

	public static void showToast(final String text)
	{
		if (TextUtils.isEmpty(text))
		{
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			show(text);
		} else
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					show(text);
				}
			});
		}
	}

	private static void show(String text)
	{
		Context context = SDLibrary.getInstance().getApplication();
		if (context == null)
		{
			return;
		}
		if (mToast != null)
		{
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
