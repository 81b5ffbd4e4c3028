/*
 * Handles a community record packet. Parsing reads, after the base header, a 20-byte imei and mac,
 * then two little-endian shorts (the first is discarded, the second is oemid), then a 20-byte
 * community id. It sets blValid when the trimmed id is not empty. Serializing writes a longer
 * record of identity fields, DeviceType, oemid, community names, user code and name, expiry date,
 * mobile, software version, state, Rights and OpenMode, each string zero-padded or cut to its
 * fixed width. getDataLen must list the same widths as getData.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import android.text.TextUtils;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudAnsCommunityPack extends CloudBasePack {

	public String imei;
	public String mac;
	public int oemid;
	public String communityID;
	
	/**
	 * Written by getData but never set by the parsing constructor, which skips that short.
	 */
	public int DeviceType;
	public String communityName;
	public String communityShortName;
	public String userCode;
	public String userName;
	public String expdate;
	public String mobile;
	public String softwareVer;
	public int state;
	public String Rights;
	public int OpenMode;
	public boolean blValid = false;

	public CloudAnsCommunityPack() {
	}

	public CloudAnsCommunityPack(InputStream data) {
		this(new CloudBasePack(data), data);
	}

	public CloudAnsCommunityPack(CloudBasePack pack, InputStream data) {
		super(pack);
		try {
			DataInputStream ds = new DataInputStream(data);
			byte[] t_imei = new byte[20];
			ds.read(t_imei, 0, 20);
			imei = new String(t_imei);
			byte[] t_mac = new byte[20];
			ds.read(t_mac, 0, 20);
			mac = new String(t_mac);
			// DeviceType is read but not kept
			Short.reverseBytes(ds.readShort());
			oemid = Short.reverseBytes(ds.readShort());
			byte[] t_cuid = new byte[20];
			ds.read(t_cuid, 0, 20);
			communityID = new String(t_cuid);

			// trim removes leading and trailing characters up to U+0020, NUL included, so an
			// all-NUL id gives an empty string and blValid stays false.
			if (communityID != null && !communityID.trim().equals("")) {
				blValid = true;
			}

		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			DataOutputStream ds = new DataOutputStream(buffer);
			ds.write(super.getData());
			byte[] t_imei = new byte[20];
			// Math.min cuts the encoded bytes to the field width, so long text is truncated rather
			// than failing: a 25-byte value keeps its first 20 bytes.
			System.arraycopy(imei.getBytes("GB2312"), 0, t_imei, 0,
					Math.min(imei.getBytes("GB2312").length, 20));
			ds.write(t_imei, 0, 20);
			byte[] t_mac = new byte[20];
			System.arraycopy(mac.getBytes("GB2312"), 0, t_mac, 0, Math.min(mac
					.getBytes("GB2312").length, 20));
			ds.write(t_mac, 0, 20);
			ds.writeShort(Short.reverseBytes((short) DeviceType));// DeviceType
			ds.writeShort(Short.reverseBytes((short) oemid));
			byte[] t_cuid = new byte[20];
			System.arraycopy(communityID.getBytes("GB2312"), 0, t_cuid, 0,
					Math.min(communityID.getBytes("GB2312").length, 20));
			ds.write(t_cuid, 0, 20);
			byte[] t_cun = new byte[20];
			System.arraycopy(communityName.getBytes("GB2312"), 0, t_cun, 0,
					Math.min(communityName.getBytes("GB2312").length, 20));
			ds.write(t_cun, 0, 20);
			byte[] t_cussn = new byte[10];
			System.arraycopy(communityShortName.getBytes("GB2312"), 0, t_cussn, 0,
					Math.min(communityShortName.getBytes("GB2312").length, 10));
			ds.write(t_cussn, 0, 10);
			
			byte[] t_usercode = new byte[40];
			System.arraycopy(userCode.getBytes("GB2312"), 0, t_usercode, 0,
					Math.min(userCode.getBytes("GB2312").length, 40));
			ds.write(t_usercode, 0, 40);
			byte[] t_username = new byte[20];
			System.arraycopy(userName.getBytes("GB2312"), 0, t_username, 0,
					Math.min(userName.getBytes("GB2312").length, 20));
			ds.write(t_username, 0, 20);
			
			byte[] t_expdate = new byte[20];
			System.arraycopy(expdate.getBytes("GB2312"), 0, t_expdate, 0,
					Math.min(expdate.getBytes("GB2312").length, 20));
			ds.write(t_expdate, 0, 20);
			byte[] t_mobile = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, t_mobile, 0,
					Math.min(mobile.getBytes("GB2312").length, 20));
			ds.write(t_mobile, 0, 20);
			byte[] t_softwareVer = new byte[20];
			System.arraycopy(softwareVer.getBytes("GB2312"), 0, t_softwareVer, 0,
					Math.min(softwareVer.getBytes("GB2312").length, 20));
			ds.write(t_softwareVer, 0, 20);
			
			ds.writeShort(Short.reverseBytes((short) state));
			byte[] t_Rights = new byte[20];
			
			// Only Rights gets an empty default. Any other null String field throws at its
			// getBytes call, and getData returns the bytes written before it.
			if( TextUtils.isEmpty(Rights) ){
				Rights = "";
			}
			
			System.arraycopy(Rights.getBytes("GB2312"), 0, t_Rights, 0,
					Math.min(Rights.getBytes("GB2312").length, 20));
			ds.write(t_Rights, 0, 20);
 
			ds.writeShort(Short.reverseBytes((short) OpenMode));
			ds.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
					+ e.getMessage());
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}

	@Override
	public int getDataLen() {
		// Total beyond the base header: 44 + 50 + 40 + 20 + 60 + 2 + 20 + 2 = 238 bytes.
		return super.getDataLen() + 20 * 2 + 2 + 2 // imei, mac, DeviceType, oemid
				+ 20 + 20 + 10 // communityID, communityName, communityShortName
				+ 40 // user code
				+ 20 // userName
				
				+ 20 // expdate
				+ 20 // mobile
				+ 20 // softwareVer
				+ 2 // state
				+ 20 // Rights
				+ 2; // OpenMode
	}
}
