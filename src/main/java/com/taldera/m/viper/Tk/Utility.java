package com.taldera.m.viper.Tk;

/**
 * Little-endian short <-> 2 byte conversions used by the LAN (PENGUIN0) and media packets.
 */
public class Utility {

	public static short byteToShort(byte[] b) {
		return (short) ((b[0] & 0xFF) | ((b[1] & 0xFF) << 8));
	}

	public static byte[] shortToByte(short s) {
		return new byte[] { (byte) (s & 0xFF), (byte) ((s >> 8) & 0xFF) };
	}
}
