/*
 * Builds and parses a packet whose body holds an IMEI, MAC, mobile number, OEM id, community id
 * and expiry date in fixed-width fields. The field constructor prepares an outgoing packet; the
 * stream constructor reads the common header through CloudBasePack and then the body from the same
 * stream. getData writes the header and then the body, and getDataLen gives the matching total.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudDoorStatePack extends CloudBasePack {
	public String imei;
	public String mac;
	public String mobile;
	public int oemid;
	public String communityID;
	public String expDate;

	public CloudDoorStatePack(String imei, String mac, String mobile, int oemid,
			String communityID, String expDate) {
		super();
		this.imei = imei;
		this.mac = mac;
		this.mobile = mobile;
		this.oemid = oemid;
		this.communityID = communityID;
		this.expDate = expDate;
		// Null mac, mobile and communityID become empty strings so getData can encode them; imei
		// and expDate are kept as given and must be non-null for getData to finish.
		if (this.mac == null) {
			this.mac = "";
		}
		if (this.mobile == null) {
			this.mobile = "";
		}
		if (this.communityID == null) {
			this.communityID = "";
		}
	}

	public CloudDoorStatePack(InputStream inputStream) {
		this(new CloudBasePack(inputStream), inputStream);
	}

	public CloudDoorStatePack(CloudBasePack cloudBasePack,
			InputStream inputStream) {
		super(cloudBasePack);

		try {
			DataInputStream dInputStream = new DataInputStream(inputStream);

			byte[] getImei = new byte[20];
			dInputStream.readFully(getImei, 0, 20);
			// Parsed text is trimmed to drop zero padding; only mobile is decoded as GB2312, the
			// rest with the platform charset.
			this.imei = new String(getImei).trim();

			byte[] getMac = new byte[20];
			dInputStream.readFully(getMac, 0, 20);
			this.mac = new String(getMac).trim();

			byte[] getMobile = new byte[20];
			dInputStream.readFully(getMobile, 0, 20);
			this.mobile = new String(getMobile, "GB2312").trim();

			// Parsing stops after communityID, so expDate stays null on a parsed packet.
			this.oemid = Short.reverseBytes(dInputStream.readShort());

			byte[] getCommunityID = new byte[20];
			dInputStream.readFully(getCommunityID, 0, 20);
			this.communityID = new String(getCommunityID).trim();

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
			// Each field goes into a zero-filled buffer of its width; a value over 20 encoded
			// bytes throws, and the catch returns just the bytes written before it.
			System.arraycopy(imei.getBytes("GB2312"), 0, imeiByte, 0, imei
					.getBytes("GB2312").length);
			dataOutputStream.write(imeiByte, 0, 20);

			byte[] macByte = new byte[20];
			System.arraycopy(mac.getBytes("GB2312"), 0, macByte, 0, mac
					.getBytes("GB2312").length);
			dataOutputStream.write(macByte, 0, 20);

			byte[] mobileByte = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, mobileByte, 0,
					mobile.getBytes("GB2312").length);
			dataOutputStream.write(mobileByte, 0, 20);

			dataOutputStream.writeShort(Short.reverseBytes((short) oemid));

			byte[] communityIDByte = new byte[20];
			System.arraycopy(communityID.getBytes("GB2312"), 0,
					communityIDByte, 0, communityID.getBytes("GB2312").length);
			dataOutputStream.write(communityIDByte, 0, 20);

			byte[] expDateByte = new byte[20];
			System.arraycopy(expDate.getBytes("GB2312"), 0, expDateByte, 0,
					expDate.getBytes("GB2312").length);
			dataOutputStream.write(expDateByte, 0, 20);

			dataOutputStream.flush();

		} catch (Exception pe) {
			TkNetSocketOpt.ViperLogI(Tag, " err : " + pe.getMessage());
			pe.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}

	@Override
	public int getDataLen() {
		// Body is 20 + 20 + 20 + 2 + 20 + 20 = 102 bytes, plus the 42-byte header gives 144.
		int ret = super.getDataLen() + 20 + 20 + 20 + 2 + 20 + 20;

		return ret;
	}
}
