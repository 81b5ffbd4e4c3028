// Stand-in for the Dahua NetSDK entry class com.company.NetSDK.INetSDK (native DVR client; no registry serves it).
// Plain stand-in: every call is logged with its arguments; no DVR is reached. LoginEx answers 0 (login failed),
// so VideoMonitor takes its failure path; the other calls answer "done".
package com.company.NetSDK;

import android.util.Log;

public class INetSDK {

	private static final String TAG = "StandIn.INetSDK";

	private static void report(String call) {
		Log.i(TAG, call);
	}

	public static void LoadLibrarys() {
		report("LoadLibrarys()");
	}

	public static boolean Init(CB_fDisConnect cbDisConnect) {
		report("Init(" + (cbDisConnect != null ? "callback" : "null") + ")");
		return true;
	}

	public static void SetAutoReconnect(CB_fHaveReConnect cbAutoConnect) {
		report("SetAutoReconnect(" + (cbAutoConnect != null ? "callback" : "null") + ")");
	}

	public static void SetSubconnCallBack(CB_fSubDisConnect cbSubDisConnect) {
		report("SetSubconnCallBack(" + (cbSubDisConnect != null ? "callback" : "null") + ")");
	}

	/** Returns the login handle; 0 means the login failed (always, since no DVR is reached). */
	public static long LoginEx(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword, int nSpecCap,
			Object pCapParam, NET_DEVICEINFO lpDeviceInfo, Integer error) {
		report("LoginEx(" + pchDVRIP + ", " + wDVRPort + ", " + pchUserName + ", ***, " + nSpecCap + ")");
		return 0;
	}

	public static boolean Logout(long lLoginID) {
		report("Logout(" + lLoginID + ")");
		return true;
	}

	/** Returns the real-play handle; 0 means failure (always, since no login succeeds). */
	public static long RealPlayEx(long lLoginID, int nChannelID, int rType) {
		report("RealPlayEx(" + lLoginID + ", " + nChannelID + ", " + rType + ")");
		return 0;
	}

	public static boolean StopRealPlayEx(long lRealHandle) {
		report("StopRealPlayEx(" + lRealHandle + ")");
		return true;
	}

	public static boolean SetRealDataCallBackEx(long lRealHandle, CB_fRealDataCallBackEx cbRealData, int dwFlag) {
		report("SetRealDataCallBackEx(" + lRealHandle + ", " + (cbRealData != null ? "callback" : "null") + ", " + dwFlag + ")");
		return lRealHandle != 0;
	}
}
