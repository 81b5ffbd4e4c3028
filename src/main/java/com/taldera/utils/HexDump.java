package com.taldera.utils;

/**
 * Bytes as lower-case hex text.
 */
public class HexDump {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Two hex digits per byte, e.g. {0x0f, 0xa0} -> "0fa0"; null gives "". */
	public static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}
}
