// Stand-in for the Dahua PlaySDK callback holder com.company.PlaySDK.IPlaySDKCallBack (no registry serves the SDK):
// holds the display callback type that VideoMonitor passes to IPlaySDK.PLAYSetDisplayCallBack.
package com.company.PlaySDK;

public class IPlaySDKCallBack {

	public interface fDisplayCBFun {
		void invoke(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, long nReserved);
	}
}
