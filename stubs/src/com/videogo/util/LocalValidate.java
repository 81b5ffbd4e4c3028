// Stand-in for the EZVIZ SDK helper com.videogo.util.LocalValidate (the EZVIZ open SDK is not served by any registry):
// checks a scanned device serial before it is searched. Empty: error 410026; anything but letters and
// digits: error 410025.
package com.videogo.util;

import android.text.TextUtils;

import com.videogo.exception.BaseException;

public class LocalValidate {

	public static final int SERIAL_NO_IS_NULL = 410026;
	public static final int SERIAL_NO_ERROR = 410025;

	public LocalValidate() {
	}

	public void localValidatSerialNo(String serialNo) throws BaseException {
		if (TextUtils.isEmpty(serialNo)) {
			throw new BaseException("serial number is empty", SERIAL_NO_IS_NULL);
		}
		if (!serialNo.matches("[A-Za-z0-9]+")) {
			throw new BaseException("serial number is not valid: " + serialNo, SERIAL_NO_ERROR);
		}
	}
}
