package com.taldera.library.utils;

import android.content.res.Resources;

import com.taldera.library.SDLibrary;

/**
 * Resources of the application given to SDLibrary.init.
 */
public class SDResourcesUtil
{
	public static Resources getResources()
	{
		return SDLibrary.getInstance().getApplication().getResources();
	}

	public static String getString(int resId)
	{
		return getResources().getString(resId);
	}

	public static int getColor(int resId)
	{
		return getResources().getColor(resId);
	}
}
