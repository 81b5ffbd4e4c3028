/*
 * Heartbeat for a device link: a 20-byte device ID and a 4-byte LAN address follow the header.
 * Reading and writing use the same order, and getDataLen counts 24 extra bytes.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqIdvHeartPack extends CloudBasePack {
	public String DeviceId; // 设备ID
	public String LanIp; // tcp链路回包Ip

	public CloudReqIdvHeartPack(String deviceid, String lanIp) {
		this.DeviceId = deviceid;
		this.LanIp = lanIp;
	}

	public CloudReqIdvHeartPack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	public CloudReqIdvHeartPack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte DeviceBytes[] = new byte[20];
			din.read(DeviceBytes, 0, 20);
			// Not trimmed, so trailing zero padding stays in DeviceId.
			this.DeviceId = new String(DeviceBytes);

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

			byte[] ditokenBytes = new byte[20];
			System.arraycopy(DeviceId.getBytes("GB2312"), 0, ditokenBytes, 0,
					DeviceId.getBytes("GB2312").length);
			dos.write(ditokenBytes, 0, ditokenBytes.length);

			// Exactly four bytes are written from the converted address, so the conversion must
			// return at least four. An exception here is caught and the output ends after the
			// device ID.
			byte[] LanIpBytes = TkIPv4Util.ipToBytesByInet(this.LanIp);
			dos.write(LanIpBytes, 0, 4);

			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		int len = super.getDataLen() + 24;
		return len;
	}
}
