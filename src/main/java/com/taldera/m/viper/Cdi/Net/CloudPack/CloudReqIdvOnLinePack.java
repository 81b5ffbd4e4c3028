/*
 * Announces a device as online with its ID, program name and program version, each a zero-padded
 * 20-byte field after the header. Together they make the 60 bytes that getDataLen adds. The stream
 * constructor reads the same three fields back in that order without trimming, so their padding
 * characters remain. getData logs the name and version with their GB2312 byte lengths before
 * copying them.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqIdvOnLinePack extends CloudBasePack {
	public String DeviceId; // 设备UUID
	public String TmProgName; // Tm厂家版本
	public String TmProgVers; // Tm协议版本

	public CloudReqIdvOnLinePack(String DeviceId, String TmProgName,
			String TmProgVers) {
		this.DeviceId = DeviceId;
		this.TmProgName = TmProgName;
		this.TmProgVers = TmProgVers;
	}

	public CloudReqIdvOnLinePack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	/**
	 * Errors are logged and leave the remaining fields null.
	 */
	public CloudReqIdvOnLinePack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte ditokenBytes[] = new byte[20];
			din.read(ditokenBytes, 0, 20);
			this.DeviceId = new String(ditokenBytes);

			byte TmProgNameBytes[] = new byte[20];
			din.read(TmProgNameBytes, 0, 20);
			this.TmProgName = new String(TmProgNameBytes);

			byte TmProgVersBytes[] = new byte[20];
			din.read(TmProgVersBytes, 0, 20);
			this.TmProgVers = new String(TmProgVersBytes);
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

			byte[] ditokenBytes = new byte[20];
			System.arraycopy(DeviceId.getBytes("GB2312"), 0, ditokenBytes, 0,
					DeviceId.getBytes("GB2312").length);
			dos.write(ditokenBytes, 0, ditokenBytes.length);

			// Logging the encoded length before the copy shows when a value exceeds 20 bytes. In
			// that case arraycopy throws, the catch logs the error, and the output ends at the
			// previous field.
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " TmProgName : " + TmProgName + " len:"
							+ TmProgName.getBytes("GB2312").length);
			byte[] TmProgNameBytes = new byte[20];
			System.arraycopy(TmProgName.getBytes("GB2312"), 0, TmProgNameBytes, 0,
					TmProgName.getBytes("GB2312").length);
			dos.write(TmProgNameBytes, 0, TmProgNameBytes.length);

			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " TmProgVers : " + TmProgVers + " len:"
							+ TmProgVers.getBytes("GB2312").length);
			byte[] TmProgVersBytes = new byte[20];
			System.arraycopy(TmProgVers.getBytes("GB2312"), 0, TmProgVersBytes, 0,
					TmProgVers.getBytes("GB2312").length);

			dos.write(TmProgVersBytes, 0, TmProgVersBytes.length);

			dos.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		// 60 = three 20-byte fields.
		int len = super.getDataLen() + 60;
		return len;
	}
}
