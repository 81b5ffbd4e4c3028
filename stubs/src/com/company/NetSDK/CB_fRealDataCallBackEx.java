// Stand-in for the Dahua NetSDK callback interface com.company.NetSDK.CB_fRealDataCallBackEx (no registry serves the SDK):
// the stream data callback that VideoMonitor hands to INetSDK.SetRealDataCallBackEx.
package com.company.NetSDK;

public interface CB_fRealDataCallBackEx {
	void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param);
}
