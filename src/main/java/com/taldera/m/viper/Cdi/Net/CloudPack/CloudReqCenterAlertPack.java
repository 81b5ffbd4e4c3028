/*
 * Requests center alert names for a community and parses the reply. getData appends the community
 * ID, padded to 20 bytes, after the base header, which is the 20 that getDataLen adds. The stream
 * constructor reads three little-endian shorts and then localRecord entries. Each entry is a
 * 20-byte ID and a 20-byte GB2312 area, stored as an AccessRecord.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Fn.Access.AccessRecord;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CloudReqCenterAlertPack extends  CloudBasePack {

	public String communityID;
	
	public int TotalPackage = 0;	
	public int localPackage = 0;	
	public int localRecord = 0;
	public ArrayList<AccessRecord> tmpCenterNamePack;

	public CloudReqCenterAlertPack(String comid) {
		super();
		 // The community ID must encode to at most 20 bytes for getData to succeed.
		 communityID =comid;
		
	}
	public CloudReqCenterAlertPack(InputStream is) {
		this(new CloudBasePack(is), is);
	}
	
	public CloudReqCenterAlertPack(CloudBasePack cldPack,
			InputStream is) {
		super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			TotalPackage =  Short.reverseBytes(dInputStream.readShort());
			localPackage =  Short.reverseBytes(dInputStream.readShort());
			localRecord =   Short.reverseBytes(dInputStream.readShort());
			// The list is created before the loop, so a reply with zero records still leaves an
			// empty list rather than null.
			tmpCenterNamePack= new ArrayList<AccessRecord>();
			// A negative localRecord from the signed short runs no pass. If the stream ends
			// mid-record, the entries already added are kept.
			for(int i =0; i < localRecord; i++){
				byte[] idTmp = new byte[20];
				dInputStream.readFully(idTmp, 0, idTmp.length);
				String id = (new String(idTmp,0, idTmp.length)).trim();
				
				byte[] areaTmp = new byte[20];
				dInputStream.readFully(areaTmp, 0, areaTmp.length);
				String area = (new String(areaTmp,"GB2312")).trim();

				AccessRecord cntrName = new AccessRecord(id, area);
					
				tmpCenterNamePack.add(cntrName);
			}


		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	@Override
	public int getDataLen() {
		return super.getDataLen() + 20;
	}
	
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dOutputStream = new DataOutputStream(out);
			dOutputStream.write(super.getData());
            
            byte[] communityIDBuff= new byte[20];
            // Bytes past the encoded ID stay zero as padding; an ID longer than 20 bytes throws
            // inside the try and leaves only the header.
            System.arraycopy(communityID.getBytes("GB2312"), 0, communityIDBuff, 0, communityID.getBytes("GB2312").length);
			dOutputStream.write(communityIDBuff, 0, communityIDBuff.length);
			
			dOutputStream.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
