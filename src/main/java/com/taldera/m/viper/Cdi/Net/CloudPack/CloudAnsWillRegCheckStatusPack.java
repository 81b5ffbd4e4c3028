/*
 * Parses a reply whose body holds a 20-byte IMEI, a little-endian result code and a 40-byte
 * reason, after the common header that CloudBasePack reads from the same stream. getData writes
 * the header followed by a zero-padded 20-byte IMEI only, which is why getDataLen adds 20 to the
 * header length.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudAnsWillRegCheckStatusPack extends CloudBasePack {
	public String imei;
	public int result;
	public String reason;

	public CloudAnsWillRegCheckStatusPack() {
		super();
	}

	public CloudAnsWillRegCheckStatusPack(InputStream inputStream) {
		this(new CloudBasePack(inputStream), inputStream);
	}

	public CloudAnsWillRegCheckStatusPack(CloudBasePack cloudBasePack,
			InputStream inputStream) {
		super(cloudBasePack);

		try {
			DataInputStream dInputStream = new DataInputStream(inputStream);

			byte[] getImei = new byte[20];
			dInputStream.read(getImei, 0, 20);
			this.imei = new String(getImei);

			// Shorts arrive little-endian: readShort reads big-endian, so the bytes 0x0A 0x00 give
			// 0x0A00, and reverseBytes turns that into 10.
			this.result = Short.reverseBytes(dInputStream.readShort());

			byte[] dReason = new byte[40];
			dInputStream.read(dReason, 0, 40);
			// The reason is decoded as GB2312 and trimmed, which drops trailing zero padding; the
			// IMEI above is not trimmed.
			this.reason = new String(dReason, "GB2312").trim();

		} catch (Exception pe) {
			TkNetSocketOpt.ViperLogI(Tag, " err : " + pe.getMessage());
			pe.printStackTrace();
		}
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);

			dataOutputStream.write(super.getData());

			byte[] imeiByte = new byte[20];
			System.arraycopy(imei.getBytes("GB2312"), 0, imeiByte, 0, imei
					.getBytes("GB2312").length);
			dataOutputStream.write(imeiByte, 0, 20);
			dataOutputStream.flush();

		} catch (Exception pe) {
			TkNetSocketOpt.ViperLogI(Tag, " err : " + pe.getMessage());
			pe.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}

	@Override
	public int getDataLen() {
		int ret = 20 + super.getDataLen();

		return ret;
	}
}
