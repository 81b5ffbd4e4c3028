/*
 * Carries a user feedback message to the cloud. getData appends a 20-byte device ID, a 400-byte
 * GB2312 message and a 20-byte IMEI to the header, and getDataLen counts those 440 bytes. The
 * stream constructors read back only the device ID.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqFeedbackPack extends CloudBasePack {
	public String DeviceId; // 设备标识
	public String Imei; // 设备imei
	public String Context; // 反馈信息

	public CloudReqFeedbackPack(String deviceid, String imei, String context) {
		this.DeviceId = deviceid;
		this.Context = context;
		this.Imei = imei;
	}

	public CloudReqFeedbackPack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	/**
	 * Only the first 20 bytes are parsed. DeviceId is not trimmed, so its zero padding remains in
	 * the string, and Imei and Context stay null.
	 */
	public CloudReqFeedbackPack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte DeviceBytes[] = new byte[20];

			din.read(DeviceBytes, 0, 20);
			this.DeviceId = new String(DeviceBytes);
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public byte[] getData() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataOutputStream dos = new DataOutputStream(bos);
			// 基本包头信息

			dos.write(super.getData());

			// The device ID and IMEI are not clipped the way the message is. More than 20 GB2312
			// bytes makes arraycopy throw; the catch logs it and the returned array ends before
			// that field.
			byte[] ditokenBytes = new byte[20];
			System.arraycopy(DeviceId.getBytes("GB2312"), 0, ditokenBytes, 0,
					DeviceId.getBytes("GB2312").length);
			dos.write(ditokenBytes, 0, ditokenBytes.length);
			
			// The message fills 400 GB2312 bytes; longer text is cut, shorter text is zero-padded.
			byte[] COBytes = new byte[400];
			System.arraycopy(Context.getBytes("GB2312"), 0, COBytes, 0,
					Math.min(Context.getBytes("GB2312").length, COBytes.length));
			dos.write(COBytes, 0, COBytes.length);
			
			byte[] IMEIBytes = new byte[20];
			System.arraycopy(Imei.getBytes("GB2312"), 0, IMEIBytes, 0,
					Imei.getBytes("GB2312").length);
			dos.write(IMEIBytes, 0, IMEIBytes.length);
			
			dos.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		// 440 = 20 device ID + 400 message + 20 IMEI.
		int len = super.getDataLen() + 440;
		return len;
	}
}
