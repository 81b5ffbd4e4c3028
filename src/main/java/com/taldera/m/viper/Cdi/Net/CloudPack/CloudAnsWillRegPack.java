/*
 * Carries a request and its reply in one class. getData builds the request from the public user
 * fields and the users list, and the stream constructor parses the reply into imei, result, reason
 * and the errors list. Parsing reads the common header through CloudBasePack first and then the
 * body from the same stream, so the stream must sit at the packet start. getErrorMsg turns the
 * parsed result, reason and errors into display messages, and getDataLen must stay equal to the
 * bytes getData writes.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import android.text.TextUtils;

import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.view.DialogContacts;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CloudAnsWillRegPack extends CloudBasePack {

	public String imei;
	public int result;
	public String reason;
	public int errorCount;

	/**
	 * Each user is sent as a 20-byte name and a 20-byte phone, 40 bytes per entry, after a
	 * little-endian count.
	 */
	public List<DialogContacts> users = new ArrayList<DialogContacts>();
	public List<String> errors = new ArrayList<String>();

	public String username;
	public String mobile;
	public String build;
	public String unit;
	public String floor;
	public String roomno;
	public String memo;
	public String areaid;
	public String areaname;
	public String userid;

	public CloudAnsWillRegPack() {
		super();
	}

	public CloudAnsWillRegPack(InputStream inputStream) {
		this(new CloudBasePack(inputStream), inputStream);
	}

	public CloudAnsWillRegPack(CloudBasePack cloudBasePack,
			InputStream inputStream) {
		super(cloudBasePack);

		try {
			DataInputStream dInputStream = new DataInputStream(inputStream);

			byte[] getImei = new byte[20];
			dInputStream.readFully(getImei, 0, 20);
			this.imei = new String(getImei);

			this.result = Short.reverseBytes(dInputStream.readShort());

			byte[] dReason = new byte[40];
			dInputStream.readFully(dReason, 0, 40);
			this.reason = new String(dReason, "GB2312").trim();

			// errorCount decides how many 20-byte error entries follow; zero or a negative count
			// reads none and leaves errors empty.
			this.errorCount = Short.reverseBytes(dInputStream.readShort());
			if (this.errorCount > 0) {
				for (int i = 0; i < this.errorCount; i++) {
					byte[] reason = new byte[20];
					// readFully waits for all 20 bytes, and trim removes any zero padding from the
					// string.
					dInputStream.readFully(reason, 0, 20);
					errors.add(new String(reason, "GB2312").trim());
				}
			}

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

			// The header goes out as its fields stand; getData does not set PackBodyLen from the
			// body size.
			dataOutputStream.write(super.getData());

			// Each text field is GB2312-encoded into a zero-filled buffer of its fixed width; a
			// null field, or one longer than its buffer, throws and the catch below returns null.
			byte[] imeiByte = new byte[20];
			System.arraycopy(imei.getBytes("GB2312"), 0, imeiByte, 0, imei
					.getBytes("GB2312").length);
			dataOutputStream.write(imeiByte, 0, 20);

			// LOGIN_DEVICE_ANDROID, 10 unless changed, follows the IMEI as a little-endian short.
			dataOutputStream
					.writeShort(Short.reverseBytes((short) LOGIN_DEVICE_ANDROID));

			byte[] usernameByte = new byte[20];
			System.arraycopy(username.getBytes("GB2312"), 0, usernameByte, 0,
					username.getBytes("GB2312").length);
			dataOutputStream.write(usernameByte, 0, 20);

			byte[] mobileByte = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, mobileByte, 0,
					mobile.getBytes("GB2312").length);
			dataOutputStream.write(mobileByte, 0, 20);

			byte[] buildByte = new byte[10];
			System.arraycopy(build.getBytes("GB2312"), 0, buildByte, 0,
					build.getBytes("GB2312").length);
			dataOutputStream.write(buildByte, 0, 10);

			byte[] unitByte = new byte[10];
			System.arraycopy(unit.getBytes("GB2312"), 0, unitByte, 0,
					unit.getBytes("GB2312").length);
			dataOutputStream.write(unitByte, 0, 10);

			byte[] floorByte = new byte[10];
			System.arraycopy(floor.getBytes("GB2312"), 0, floorByte, 0,
					floor.getBytes("GB2312").length);
			dataOutputStream.write(floorByte, 0, 10);

			byte[] roomnoByte = new byte[10];
			System.arraycopy(roomno.getBytes("GB2312"), 0, roomnoByte, 0,
					roomno.getBytes("GB2312").length);
			dataOutputStream.write(roomnoByte, 0, 10);

			byte[] memoByte = new byte[40];
			System.arraycopy(memo.getBytes("GB2312"), 0, memoByte, 0,
					memo.getBytes("GB2312").length);
			// Only the first 20 bytes of the memo buffer are sent, so a memo of 21 to 40 encoded
			// bytes is cut to 20 rather than throwing.
			dataOutputStream.write(memoByte, 0, 20);

			byte[] areaidByte = new byte[20];
			System.arraycopy(areaid.getBytes("GB2312"), 0, areaidByte, 0,
					areaid.getBytes("GB2312").length);
			dataOutputStream.write(areaidByte, 0, 20);

			byte[] areanameByte = new byte[20];
			System.arraycopy(areaname.getBytes("GB2312"), 0, areanameByte, 0,
					areaname.getBytes("GB2312").length);
			dataOutputStream.write(areanameByte, 0, 20);

			byte[] useridByte = new byte[20];
			System.arraycopy(userid.getBytes("GB2312"), 0, useridByte, 0,
					userid.getBytes("GB2312").length);
			dataOutputStream.write(useridByte, 0, 20);

			dataOutputStream.writeShort(Short.reverseBytes((short) users.size()));
			for (int i = 0; i < users.size(); i++) {
				byte[] usersBundleByte = new byte[20];
				System.arraycopy(users.get(i).name.getBytes("GB2312"), 0,
						usersBundleByte, 0, users.get(i).name
								.getBytes("GB2312").length);
				dataOutputStream.write(usersBundleByte, 0, 20);

				byte[] phoneBundleByte = new byte[20];
				System.arraycopy(users.get(i).phone.getBytes("GB2312"), 0,
						phoneBundleByte, 0, users.get(i).phone
								.getBytes("GB2312").length);
				dataOutputStream.write(phoneBundleByte, 0, 20);
			}

			dataOutputStream.flush();

		} catch (Exception pe) {
			TkNetSocketOpt.ViperLogI(Tag, " err : " + pe.getMessage());
			pe.printStackTrace();
			// Unlike the base class, any failure here returns null instead of partial bytes, so
			// callers must check for null.
			return null;
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Maps result to messages: 12 gives one fixed retry message; 11 gives reason, or a fixed
	 * fallback when reason is empty (a different fallback when errorCount is zero), followed by
	 * every parsed error when errorCount is above zero; 10 gives the single entry "ok"; any other
	 * code gives an empty list.
	 */
	public List<String> getErrorMsg() {
		List<String> msgs = new ArrayList<String>();
		if (this.result == 12) {
			String msg = "预注册失败,请重试";
			msgs.add(msg);
		} else if (this.result == 11) {
			if (this.errorCount == 0) {
				String msg = TextUtils.isEmpty(reason) == false ? reason : "系统繁忙,请重试";
				msgs.add(msg);
			} else {
				if (TextUtils.isEmpty(reason) == false) {
					String msg = reason;
					msgs.add(msg);
				} else {
					String msg = "预注册失败,请重试";
					msgs.add(msg);
				}
				// Indexes errors up to errorCount, relying on the constructor having added exactly
				// that many entries.
				for (int i = 0; i < this.errorCount; i++) {
					String msg = errors.get(i);
					msgs.add(msg);
				}
			}
		} else if (this.result == 10) {
			msgs.add("ok");
		}

		return msgs;
	}

	@Override
	public int getDataLen() {
		// Sums the widths getData writes: IMEI 20, device type 2, name and mobile 20 each, four
		// 10-byte fields, four 20-byte fields from memo to userid and a 2-byte count make 184,
		// plus 40 per user and the header; two users give 184 + 80 + 42 = 306.
		int ret = 20 + 2 + 20 + 20 + 10 + 10 + 10 + 10 + 20 + 20 + 20 + 20
				+ 2 + 40 * users.size() + super.getDataLen();

		return ret;
	}
}
