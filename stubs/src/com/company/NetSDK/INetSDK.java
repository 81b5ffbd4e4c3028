// Stand-in for the Dahua NetSDK entry class com.company.NetSDK.INetSDK (native DVR client; no registry serves it).
// Plain stand-in: every call is logged with its arguments; no DVR is reached. LoginEx lets in the DVRs of its own list
// (the community camera that the web API stand-in lists: 127.0.0.1:37777, admin / admin123) and answers 0 (login
// failed) for any other; RealPlayEx opens a stream only for a logged-in handle. Once the app sets the stream's
// data callback (SetRealDataCallBackEx), the opened stream hands it a data packet (type 0, 1 KB) every 40 ms until
// the callback is cleared or the stream is stopped. The other calls answer "done".
package com.company.NetSDK;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class INetSDK {

	private static final String TAG = "StandIn.INetSDK";
	/** The DVRs this stand-in reaches: address, port, user, password. */
	private static final String[][] DVRS = {{"127.0.0.1", "37777", "admin", "admin123"}};
	private static final Set<Long> logins = new HashSet<>();
	/** Open streams by real-play handle, with the data callback set on each (null until one is set). */
	private static final Map<Long, CB_fRealDataCallBackEx> streams = new HashMap<>();
	private static long nextHandle = 1;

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

	/** Returns the login handle; 0 means the login failed (no such DVR, or a wrong user or password). */
	public static synchronized long LoginEx(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword, int nSpecCap,
			Object pCapParam, NET_DEVICEINFO lpDeviceInfo, Integer error) {
		long handle = 0;
		for (String[] d : DVRS) {
			if (d[0].equals(pchDVRIP) && d[1].equals(String.valueOf(wDVRPort)) && d[2].equals(pchUserName) && d[3].equals(pchPassword)) {
				handle = nextHandle++;
				logins.add(handle);
			}
		}
		report("LoginEx(" + pchDVRIP + ", " + wDVRPort + ", " + pchUserName + ", ***, " + nSpecCap + ") -> " + handle);
		return handle;
	}

	public static synchronized boolean Logout(long lLoginID) {
		report("Logout(" + lLoginID + ")");
		return logins.remove(lLoginID);
	}

	/** Returns the real-play handle; 0 means failure (the login handle is not open). */
	public static synchronized long RealPlayEx(long lLoginID, int nChannelID, int rType) {
		long handle = logins.contains(lLoginID) ? nextHandle++ : 0;
		if (handle != 0) streams.put(handle, null);
		report("RealPlayEx(" + lLoginID + ", " + nChannelID + ", " + rType + ") -> " + handle);
		return handle;
	}

	public static synchronized boolean StopRealPlayEx(long lRealHandle) {
		report("StopRealPlayEx(" + lRealHandle + ")");
		streams.remove(lRealHandle);
		return true;
	}

	public static synchronized boolean SetRealDataCallBackEx(final long lRealHandle, final CB_fRealDataCallBackEx cbRealData, int dwFlag) {
		report("SetRealDataCallBackEx(" + lRealHandle + ", " + (cbRealData != null ? "callback" : "null") + ", " + dwFlag + ")");
		if (!streams.containsKey(lRealHandle)) {
			return false;
		}
		streams.put(lRealHandle, cbRealData);
		if (cbRealData != null) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] packet = new byte[1024];
					while (stillSending(lRealHandle, cbRealData)) {
						cbRealData.invoke(lRealHandle, 0, packet, packet.length, 0);
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "StandIn.INetSDK stream " + lRealHandle);
			t.setDaemon(true);
			t.start();
		}
		return true;
	}

	private static synchronized boolean stillSending(long lRealHandle, CB_fRealDataCallBackEx cbRealData) {
		return streams.get(lRealHandle) == cbRealData;
	}
}
