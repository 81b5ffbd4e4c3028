package com.taldera.m.viper.Ui.SmartHome;

import android.util.Log;

import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.INetSDK;

/**
 * Loads and initialises the Dahua NetSDK once per process (ViperApplication.isDahuaSdkInit), before
 * VideoMonitor logs in to a DVR.
 */
public class Dahua_Libs {

	private static final String TAG = "Dahua_Libs";

	private boolean inited;

	public Dahua_Libs() {
	}

	public void init() {
		if (inited) {
			return;
		}
		INetSDK.LoadLibrarys();
		inited = INetSDK.Init(new CB_fDisConnect() {
			@Override
			public void invoke(long loginHandle, String pchDVRIP, int nDVRPort) {
				Log.i(TAG, "Device " + pchDVRIP + ":" + nDVRPort + " disconnected, login " + loginHandle);
			}
		});
		Log.i(TAG, "NetSDK init: " + inited);
	}
}
