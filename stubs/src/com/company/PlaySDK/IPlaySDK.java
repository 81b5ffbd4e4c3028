// Stand-in for the Dahua PlaySDK decoder class com.company.PlaySDK.IPlaySDK (native decoder; no registry serves it).
// Plain stand-in: every call is logged; nothing is decoded or drawn. Calls answer 1 (done) except
// PLAYGetPicJPEG, which answers 0 (no picture).
package com.company.PlaySDK;

import android.util.Log;
import android.view.SurfaceView;

public class IPlaySDK {

	private static final String TAG = "StandIn.IPlaySDK";

	private static void report(String call) {
		Log.i(TAG, call);
	}

	public static int InitSurface(int nPort, SurfaceView view) {
		report("InitSurface(" + nPort + ")");
		return 1;
	}

	public static int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
		report("PLAYOpenStream(" + nPort + ", " + nSize + ", " + nBufPoolSize + ")");
		return 1;
	}

	public static int PLAYPlay(int nPort, SurfaceView view) {
		report("PLAYPlay(" + nPort + ")");
		return 1;
	}

	public static int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
		report("PLAYInputData(" + nPort + ", " + nSize + ")");
		return 1;
	}

	public static int PLAYStop(int nPort) {
		report("PLAYStop(" + nPort + ")");
		return 1;
	}

	public static int PLAYStopSoundShare(int nPort) {
		report("PLAYStopSoundShare(" + nPort + ")");
		return 1;
	}

	public static int PLAYCloseStream(int nPort) {
		report("PLAYCloseStream(" + nPort + ")");
		return 1;
	}

	public static int PLAYSetDisplayCallBack(int nPort, IPlaySDKCallBack.fDisplayCBFun displayCBFun, long pUserData) {
		report("PLAYSetDisplayCallBack(" + nPort + ", " + (displayCBFun != null ? "callback" : "null") + ")");
		return 1;
	}

	public static int PLAYGetPicJPEG(int nPort, byte[] pJpegBuf, int nBufSize, Integer pJpegSize, int quality) {
		report("PLAYGetPicJPEG(" + nPort + ", " + nBufSize + ", " + quality + ")");
		return 0;
	}
}
