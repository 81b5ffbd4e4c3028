// Stand-in for the Hekr SDK encoder me.welvelor.hekrconfig.utils.HekrAirKissEncoder (renamed Hekr SDK; no registry
// serves it): a small encoder of the AirKiss format. Each value of getEncodedData() is a UDP packet length:
// leading field (1,2,3,4 x50), magic code (total length and CRC-8 of the SSID, x20), then 15 rounds of
// prefix code (password length and its CRC-8) and sequence fields (header CRC-8, index, up to 4 data
// bytes each, data bytes or'ed with 0x100), all five times over. The data is the password, one random
// byte, the SSID and, since Hekr devices also need it, a 0 byte and the pinCode.
package me.welvelor.hekrconfig.utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

public class HekrAirKissEncoder {

	private final ArrayList<Integer> encoded = new ArrayList<Integer>();

	public HekrAirKissEncoder(String ssid, String password, String pinCode) {
		byte[] ssidBytes = bytes(ssid);
		byte[] pwdBytes = bytes(password);
		byte[] pinBytes = bytes(pinCode);
		byte randomByte = (byte) new Random().nextInt(127);

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(pwdBytes, 0, pwdBytes.length);
		data.write(randomByte);
		data.write(ssidBytes, 0, ssidBytes.length);
		if (pinBytes.length > 0) {
			data.write(0);
			data.write(pinBytes, 0, pinBytes.length);
		}
		byte[] all = data.toByteArray();

		for (int times = 0; times < 5; times++) {
			leadingPart();
			magicCode(all.length, ssidBytes);
			for (int round = 0; round < 15; round++) {
				prefixCode(pwdBytes.length);
				int index = 0;
				for (int off = 0; off < all.length; off += 4, index++) {
					int n = Math.min(4, all.length - off);
					byte[] chunk = new byte[n];
					System.arraycopy(all, off, chunk, 0, n);
					sequence(index, chunk);
				}
			}
		}
	}

	public int[] getEncodedData() {
		int[] out = new int[encoded.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = encoded.get(i);
		}
		return out;
	}

	private static byte[] bytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	private void leadingPart() {
		for (int i = 0; i < 50; i++) {
			for (int j = 1; j <= 4; j++) {
				encoded.add(j);
			}
		}
	}

	private void magicCode(int totalLength, byte[] ssid) {
		int crc = crc8(ssid);
		int[] magic = new int[4];
		magic[0] = (totalLength >>> 4) & 0xF;
		if (magic[0] == 0) {
			magic[0] = 0x08;
		}
		magic[1] = 0x10 | (totalLength & 0xF);
		magic[2] = 0x20 | ((crc >>> 4) & 0xF);
		magic[3] = 0x30 | (crc & 0xF);
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 4; j++) {
				encoded.add(magic[j]);
			}
		}
	}

	private void prefixCode(int pwdLength) {
		int crc = crc8(new byte[] { (byte) pwdLength });
		encoded.add(0x40 | ((pwdLength >>> 4) & 0xF));
		encoded.add(0x50 | (pwdLength & 0xF));
		encoded.add(0x60 | ((crc >>> 4) & 0xF));
		encoded.add(0x70 | (crc & 0xF));
	}

	private void sequence(int index, byte[] chunk) {
		byte[] content = new byte[chunk.length + 1];
		content[0] = (byte) (index & 0x7F);
		System.arraycopy(chunk, 0, content, 1, chunk.length);
		int crc = crc8(content);
		encoded.add(0x80 | (crc & 0x7F));
		encoded.add(0x80 | (index & 0x7F));
		for (byte b : chunk) {
			encoded.add((b & 0xFF) | 0x100);
		}
	}

	/** CRC-8/MAXIM (polynomial 0x31, reflected, initial value 0). */
	private static int crc8(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			int in = b & 0xFF;
			for (int i = 0; i < 8; i++) {
				int mix = (crc ^ in) & 0x01;
				crc >>>= 1;
				if (mix != 0) {
					crc ^= 0x8C;
				}
				in >>>= 1;
			}
		}
		return crc & 0xFF;
	}
}
