/*
 * Requests the list of communities bound to an imei and parses one page of the reply. getData
 * appends the imei, padded to 20 bytes, matching getDataLen. The stream constructor reads three
 * little-endian shorts, then currentCount records of 256 bytes each, appending each as a
 * CommunityRecord to recordList. Some text fields are decoded as GB2312 and the rest with the
 * platform charset, so any edit must keep each field's width, order and charset.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Fn.Device.CommunityRecord;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;


public class CloudReqCommunityListPack extends  CloudBasePack {
	public int totalCount = 0;
	public int index = 0;
	public int currentCount = 0;
	public String imei;
	/**
	 * Initialised at declaration so the list is non-null even when parsing fails or no records
	 * arrive.
	 */
	public ArrayList<CommunityRecord>  recordList=new ArrayList<CommunityRecord>();
	
	public CloudReqCommunityListPack(String imei) {
		super();
		 this.imei =imei;
		
	}
	public CloudReqCommunityListPack(InputStream is) {
		this(new CloudBasePack(is), is);
	}
	
	public CloudReqCommunityListPack(CloudBasePack cldPack,
			InputStream is) {
		super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			totalCount =  Short.reverseBytes(dInputStream.readShort());
			index =  Short.reverseBytes(dInputStream.readShort());
			currentCount =   Short.reverseBytes(dInputStream.readShort());
			// Counts of 1, 1 and 0 mark an empty reply. The constructor returns with a fresh empty
			// list before reading any record.
			if(totalCount==1 && index==1 && currentCount ==0){
				this.recordList=new ArrayList<CommunityRecord>();
				return;
			}
				
			
			
			// Each pass reads 256 bytes: 250 bytes of text fields plus the State, OemID and
			// OpenMode shorts. A record is added only after all its fields are read, so a stream
			// cut mid-record keeps only the complete records.
			for(int i =0; i < currentCount; i++){
				CommunityRecord tmpCommunityPack =new CommunityRecord();
				
				byte[] imeiTmp = new byte[20];
				dInputStream.readFully(imeiTmp, 0, imeiTmp.length);
				tmpCommunityPack.IMEI = (new String(imeiTmp)).trim();
				
				byte[] macTmp = new byte[20];
				dInputStream.readFully(macTmp, 0, macTmp.length);
				tmpCommunityPack.Mac = (new String(macTmp)).trim();
				
				byte[] communityIDTmp = new byte[20];
				dInputStream.readFully(communityIDTmp, 0, communityIDTmp.length);
				tmpCommunityPack.CommunityID = (new String(communityIDTmp)).trim();
				
				byte[] communityName = new byte[20];
				dInputStream.readFully(communityName, 0, communityName.length);
				// Name, short name, user code, user name and build use GB2312; the remaining text
				// fields use the platform charset.
				tmpCommunityPack.CommunityName = (new String(communityName,"GB2312")).trim();
				
				
				
				byte[] communityShortName = new byte[10];
				dInputStream.readFully(communityShortName, 0, communityShortName.length);
				tmpCommunityPack.CommunityShortName = (new String(communityShortName,"GB2312")).trim();
				
				byte[] userCode = new byte[40];
				dInputStream.readFully(userCode, 0, userCode.length);
				tmpCommunityPack.UserCode = (new String(userCode,"GB2312")).trim(); 
				
				byte[] userName = new byte[20];
				dInputStream.readFully(userName, 0, userName.length);
				tmpCommunityPack.UserName = (new String(userName,"GB2312")).trim();
				
				byte[] build = new byte[10];
				dInputStream.readFully(build, 0, build.length);
				tmpCommunityPack.Build = (new String(build,"GB2312")).trim();
				

				byte[] unit = new byte[10];
				dInputStream.readFully(unit, 0, unit.length);
				tmpCommunityPack.Unit = (new String(unit)).trim();
				
				byte[] floor = new byte[10];
				dInputStream.readFully(floor, 0, floor.length);
				tmpCommunityPack.Floor = (new String(floor)).trim();
				
				byte[] no = new byte[10];
				dInputStream.readFully(no, 0, no.length);
				tmpCommunityPack.No = (new String(no)).trim();
				
				byte[] expDate = new byte[20];
				dInputStream.readFully(expDate, 0, expDate.length);
				tmpCommunityPack.expDate = (new String(expDate)).trim();
				
				byte[] Mobile = new byte[20];
				dInputStream.readFully(Mobile, 0, Mobile.length);
				tmpCommunityPack.Mobile = (new String(Mobile)).trim();
				
				// State is a signed little-endian short placed between Mobile and SoftwareVer on
				// the wire.
				tmpCommunityPack.State = Short.reverseBytes(dInputStream.readShort());
				
				byte[] softwareVer = new byte[20];
				dInputStream.readFully(softwareVer, 0, softwareVer.length);
				tmpCommunityPack.SoftwareVer = (new String(softwareVer)).trim();
				
				tmpCommunityPack.OemID = Short.reverseBytes(dInputStream.readShort());
				
				tmpCommunityPack.OpenMode = Short.reverseBytes(dInputStream.readShort());




				recordList.add(tmpCommunityPack);
			}


		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();

		}
	}
	
	@Override
	public int getDataLen() {
		// The extra 20 is the imei that getData appends.
		return super.getDataLen() + 20;
	}
	
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dOutputStream = new DataOutputStream(out);
			dOutputStream.write(super.getData());
            
            byte[] imeiBuff= new byte[20];
            // The imei must encode to at most 20 bytes, and the rest stays zero. A longer value
            // throws inside the try and leaves only the header.
            System.arraycopy(imei.getBytes("GB2312"), 0, imeiBuff, 0, imei.getBytes("GB2312").length);
			dOutputStream.write(imeiBuff, 0, imeiBuff.length);
			
			dOutputStream.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
