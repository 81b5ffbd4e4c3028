/*
 * Stand-in for ThinkAndroid's TANetWorkUtil (com.ta.util.netstate), which no registry serves:
 * asks ConnectivityManager whether a network is up and of which kind.
 */
package com.ta.util.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TANetWorkUtil
{
	/** Kind of the active network. */
	public enum netType
	{
		wifi, mobile, noneNet
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	static netType getAPNType(Context context)
	{
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected())
		{
			return netType.noneNet;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? netType.wifi : netType.mobile;
	}

	private static NetworkInfo activeInfo(Context context)
	{
		if (context == null)
		{
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
