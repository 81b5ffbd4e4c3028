package com.taldera.netvideo.util;

import android.text.TextUtils;

/**
 * Reads the QR code printed on an EZVIZ camera. The code holds several lines (separated by CR
 * and/or LF): optionally a web address first, then the device serial, the verify code and the
 * device model. A code with a single line is taken as the serial alone.
 */
public class BarcodeResultVerify {

	public static BarcodeResult verifyResult(String text) {
		BarcodeResult result = new BarcodeResult();
		if (TextUtils.isEmpty(text)) {
			return result;
		}
		String[] lines = text.trim().split("[\\r\\n]+");
		int i = 0;
		// skip a leading web address such as "www.example.com"
		if (lines.length > 1 && lines[0].contains(".") && !lines[0].trim().matches("[A-Za-z0-9]+")) {
			i = 1;
		}
		if (i < lines.length) {
			result.serialNo = lines[i++].trim();
		}
		if (i < lines.length) {
			result.serialVeryCode = lines[i++].trim();
		}
		if (i < lines.length) {
			result.deviceType = lines[i].trim();
		}
		return result;
	}

	public static class BarcodeResult {
		private String serialNo;
		private String serialVeryCode;
		private String deviceType;

		public String getSerialNo() {
			return serialNo;
		}

		public String getSerialVeryCode() {
			return serialVeryCode;
		}

		public String getDeviceType() {
			return deviceType;
		}
	}
}
