// Stand-in for the EZVIZ open SDK entry class com.videogo.openapi.EZOpenSDK (not served by any registry).
// Plain stand-in: it logs what it is asked and reaches no cloud. It keeps the access token it is given
// (isLogin is true once one is set), answers getDeviceInfo with a device built from the serial alone
// (name = serial, one camera, number 1) and hands out stand-in players.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {

	private static final String TAG = "StandIn.EZOpenSDK";
	private static EZOpenSDK instance;

	private EZAccessToken accessToken;

	private EZOpenSDK() {
	}

	/** Initialises the SDK with the application and its app key; answers true. */
	public static synchronized boolean initLib(Application application, String appKey) {
		Log.i(TAG, "initLib(appKey " + (TextUtils.isEmpty(appKey) ? "empty" : "set") + ")");
		if (instance == null) {
			instance = new EZOpenSDK();
		}
		return true;
	}

	/** Releases the SDK; getInstance then gives a fresh instance. */
	public static synchronized void finiLib() {
		Log.i(TAG, "finiLib()");
		instance = null;
	}

	public static synchronized EZOpenSDK getInstance() {
		if (instance == null) {
			instance = new EZOpenSDK();
		}
		return instance;
	}

	public void setAccessToken(String token) {
		Log.i(TAG, "setAccessToken(" + (TextUtils.isEmpty(token) ? "empty" : "***") + ")");
		accessToken = TextUtils.isEmpty(token) ? null : new EZAccessToken(token, 0);
	}

	public EZAccessToken getEZAccessToken() {
		return accessToken;
	}

	public boolean isLogin() {
		return accessToken != null;
	}

	public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
		Log.i(TAG, "getDeviceInfo(" + deviceSerial + ")");
		if (TextUtils.isEmpty(deviceSerial)) {
			throw new BaseException("device serial is empty", 400002);
		}
		List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
		cameras.add(new EZCameraInfo(deviceSerial, 1, deviceSerial));
		return new EZDeviceInfo(deviceSerial, deviceSerial, "StandIn", cameras);
	}

	public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
		Log.i(TAG, "createPlayer(" + deviceSerial + ", " + cameraNo + ")");
		return new EZPlayer(deviceSerial, cameraNo);
	}
}
