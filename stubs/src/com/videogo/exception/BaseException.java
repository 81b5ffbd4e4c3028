// Stand-in for the EZVIZ SDK class com.videogo.exception.BaseException (the EZVIZ open SDK is not served by any registry):
// the checked exception of EZOpenSDK.getDeviceInfo and LocalValidate, with an error code.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {

	private final int errorCode;

	public BaseException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ErrorInfo getErrorInfo() {
		return new ErrorInfo(errorCode, getMessage());
	}
}
