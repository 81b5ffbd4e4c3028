/*
 * Requests a community's info for one device and parses the answer. getData sends imei and mac as
 * 20-byte GB2312 fields plus LOGIN_DEVICE_ANDROID as a little-endian short, which is the 42 bytes
 * getDataLen adds. The stream constructor reads a 142-byte body: imei, mac, oemid, community ID, a
 * 40-byte user code, then build, unit, floor and number as 10-byte fields.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudReqCommunityInfoPack extends  CloudBasePack
{
	public boolean blValid =false;
	
	/**
	 * Sent as the device-type short, so 10 goes on the wire as bytes 0A 00.
	 */
	private int LOGIN_DEVICE_ANDROID = 10;

	public String communityID;
	public String userCode;
	public String build;
	public String unit;
	public String floor;
	public String no;
	public String imei;
	public String mac;
	public int oemid;
	
	/**
	 * Outgoing constructor: only imei and mac are set, because getData sends nothing else besides
	 * the fixed device type.
	 */
	public CloudReqCommunityInfoPack(String imei, String mac) {
		super();
		this.imei = imei;
		this.mac = mac;
	}
	public CloudReqCommunityInfoPack(InputStream is) {
		this(new CloudBasePack(is), is);
	}
	
	public CloudReqCommunityInfoPack(CloudBasePack cldPack,
			InputStream is) {
		super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			byte[] imeitmp = new byte[20];
			dInputStream.readFully(imeitmp, 0, imeitmp.length);
			this.imei = (new String(imeitmp)).trim();
			
			byte[] mactmp = new byte[20];
			dInputStream.readFully(mactmp, 0,mactmp.length);
			this.mac= (new String(mactmp)).trim();
			
			
			// oemid sits between mac and community ID on the wire, so this read must stay in this
			// position for later fields to line up.
			this.oemid= Short.reverseBytes(dInputStream.readShort());
			byte[] communityIDtmp = new byte[20];
			dInputStream.readFully(communityIDtmp, 0, communityIDtmp.length);
			this.communityID= (new String(communityIDtmp)).trim();
			
			byte[] userCodetmp = new byte[40];
			dInputStream.readFully(userCodetmp, 0, userCodetmp.length);
			this.userCode = (new String(userCodetmp)).trim(); 
			
			byte[] buildtmp = new byte[10];
			dInputStream.readFully(buildtmp, 0, buildtmp.length);
			this.build = (new String(buildtmp)).trim();  
			
			byte[] unittmp = new byte[10];
			dInputStream.readFully(unittmp, 0, unittmp.length);
			this.unit=(new String(unittmp)).trim();
			
			byte[] floortmp = new byte[10];
			dInputStream.readFully(floortmp, 0, floortmp.length);
			this.floor = (new String(floortmp)).trim();
			
			byte[] no = new byte[10];
			dInputStream.readFully(no, 0, no.length);
			this.no = (new String(no)).trim();
			
			// blValid becomes true only when every earlier read succeeded and the trimmed
			// community ID is non-empty. A failed read jumps past this check and leaves it false.
			if (communityID != null && !communityID.equals("")) {
				blValid = true;
			}


		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();

		}
	}
	
	@Override
	public int getDataLen() {
		// 42 is two 20-byte fields plus the 2-byte device type.
		return super.getDataLen() + 42;
	}
	
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dOutputStream = new DataOutputStream(out);
			dOutputStream.write(super.getData());
            
            byte[] imeiBuff= new byte[20];
            System.arraycopy(imei.getBytes("GB2312"), 0, imeiBuff, 0, imei.getBytes("GB2312").length);
			dOutputStream.write(imeiBuff, 0, imeiBuff.length);
			
            byte[] macBuff= new byte[20];
            // Both imei and mac must encode to at most 20 bytes; the unused bytes stay zero.
            System.arraycopy(mac.getBytes("GB2312"), 0, macBuff, 0, mac.getBytes("GB2312").length);
			dOutputStream.write(macBuff, 0, macBuff.length);
            
            dOutputStream.writeShort(Short.reverseBytes((short)LOGIN_DEVICE_ANDROID));
			
			dOutputStream.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
		return out.toByteArray();
	}

}
