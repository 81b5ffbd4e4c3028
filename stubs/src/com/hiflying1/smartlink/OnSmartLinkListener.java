// Stand-in for the HiFlying SmartLink SDK listener com.hiflying1.smartlink.OnSmartLinkListener (Wi-Fi module
// provisioning SDK; no registry serves it). MatchWifi2Activity implements it; nothing in the app starts a
// SmartLink run, so no stand-in ever calls it.
package com.hiflying1.smartlink;

public interface OnSmartLinkListener {

	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
