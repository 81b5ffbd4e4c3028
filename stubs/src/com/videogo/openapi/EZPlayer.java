// Stand-in for the EZVIZ SDK player com.videogo.openapi.EZPlayer (the EZVIZ open SDK is not served by any registry).
// Plain stand-in: it logs what it is asked and decodes nothing. startRealPlay answers the handler as a camera that is
// there does: message 102 (playing) when a surface is set, else 103 (play failed) carrying ErrorInfo code 400500.
// While playing, capturePicture gives a blank picture of the stand-in's frame size (640 x 360) and getPlayPort 0;
// otherwise null and -1.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {

	public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
	public static final int MSG_REALPLAY_PLAY_FAIL = 103;
	public static final int ERROR_NO_SURFACE = 400500;

	private static final String TAG = "StandIn.EZPlayer";

	private final String deviceSerial;
	private final int cameraNo;
	private Handler handler;
	private SurfaceHolder surfaceHolder;
	private boolean playing;

	EZPlayer(String deviceSerial, int cameraNo) {
		this.deviceSerial = deviceSerial;
		this.cameraNo = cameraNo;
	}

	public void setHandler(Handler handler) {
		Log.i(TAG, "setHandler(" + deviceSerial + "/" + cameraNo + ")");
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		Log.i(TAG, "setSurfaceHold(" + deviceSerial + "/" + cameraNo + ")");
		this.surfaceHolder = holder;
	}

	public void setPlayVerifyCode(String verifyCode) {
		Log.i(TAG, "setPlayVerifyCode(" + deviceSerial + "/" + cameraNo + ", ***)");
	}

	public boolean startRealPlay() {
		Log.i(TAG, "startRealPlay(" + deviceSerial + "/" + cameraNo + ")" + (surfaceHolder == null ? " without surface" : ""));
		playing = surfaceHolder != null;
		if (handler != null) {
			if (playing) {
				handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS).sendToTarget();
			} else {
				handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(ERROR_NO_SURFACE, "no surface to play on")).sendToTarget();
			}
		}
		return true;
	}

	public boolean stopRealPlay() {
		Log.i(TAG, "stopRealPlay(" + deviceSerial + "/" + cameraNo + ")");
		playing = false;
		return true;
	}

	public void release() {
		Log.i(TAG, "release(" + deviceSerial + "/" + cameraNo + ")");
		handler = null;
		surfaceHolder = null;
	}

	public Bitmap capturePicture() {
		Log.i(TAG, "capturePicture(" + deviceSerial + "/" + cameraNo + ")");
		return playing ? Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888) : null;
	}

	public int getPlayPort() {
		return playing ? 0 : -1;
	}
}
