/*
 * Heartbeat for a TM server link: a fixed 48-byte body after the header carries the server name,
 * community id, device ID, OEM id and LAN address. Reading and writing walk the same order. Text
 * fields are 20-byte, zero-padded GB2312 on write and untrimmed on read, and both ids are 16-bit
 * little-endian.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqTmHeartPack extends CloudBasePack {
	public String TmName; // TM服务器名|ip
	public int CommunityId; // 小区id
	public String DeviceId; // 设备ID
	public int OEMId; // 供应商id
	public String LanIp; // tcp链路回包Ip

	public CloudReqTmHeartPack(String tmName, int communityid, String deviceid,
			int OEMId, String lanIp) {
		this.TmName = tmName;
		this.CommunityId = communityid;
		this.DeviceId = deviceid;
		this.OEMId = OEMId;
		this.LanIp = lanIp;
	}

	public CloudReqTmHeartPack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	public CloudReqTmHeartPack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte NameBytes[] = new byte[20];
			din.read(NameBytes, 0, 20);
			this.TmName = new String(NameBytes);

			// reverseBytes yields a signed short, so a wire value of 0xFFFF arrives as -1 before
			// toUnsigned is applied; the result is stored in an int.
			this.CommunityId = TkIPv4Util.toUnsigned(Short.reverseBytes(din
					.readShort()));

			byte DeviceBytes[] = new byte[20];
			din.read(DeviceBytes, 0, 20);
			this.DeviceId = new String(DeviceBytes);

			this.OEMId = TkIPv4Util.toUnsigned(Short.reverseBytes(din.readShort()));

			byte LanIpBytes[] = new byte[4];
			din.read(LanIpBytes, 0, 4);
			this.LanIp = TkIPv4Util.bytesToIp(LanIpBytes);
		} catch (Exception e) {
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

			// The cast keeps only the low 16 bits, so a CommunityId of 70000 goes out as 4464
			// (70000 - 65536); OEMId below is cut the same way.
			dos.writeShort(Short.reverseBytes((short) CommunityId));

			byte[] ditokenBytes = new byte[20];
			System.arraycopy(DeviceId.getBytes("GB2312"), 0, ditokenBytes, 0,
					DeviceId.getBytes("GB2312").length);
			dos.write(ditokenBytes, 0, ditokenBytes.length);

			dos.writeShort(Short.reverseBytes((short) OEMId));

			byte[] LanIpBytes = TkIPv4Util.ipToBytesByInet(this.LanIp);
			dos.write(LanIpBytes, 0, 4);

			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		// 48 = 20 name + 2 community id + 20 device ID + 2 OEM id + 4 address.
		int len = super.getDataLen() + 48;
		return len;
	}
}
