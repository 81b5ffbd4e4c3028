package com.taldera.library.utils;

import android.util.Log;

/**
 * Log output of the toolkit and its callers, under one tag. Nothing is written while isDebug is
 * false.
 */
public class LogUtil
{
	public static boolean isDebug = false;

	private static final String TAG = "LogUtil";

	public static void i(String msg)
	{
		if (isDebug)
		{
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg)
	{
		if (isDebug)
		{
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
