// Stand-in for the Hekr SDK provisioning factory returned by me.welvelor.sdk.Hekr.getHekrConfig() (renamed Hekr
// SDK; no registry serves it). Plain stand-in: the config it hands out logs what it is asked and sends nothing to
// any device. One air box waits for pairing (DEVICE, the box whose readings the cloud stand-in HekrCloud keeps):
// given a Wi-Fi name and a PIN code (MatchWifi2Activity passes the one the cloud handed out), the config calls onStart
// at once and then reports on the main thread that box as found with that PIN (onAdd, onResult, onStop); without a
// name or PIN it reports onError, onStop. A config stopped before that reports nothing.
package me.welvelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

import me.welvelor.sdk.config.ConfigDevice;
import me.welvelor.sdk.inter.HekrConfigCallback;

public class HekrConfig {

	private static final String TAG = "StandIn.HekrConfig";
	/** Device id (devTid) of the air box in pairing mode. */
	private static final String DEVICE = "HKAIR0001";

	HekrConfig() {
	}

	public INewConfig getNewConfig(final ConfigType type) {
		Log.i(TAG, "getNewConfig(" + type + ")");
		return new INewConfig() {
			private boolean stopped;

			@Override
			public void startConfig(Context context, final Map<String, String> config, final HekrConfigCallback callback) {
				Log.i(TAG, type + " startConfig(ssid=" + config.get("ssid") + ", password=***, pinCode="
						+ config.get("pinCode") + ")");
				if (callback == null) {
					return;
				}
				callback.onStart();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (stopped) {
							return;
						}
						String pin = config.get("pinCode");
						if (TextUtils.isEmpty(config.get("ssid")) || TextUtils.isEmpty(pin)) {
							Log.i(TAG, type + " no Wi-Fi name or PIN: no device joins");
							callback.onError();
						} else {
							Log.i(TAG, type + " " + DEVICE + " joined with PIN " + pin);
							ConfigDevice device = new ConfigDevice(DEVICE);
							callback.onAdd(device);
							callback.onResult(Collections.singletonList(device));
						}
						callback.onStop();
					}
				});
			}

			@Override
			public void stopConfig() {
				Log.i(TAG, type + " stopConfig()");
				stopped = true;
			}
		};
	}
}
