// Stand-in for the Dahua NetSDK structure com.company.NetSDK.NET_DEVICEINFO (no registry serves the SDK):
// the device-info holder that VideoMonitor passes to INetSDK.LoginEx. The stand-in never fills it.
package com.company.NetSDK;

public class NET_DEVICEINFO {
	public NET_DEVICEINFO() {
	}
}
