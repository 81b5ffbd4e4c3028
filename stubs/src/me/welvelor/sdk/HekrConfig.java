// Stand-in for the Hekr SDK provisioning factory returned by me.welvelor.sdk.Hekr.getHekrConfig() (renamed Hekr
// SDK; no registry serves it). Plain stand-in: the config it hands out logs what it is asked, sends nothing
// to any device, calls onStart at once and then reports, on the main thread, that no device was found
// (onError, then onStop).
package me.welvelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

import me.welvelor.sdk.inter.HekrConfigCallback;

public class HekrConfig {

	private static final String TAG = "StandIn.HekrConfig";

	HekrConfig() {
	}

	public INewConfig getNewConfig(final ConfigType type) {
		Log.i(TAG, "getNewConfig(" + type + ")");
		return new INewConfig() {
			@Override
			public void startConfig(Context context, Map<String, String> config, final HekrConfigCallback callback) {
				Log.i(TAG, type + " startConfig(ssid=" + config.get("ssid") + ", password=***, pinCode="
						+ config.get("pinCode") + ")");
				if (callback == null) {
					return;
				}
				callback.onStart();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, type + " no device found (stand-in)");
						callback.onError();
						callback.onStop();
					}
				});
			}
		};
	}
}
