// Stand-in for the Hekr SDK interface me.welvelor.sdk.IConfig (renamed Hekr SDK; no registry serves it):
// the older provisioning interface that me.welvelor.hekrconfig.HekrCommonDevConfig implements.
package me.welvelor.sdk;

import android.content.Context;

import java.util.Map;

import me.welvelor.sdk.inter.HekrConfigDeviceListener;

public interface IConfig {

	void startConfig(Context context, Map hekrConfig, HekrConfigDeviceListener listener);

	void stopConfig();

	void stopFindDevice();
}
