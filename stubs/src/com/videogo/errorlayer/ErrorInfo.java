// Stand-in for the EZVIZ SDK class com.videogo.errorlayer.ErrorInfo (the EZVIZ open SDK is not served by any registry):
// the error carried by player message 103 and by BaseException. Fields as the app reads them.
package com.videogo.errorlayer;

public class ErrorInfo {

	public int errorCode;
	public String description;

	public ErrorInfo(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	@Override
	public String toString() {
		return "ErrorInfo{errorCode=" + errorCode + ", description='" + description + "'}";
	}
}
