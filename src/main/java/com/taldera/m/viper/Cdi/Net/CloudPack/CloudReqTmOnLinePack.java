/*
 * Registers a TM server as online with the cloud. The body after the header holds the server name,
 * community id, device ID, OEM id, program name and program version, 84 bytes in all. Reading and
 * writing use the same order. Text goes out as zero-padded 20-byte GB2312 fields and comes back
 * untrimmed in the platform charset, while the two ids are 16-bit little-endian. The stream
 * constructor, getData and getDataLen must change together.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkIPv4Util;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqTmOnLinePack extends CloudBasePack {
	public String TmName; // TM服务器名|ip
	public int CommunityId; // 小区id
	public String DeviceId; // 设备ID
	public int OEMId; // 供应商id
	public String TmProgName; // TM程序名
	public String TmProgVers; // TM程序版本

	public CloudReqTmOnLinePack(String TmName, int CommunityId,
			String DeviceId, int OEMId, String TmProgName, String TmProgVers) {
		this.TmName = TmName;
		this.CommunityId = CommunityId;
		this.DeviceId = DeviceId;
		this.OEMId = OEMId;
		this.TmProgName = TmProgName;
		this.TmProgVers = TmProgVers;
	}

	public CloudReqTmOnLinePack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	/**
	 * Parses the fields in wire order; a read or conversion error is logged and leaves the fields
	 * after it at their defaults.
	 */
	public CloudReqTmOnLinePack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte NameBytes[] = new byte[20];
			din.read(NameBytes, 0, 20);
			this.TmName = new String(NameBytes);

			// The id is read as a little-endian signed short: the bytes 0x01 0x02 become 0x0201 =
			// 513, which is then passed through toUnsigned.
			this.CommunityId = TkIPv4Util.toUnsigned(Short.reverseBytes(din
					.readShort()));

			byte DeviceBytes[] = new byte[20];
			din.read(DeviceBytes, 0, 20);
			this.DeviceId = new String(DeviceBytes);

			this.OEMId = TkIPv4Util.toUnsigned(Short.reverseBytes(din.readShort()));

			byte TmProgNameBytes[] = new byte[20];
			din.read(TmProgNameBytes, 0, 20);
			this.TmProgName = new String(TmProgNameBytes);

			byte TmProgVerBytes[] = new byte[20];
			din.read(TmProgVerBytes, 0, 20);
			this.TmProgVers = new String(TmProgVerBytes);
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

			byte[] NameBytes = new byte[20];
			System.arraycopy(TmName.getBytes("GB2312"), 0, NameBytes, 0,
					TmName.getBytes("GB2312").length);
			dos.write(NameBytes, 0, NameBytes.length);

			// Only the low 16 bits are sent; the same holds for OEMId below.
			dos.writeShort(Short.reverseBytes((short) CommunityId));

			byte[] ditokenBytes = new byte[20];
			System.arraycopy(DeviceId.getBytes("GB2312"), 0, ditokenBytes, 0,
					DeviceId.getBytes("GB2312").length);
			dos.write(ditokenBytes, 0, ditokenBytes.length);

			dos.writeShort(Short.reverseBytes((short) OEMId));

			// A text field over 20 GB2312 bytes, or a null one, throws at its copy. The catch logs
			// it and the returned array stops before that field.
			byte[] NameBytes2 = new byte[20];
			System.arraycopy(TmProgName.getBytes("GB2312"), 0, NameBytes2, 0,
					TmProgName.getBytes("GB2312").length);
			dos.write(NameBytes2, 0, NameBytes2.length);

			byte[] TmProgVerBytes = new byte[20];
			System.arraycopy(TmProgVers.getBytes("GB2312"), 0, TmProgVerBytes, 0,
					TmProgVers.getBytes("GB2312").length);

			dos.write(TmProgVerBytes, 0, TmProgVerBytes.length);

			dos.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		// 84 = 20 name + 2 community id + 20 device ID + 2 OEM id + 20 program name + 20 version.
		int len = super.getDataLen() + 84;
		return len;
	}
}
