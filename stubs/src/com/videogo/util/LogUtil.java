// Stand-in for the EZVIZ SDK logger com.videogo.util.LogUtil (the EZVIZ open SDK is not served by any registry):
// forwards to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debugLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void errorLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
