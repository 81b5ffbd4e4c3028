/*
 * Builds an open-lock request and parses its answer on top of the CloudBasePack header. The
 * sending constructor stores token, mobile, community id and door id. getData writes a 102-byte
 * body: three 20-byte slots filled from mobile, a little-endian short 11, then community id and
 * door id. The stream constructor reads the header and then a 4-byte error code from the same
 * stream.
 */
package com.taldera.unlock.pack;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudOpenLockPackForSdk extends CloudBasePack
{
	public String token;
	public String mobile;
	public String communityID;
	public String doorID;
	public String errorCode;

	public CloudOpenLockPackForSdk(String token, String mobile, String communityID, String doorID) {
		this.token = token;
		this.mobile = mobile;
		this.doorID = doorID;
		this.communityID = communityID;
	}

	public CloudOpenLockPackForSdk(InputStream is)
	{
		this(new CloudBasePack(is), is);
	}

	public CloudOpenLockPackForSdk(CloudBasePack cloudBasePack, InputStream is){
		super(cloudBasePack);
		try {
			DataInputStream din = new DataInputStream(is);
			byte[] temp = new byte[4] ;
			din.readFully(temp,0,temp.length);
			// Decoded with the default charset and trimmed of padding. If the read fails, the
			// error is logged and errorCode stays null.
			errorCode= new String(temp).trim();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.write(super.getData());

			byte[] tempStr = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, tempStr, 0, mobile.getBytes("GB2312").length);
			dataOut.write(tempStr, 0, tempStr.length);

			tempStr = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, tempStr, 0, mobile.getBytes("GB2312").length);
			dataOut.write(tempStr, 0, tempStr.length);

			tempStr = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, tempStr, 0, mobile.getBytes("GB2312").length);
			dataOut.write(tempStr, 0, tempStr.length);

			// Reversing the bytes makes DataOutputStream emit 11 as little-endian, that is, bytes
			// 0B 00.
			dataOut.writeShort(Short.reverseBytes((short) 11));

			tempStr = new byte[20];
			System.arraycopy(communityID.getBytes("GB2312"), 0, tempStr, 0, communityID.getBytes("GB2312").length);
			dataOut.write(tempStr, 0, tempStr.length);

			tempStr = new byte[20];
			System.arraycopy(doorID.getBytes("GB2312"), 0, tempStr, 0, doorID.getBytes("GB2312").length);
			dataOut.write(tempStr, 0, tempStr.length);

			dataOut.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	@Override
	public int getDataLen()
	{
		// 102 is five 20-byte strings plus the 2-byte short written in getData.
		return super.getDataLen() + 102;
	}
}
