/*
 * Parses and builds one cloud packet about community door rights. The stream constructors read
 * three little-endian shorts, the last of which sets how many records follow, then turn each
 * record into a CloudRightsRecord. The imei constructor prepares an outgoing request instead. For
 * that request, getData appends only the imei, padded to 20 bytes, after the base header, and
 * getDataLen reports the same 20 bytes.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Fn.Device.CloudRightsRecord;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CloudDownCommunityRightsPack  extends  CloudBasePack
{

	public boolean blValid =false;
	public int count =0;
    public int index =0;
    public int size=0;
    public ArrayList<CloudRightsRecord> RightsRecord;
    public int oemid;
    public String imei;
    public String mac;
    public String communityID;
    
	public CloudDownCommunityRightsPack(CloudBasePack cldPack,InputStream is)
	{
        super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			// Short.reverseBytes turns the little-endian wire value into Java's byte order: bytes
			// 05 00 are read as 0x0500 and become 5.
			count= Short.reverseBytes(dInputStream.readShort());
			index=Short.reverseBytes(dInputStream.readShort());
			size=Short.reverseBytes(dInputStream.readShort());


			// Each pass consumes 144 bytes: five 20-byte text fields, one 40-byte address, then
			// two shorts. A negative size from the signed short means the loop never runs.
			for(int i=0;i<size;i++){

				byte[] communityIDTmp=new byte[20];
	            dInputStream.readFully(communityIDTmp, 0, communityIDTmp.length);
	            // new String uses the platform charset, and trim strips the zero padding because
	            // NUL is below space.
	            String communityID=(new String(communityIDTmp,0,communityIDTmp.length)).trim();
	            byte[] nameTmp=new byte[20];
	            dInputStream.readFully(nameTmp,0,nameTmp.length);
	            String name=(new String(nameTmp,0,nameTmp.length)).trim();
	            byte[] floorTmp=new byte[20];
	            dInputStream.readFully(floorTmp,0,floorTmp.length);
	            String floor=(new String(floorTmp,0,floorTmp.length)).trim();

	            byte[] noTmp=new byte[20];
	            dInputStream.readFully(noTmp,0,noTmp.length);
	            String no=(new String(noTmp,0,noTmp.length)).trim();
	            byte[] addressTmp=new byte[40];
	            dInputStream.readFully(addressTmp,0,addressTmp.length);
	            // Only the address is decoded as GB2312; every other text field here uses the
	            // default charset.
	            String address=(new String(addressTmp,"GB2312")).trim();
	            byte[] deviceIDTmp=new byte[20];
	            dInputStream.readFully(deviceIDTmp, 0, deviceIDTmp.length);
	            String deviceID=(new String(deviceIDTmp,0,deviceIDTmp.length)).trim();

	            short lockState=Short.reverseBytes(dInputStream.readShort());
	            short defense=Short.reverseBytes(dInputStream.readShort()) ;
	            // Every record gets communication type 1, because the record carries no such
	            // field.
	            int commType=1;

	            CloudRightsRecord tmpRights=new CloudRightsRecord(communityID, name, floor, no, deviceID,
	            		  address, lockState,  defense,"",commType);

	            // The skip happens only after all fields of the record are read, so the stream
	            // stays aligned on the next record. Any record with a blank number or address is
	            // dropped.
	            if(no.equals("")||address.equals(""))
	            	continue;

	            // The list is created lazily, so it stays null when no record is kept.
	            if(RightsRecord==null)
	            	RightsRecord=new ArrayList<CloudRightsRecord>();

	            RightsRecord.add(tmpRights);
			}
		} catch (Exception e) {
			// If the stream ends early or a charset fails, the records already added stay in the
			// list.
			e.printStackTrace();
		}
	}

	/**
	 * Outgoing constructor: only imei is needed, because getData sends nothing else after the
	 * header.
	 */
	public CloudDownCommunityRightsPack( String imei) {
		super();
		this.imei=imei;
		this.RightsRecord=new ArrayList<CloudRightsRecord>();
	}

	@Override
	public int getDataLen() {
		// The extra 20 is the imei field that getData appends.
		return super.getDataLen()+20;
	}
	public CloudDownCommunityRightsPack(InputStream is)
	{
		// The header pack is built from the same stream first, so the body fields are read after
		// whatever that header consumes.
		this(new CloudBasePack(is), is);
	}
	
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dOutputStream = new DataOutputStream(out);
			dOutputStream.write(super.getData());

            byte[] imeiBuff= new byte[20];
            // The imei must encode to at most 20 bytes, and the unused bytes stay zero as padding.
            // A longer value makes arraycopy throw inside the try, so the returned array holds
            // only the header.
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
