// Stand-in for the Hekr SDK callback me.welvelor.sdk.inter.HekrConfigDeviceListener (renamed Hekr SDK; no
// registry serves it): the listener of the older IConfig run (HekrCommonDevConfig).
package me.welvelor.sdk.inter;

import org.json.JSONObject;

public interface HekrConfigDeviceListener {

	void getNewDevice(JSONObject device);

	void getDeviceSuccess();

	void getDeviceFail(int errorCode, String errorMsg);
}
