// Stand-in for the Hekr SDK interface me.welvelor.sdk.INewConfig (renamed Hekr SDK; no registry serves it):
// the provisioning run MatchWifi2Activity starts with the keys ssid, password and pinCode, and stops.
package me.welvelor.sdk;

import android.content.Context;

import java.util.Map;

import me.welvelor.sdk.inter.HekrConfigCallback;

public interface INewConfig {

	void startConfig(Context context, Map<String, String> config, HekrConfigCallback callback);

	void stopConfig();
}
