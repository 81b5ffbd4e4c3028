/*
 * Builds the community request sent to the cloud and decodes the community record that comes back,
 * both on top of the CloudBasePack header. The stream constructor reads a fixed 238-byte
 * little-endian body after the header and trims each zero-padded text field. It sets blValid once
 * the whole body has been read and a community ID is present. getData writes only the header plus
 * IMEI, MAC and a device-type code. getDataLen reports the same 42 extra bytes, so the two must
 * change together.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqCommunityPack extends CloudBasePack {
	public String imei;
	public String mac;
	public int oemid;
	public String communityID;
	public String communityName;
	public String communityShortName;
	public String userCode;
	public String userName;
	public String expdate;
	public String mobile; // 用户授权手机号码列表mobile1,mobile2,mobile3
	public String softwareVer;
	public int state;
	public String Rights;
	public int OpenMode; // 开锁方式
							// 0x0001：TCP通道、0x0002：UDP通道、0x0004：解码卡、0x0008：广播门口机，然后或、异或
	public boolean blValid = false;
	/**
	 * Sent as the little-endian 16-bit terminal type in getData, so 10 goes out as the bytes 0x0A
	 * 0x00.
	 */
	private int LOGIN_DEVICE_ANDROID = 10; // 用户登录终端类型

	public CloudReqCommunityPack() {
	}

	public CloudReqCommunityPack(String imei, String mac) {
		this.imei = imei;
		this.mac = mac;
	}

	public CloudReqCommunityPack(String imei, String mac, int oemid,
			String communityID, String communityName,
			String communityShortName, String userCode, String userName,
			String expdate, String mobile, String softwareVer, int state,
			int openMode, boolean blValid) {
		super();
		this.imei = imei;
		this.mac = mac;
		this.oemid = oemid;
		this.communityID = communityID;
		this.communityName = communityName;
		this.communityShortName = communityShortName;
		this.userCode = userCode;
		this.userName = userName;
		this.expdate = expdate;
		this.mobile = mobile;
		this.softwareVer = softwareVer;
		this.state = state;
		this.OpenMode = openMode;
		this.blValid = blValid;
	}

	/**
	 * Reads the base header first and then the body from the same stream, so both must come from
	 * one in-order byte sequence.
	 */
	public CloudReqCommunityPack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	/**
	 * Fields are read in wire order with readFully, so a short stream throws EOFException. The
	 * catch logs it, later fields keep their defaults and blValid stays false.
	 */
	public CloudReqCommunityPack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte ImeiBytes[] = new byte[20];
			din.readFully(ImeiBytes, 0, 20);
			// String.trim removes every character up to U+0020, which also strips the zero-byte
			// padding. Text decoded without a charset argument uses the platform default.
			this.imei = new String(ImeiBytes).trim();

			byte macBytes[] = new byte[20];
			din.readFully(macBytes, 0, 20);
			this.mac = new String(macBytes).trim();

			// 跳过未使用的字段
			din.readShort();

			// The wire is little-endian while DataInputStream reads big-endian: the bytes 0x0A
			// 0x00 read as 0x0A00, and reverseBytes turns that into 10. Values above 0x7FFF come
			// out negative.
			this.oemid = Short.reverseBytes(din.readShort());

			byte communityIDBytes[] = new byte[20];
			din.readFully(communityIDBytes, 0, 20);
			this.communityID = new String(communityIDBytes).trim();

			byte communityNameBytes[] = new byte[20];
			din.readFully(communityNameBytes, 0, 20);
			// Name fields are decoded as GB2312, while the ID, code, date and mobile fields use
			// the platform charset.
			this.communityName = new String(communityNameBytes, "GB2312")
					.trim();

			byte communityShortNameBytes[] = new byte[10];
			din.readFully(communityShortNameBytes, 0, 10);

			this.communityShortName = new String(communityShortNameBytes,
					"GB2312").trim();

			byte userCodeBytes[] = new byte[40];
			din.readFully(userCodeBytes, 0, 40);
			this.userCode = new String(userCodeBytes).trim();

			byte userNameBytes[] = new byte[20];
			din.readFully(userNameBytes, 0, 20);
			this.userName = new String(userNameBytes, "GB2312").trim();

			byte expdateBytes[] = new byte[20];
			din.readFully(expdateBytes, 0, 20);
			this.expdate = new String(expdateBytes).trim();

			byte mobileBytes[] = new byte[20];
			din.readFully(mobileBytes, 0, 20);
			this.mobile = new String(mobileBytes).trim();

			byte softwareVerBytes[] = new byte[20];
			din.readFully(softwareVerBytes, 0, 20);
			this.softwareVer = new String(softwareVerBytes, "GB2312").trim();

			this.state = Short.reverseBytes(din.readShort());
			byte rightsBytes[] = new byte[20];

			din.readFully(rightsBytes, 0, 20);
			this.Rights = new String(rightsBytes).trim();

			this.OpenMode = Short.reverseBytes(din.readShort());
			// A zero mode is replaced by 15, the OR of all four channel bits listed on OpenMode
			// (0x1|0x2|0x4|0x8).
			if (this.OpenMode == 0) {
				this.OpenMode = 15;
			}

			// Reached only if every read above succeeded.
			if (this.communityID != null && !this.communityID.equals("")) {
				blValid = true;
			}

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

			// Each text field is copied into a fixed, zero-filled 20-byte buffer, so shorter
			// values are padded. A value over 20 GB2312 bytes makes arraycopy throw; the catch
			// logs it and the returned array ends before this field. A null imei or mac ends the
			// output the same way.
			byte[] imeiBytes = new byte[20];
			System.arraycopy(imei.getBytes("GB2312"), 0, imeiBytes, 0,
					imei.getBytes("GB2312").length);
			dos.write(imeiBytes, 0, imeiBytes.length);

			byte[] macBytes = new byte[20];
			System.arraycopy(mac.getBytes("GB2312"), 0, macBytes, 0,
					mac.getBytes("GB2312").length);
			dos.write(macBytes, 0, macBytes.length);

			dos.writeShort(Short.reverseBytes((short) LOGIN_DEVICE_ANDROID));

			dos.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		// 42 = 20 (IMEI) + 20 (MAC) + 2 (device type), exactly what getData appends after the
		// header.
		int len = super.getDataLen() + 42;
		return len;
	}
	
}
