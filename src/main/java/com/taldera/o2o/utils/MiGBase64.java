package com.taldera.o2o.utils;

import java.nio.charset.Charset;

/**
 * Base64 encoder (RFC 4648 alphabet, with '=' padding, no line breaks) used to wrap the request
 * parameters sent to the O2O server.
 */
public class MiGBase64 {

	private static final char[] CA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Encodes the UTF-8 bytes of str. A null string gives null, an empty one "".
	 */
	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		return new String(encodeToChar(str.getBytes(UTF_8)));
	}

	private static char[] encodeToChar(byte[] sArr) {
		int sLen = sArr.length;
		if (sLen == 0) {
			return new char[0];
		}
		int eLen = (sLen / 3) * 3; // bytes in whole 3-byte groups
		int dLen = ((sLen - 1) / 3 + 1) << 2; // encoded length with padding
		char[] dArr = new char[dLen];

		for (int s = 0, d = 0; s < eLen;) {
			int i = (sArr[s++] & 0xff) << 16 | (sArr[s++] & 0xff) << 8 | (sArr[s++] & 0xff);
			dArr[d++] = CA[(i >>> 18) & 0x3f];
			dArr[d++] = CA[(i >>> 12) & 0x3f];
			dArr[d++] = CA[(i >>> 6) & 0x3f];
			dArr[d++] = CA[i & 0x3f];
		}

		int left = sLen - eLen; // 0, 1 or 2 bytes left over
		if (left > 0) {
			int i = ((sArr[eLen] & 0xff) << 10) | (left == 2 ? ((sArr[sLen - 1] & 0xff) << 2) : 0);
			dArr[dLen - 4] = CA[i >> 12];
			dArr[dLen - 3] = CA[(i >>> 6) & 0x3f];
			dArr[dLen - 2] = left == 2 ? CA[i & 0x3f] : '=';
			dArr[dLen - 1] = '=';
		}
		return dArr;
	}
}
