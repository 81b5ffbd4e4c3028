// Stand-in for the EZVIZ SDK class com.videogo.exception.InnerException (the EZVIZ open SDK is not served by any registry):
// thrown by EZUtils.saveCapturePictrue when a cover picture cannot be written.
package com.videogo.exception;

public class InnerException extends BaseException {

	public InnerException(String message, int errorCode) {
		super(message, errorCode);
	}
}
