// Stand-in for the Dahua NetSDK callback interface com.company.NetSDK.CB_fSubDisConnect (no registry serves the SDK):
// the sub-connection loss callback that VideoMonitor hands to INetSDK.SetSubconnCallBack.
package com.company.NetSDK;

public interface CB_fSubDisConnect {
	void invoke(int emInterfaceType, boolean bOnline, long loginHandle, long dwUser);
}
