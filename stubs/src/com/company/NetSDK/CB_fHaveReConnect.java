// Stand-in for the Dahua NetSDK callback interface com.company.NetSDK.CB_fHaveReConnect (no registry serves the SDK):
// the reconnect callback that VideoMonitor hands to INetSDK.SetAutoReconnect.
package com.company.NetSDK;

public interface CB_fHaveReConnect {
	void invoke(long loginHandle, String pchDVRIP, int nDVRPort);
}
