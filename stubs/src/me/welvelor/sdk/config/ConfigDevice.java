// Stand-in for the Hekr SDK bean me.welvelor.sdk.config.ConfigDevice (renamed Hekr SDK; no registry serves it):
// a device found by a provisioning run, with its device id (devTid).
package me.welvelor.sdk.config;

public class ConfigDevice {

	private final String devTid;

	public ConfigDevice(String devTid) {
		this.devTid = devTid;
	}

	public String getDevTid() {
		return devTid;
	}
}
