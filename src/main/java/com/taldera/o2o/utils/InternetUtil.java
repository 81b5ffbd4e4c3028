package com.taldera.o2o.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class InternetUtil {

	/** Test switch of the open-lock request (kept off: requests go to the configured server). */
	public static final boolean openlock_isTest = false;

	/** Test switch of the unlock-record upload (kept off: records go to the configured server). */
	public static final boolean action_isTest = false;

	/** True when some network is connected. */
	public boolean checkInternetState(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
