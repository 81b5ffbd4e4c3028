/*
 * Carries an open-lock request in a fixed 102-byte body after the base header. The body holds
 * imei, mac and mobile as 20-byte fields, a little-endian oemid short, then the community and door
 * IDs as 20-byte fields. getData writes the fields in exactly the order the stream constructor
 * reads them, so a packet written by one is parsed back by the other, and getDataLen adds the same
 * 102 bytes.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudOpenLockPack extends  CloudBasePack
{
	public String imei;
	public String mac;
	public String mobile;
	public String doorID;
	public int oemid;
	public String communityID;
	
	/**
	 * The id argument becomes doorID, which goes last on the wire even though it is passed fourth.
	 * super() runs implicitly here.
	 */
	public CloudOpenLockPack(String imei, String mac,String mobile,String id,int oemid,String cmmunityID){
		this.imei=imei;
		this.mac=mac;
		this.mobile=mobile;
		this.doorID=id;
		this.oemid=oemid;
		this.communityID=cmmunityID;
	}
	
	public CloudOpenLockPack(InputStream is)
	{
		// The base header is parsed from the stream before this pack's fields, so the stream
		// position matches the body layout.
		this(new CloudBasePack(is), is);
	}
	
	public CloudOpenLockPack(CloudBasePack cldPack,InputStream is)
	{
        super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			
			byte[] imeiTmp  = new byte[20];
            dInputStream.readFully(imeiTmp, 0, imeiTmp.length);
            imei=(new String(imeiTmp)).trim();
            
            byte[] macTmp  = new byte[20];
            dInputStream.readFully(macTmp, 0, macTmp.length);
            mac=(new String(macTmp)).trim();
            
            byte[] mobileTmp  = new byte[20];
            dInputStream.readFully(mobileTmp, 0, mobileTmp.length);
            // Only the mobile is decoded as GB2312 here, while getData encodes every text field as
            // GB2312.
            mobile=(new String(mobileTmp,"GB2312")).trim();
            
            // oemid arrives as a signed short, so wire values above 32767 come out negative.
            oemid=Short.reverseBytes(dInputStream.readShort());
            
            byte[] communityTmp  = new byte[20];
            dInputStream.readFully(communityTmp, 0, communityTmp.length);
            communityID=(new String(communityTmp)).trim();
            
            byte[] idTmp  = new byte[20];
            dInputStream.readFully(idTmp, 0, idTmp.length);
            doorID=(new String(idTmp)).trim();
            
            
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public int getDataLen() {
		// 102 is five 20-byte fields plus the 2-byte oemid.
		return super.getDataLen() + 102;
	}
	
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dOutputStream = new DataOutputStream(out);
			dOutputStream.write(super.getData());
            
            byte[] imeiBuff= new byte[20];
            // Each text field must encode to at most 20 bytes, and the rest stays zero. A longer
            // value throws inside the try and cuts the output short at that field.
            System.arraycopy(imei.getBytes("GB2312"), 0, imeiBuff, 0, imei.getBytes("GB2312").length);
			dOutputStream.write(imeiBuff, 0, imeiBuff.length);
			
            byte[] macBuff= new byte[20];
            System.arraycopy(mac.getBytes("GB2312"), 0, macBuff, 0, mac.getBytes("GB2312").length);
			dOutputStream.write(macBuff, 0, macBuff.length);
			
            byte[] mobileBuff= new byte[20];
            System.arraycopy(mobile.getBytes("GB2312"), 0, mobileBuff, 0, mobile.getBytes("GB2312").length);
			dOutputStream.write(mobileBuff, 0, mobileBuff.length);
			
			// The cast keeps the low 16 bits, which are then swapped to little-endian to match the
			// read side.
			dOutputStream.writeShort(Short.reverseBytes((short)oemid));
			
            byte[] communityBuff= new byte[20];
            System.arraycopy(communityID.getBytes("GB2312"), 0, communityBuff, 0, communityID.getBytes("GB2312").length);
			dOutputStream.write(communityBuff, 0, communityBuff.length);
			
            byte[] idBuff= new byte[20];
            System.arraycopy(doorID.getBytes("GB2312"), 0, idBuff, 0, doorID.getBytes("GB2312").length);
			dOutputStream.write(idBuff, 0, idBuff.length);
			
			dOutputStream.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
