package com.taldera.m.viper.Tk;

import java.net.InetAddress;

/**
 * IPv4 conversions for the packet classes. Byte arrays are in network order (first octet first).
 */
public class TkIPv4Util {

	/** "a.b.c.d" from 4 bytes; null when the array is not 4 bytes long. */
	public static String bytesToIp(byte[] ip) {
		if (ip == null || ip.length < 4) {
			return null;
		}
		return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
	}

	/**
	 * 4 bytes of a dotted address, or of a host name resolved through InetAddress. Anything that
	 * gives no IPv4 address yields 0.0.0.0, so writers always get 4 bytes.
	 */
	public static byte[] ipToBytesByInet(String ip) {
		byte[] bytes = ipToBytesByReg(ip);
		if (bytes != null) {
			return bytes;
		}
		try {
			if (ip != null && ip.trim().length() > 0) {
				byte[] addr = InetAddress.getByName(ip.trim()).getAddress();
				if (addr.length == 4) {
					return addr;
				}
			}
		} catch (Exception e) {
			// falls through to 0.0.0.0
		}
		return new byte[4];
	}

	/** 4 bytes of a strictly dotted IPv4 address; null when the text is not one. */
	public static byte[] ipToBytesByReg(String ip) {
		if (ip == null || !ip.trim().matches("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})")) {
			return null;
		}
		String[] parts = ip.trim().split("\\.");
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			int v = Integer.parseInt(parts[i]);
			if (v > 255) {
				return null;
			}
			bytes[i] = (byte) v;
		}
		return bytes;
	}

	/** The 16 bits of a short as 0..65535. */
	public static int toUnsigned(short s) {
		return s & 0xFFFF;
	}

	/** Android's DhcpInfo int (lowest byte is the first octet) as "a.b.c.d". */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
