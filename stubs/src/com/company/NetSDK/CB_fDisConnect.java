// Stand-in for the Dahua NetSDK callback interface com.company.NetSDK.CB_fDisConnect (no registry serves the SDK):
// the disconnect callback that Dahua_Libs hands to INetSDK.Init.
package com.company.NetSDK;

public interface CB_fDisConnect {
	void invoke(long loginHandle, String pchDVRIP, int nDVRPort);
}
