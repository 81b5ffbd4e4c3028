// Stand-in for the HiFlying SmartLink SDK class com.hiflying1.smartlink.SmartLinkedModule (no registry serves it):
// the module reported by OnSmartLinkListener.onLinked, with its MAC and IP address.
package com.hiflying1.smartlink;

public class SmartLinkedModule {

	private final String mac;
	private final String ip;

	public SmartLinkedModule(String mac, String ip) {
		this.mac = mac;
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public String getIp() {
		return ip;
	}
}
