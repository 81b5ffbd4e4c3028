/*
 * Requests the rights a phone holds in one community and decodes the server's reply, which can be
 * spread over several packets. getData appends IMEI, MAC, rights string, OEM id and community ID
 * to the header. The two-argument stream constructor parses a packet's counters, its shared fields
 * and a run of 82-byte door records into RightsRecord entries. Each entry carries the shared
 * unlock ID, model and community values. The overload with an extra int reads only a 40-byte
 * result text instead, so callers pick the constructor that matches the reply.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.mode.RightsRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CloudReqCommunityRightsPack extends CloudBasePack {
	public String imei; // 手机识别码
	public String mac; // 手机MAC
	public String Rights; // 权限string 如：R#sNS
	public String result;
	public int oemid;
	public String communityID;
	public int TotalPackage=0; //发送的总包数
	public int localPackage=0; //本包序号
	/**
	 * Number of door records in this packet; it bounds the parse loop, so zero or a negative value
	 * yields no records.
	 */
	public int localRecord=0; 	
	public String unlockId;  
	public String unlockModel;
	
	public boolean blValid = false;
	private int LOGIN_DEVICE_ANDROID = 10; // 用户登录终端类型
	
	/**
	 * Created by the argument constructor. The stream constructor creates it only when the first
	 * record passes its filter, so after parsing it is null if none did.
	 */
	public ArrayList<RightsRecord> RightsRecord; // 权限清单
	
	public CloudReqCommunityRightsPack(String imei, String mac, String rights, int oemid, String communityID) {
		this.imei = imei;
		this.mac = mac;
		this.oemid = oemid;
		this.communityID = communityID;
		Rights = rights;
		RightsRecord = new ArrayList<RightsRecord>();
	}

	/**
	 * Consumes the base header and then the record-packet body from the same stream.
	 */
	public CloudReqCommunityRightsPack(InputStream in) {
		this(new CloudBasePack(in), in);
	}

	public CloudReqCommunityRightsPack(CloudBasePack cbp, InputStream in) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);
			
			// Three little-endian shorts come first: total packets, this packet's index and its
			// record count.
			this.TotalPackage = Short.reverseBytes(din.readShort());
			this.localPackage = Short.reverseBytes(din.readShort());
			this.localRecord = Short.reverseBytes(din.readShort());
			
			byte ImeiBytes[] = new byte[20];
			din.read(ImeiBytes, 0, 20);
			// This first 20-byte field is kept locally and attached to every record as its
			// community value.
			String SimpleCommunityID = new String(ImeiBytes, 0, 20).trim();

			byte communityIDBytes[] = new byte[20];
			din.read(communityIDBytes, 0, 20);
			this.unlockId = new String(communityIDBytes, 0, 20).trim();   
			
			byte RightsBytes[] = new byte[20];
			din.read(RightsBytes, 0, 20);
			String Rights = new String(RightsBytes, 0, 20).trim(); //当前用户在关联门禁内的权限
			
			byte unlockModelBytes[] = new byte[10];
			din.read(unlockModelBytes, 0, 10);
			this.unlockModel = new String(unlockModelBytes, 0, 10).trim();
			
			// Each record is 82 bytes: a 20-byte location code, a 20-byte alias, 2 bytes of grant
			// flags and a 40-byte GB2312 device name. With localRecord 3, the loop consumes 246
			// bytes.
			for (int i=0; i< this.localRecord;i++) {
				byte RroomingCodeBytes[] = new byte[20];
				din.read(RroomingCodeBytes, 0, 20);
				String rroomingCode = new String(RroomingCodeBytes, 0, 20).trim(); //楼宇楼栋单元

				byte RaliasBytes[] = new byte[20];
				din.read(RaliasBytes, 0, 20);
				String ralias = new String(RaliasBytes, 0, 20).trim();

				short Rgrants = Short.reverseBytes(din.readShort());
				
				byte RnameBytes[] = new byte[40];
				din.read(RnameBytes, 0, 40);
				String rname = new String(RnameBytes, "GB2312").trim(); //楼栋设备名
				
				RightsRecord rightsRecord = new RightsRecord(rroomingCode,rname,ralias, Rgrants, Rights, 0, this.unlockModel, this.unlockId, SimpleCommunityID);
				// Records with an empty location code or name are still read, which keeps the
				// stream aligned, but they are dropped.
				if(!rroomingCode.equals("")  && !rname.equals("") ) {
					if (RightsRecord==null) RightsRecord = new ArrayList<RightsRecord>();	
					this.RightsRecord.add(rightsRecord);
				}
			}		
		} catch (Exception e) {
			// An exception ends parsing; records added before it stay in the list.
			e.printStackTrace();
		}
	}
	
	/**
	 * The int argument only selects this overload, used for a reply whose body is a single 40-byte
	 * GB2312 result text.
	 */
	public CloudReqCommunityRightsPack(CloudBasePack cbp,
			InputStream in,int flags) {
		super(cbp);
		try {
			DataInputStream din = new DataInputStream(in);

			byte resultBytes[] = new byte[40];
			din.read(resultBytes, 0, 40);
			this.result = new String(resultBytes, "GB2312").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] getData() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataOutputStream dos = new DataOutputStream(bos);

			// 基本包头信息

			dos.write(super.getData());

			byte[] imeiBytes = new byte[20];
			System.arraycopy(imei.getBytes("GB2312"), 0, imeiBytes, 0,
					imei.getBytes("GB2312").length);
			dos.write(imeiBytes, 0, imeiBytes.length);

			byte[] macBytes = new byte[20];
			System.arraycopy(mac.getBytes("GB2312"), 0, macBytes, 0,
					mac.getBytes("GB2312").length);
			dos.write(macBytes, 0, macBytes.length);

			// Rights is written in the same padded 20-byte form as the IDs, so it must fit in 20
			// GB2312 bytes.
			byte[] rightsBytes = new byte[20];
			System.arraycopy(Rights.getBytes("GB2312"), 0, rightsBytes, 0,
					Rights.getBytes("GB2312").length);
			dos.write(rightsBytes, 0, rightsBytes.length);
			
			// Only the low 16 bits of oemid are sent, little-endian.
			dos.writeShort(Short.reverseBytes((short) oemid));
			
			byte[] communityIDBytes = new byte[20];
			System.arraycopy(communityID.getBytes("GB2312"), 0, communityIDBytes, 0,
					communityID.getBytes("GB2312").length);
			dos.write(communityIDBytes, 0, communityIDBytes.length);
			
			dos.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI(
					"CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public int getDataLen() {
		// 82 = 20 IMEI + 20 MAC + 20 rights + 2 OEM id + 20 community ID, the bytes getData adds
		// after the header.
		int len = super.getDataLen() + 82;
		return len;
	}
}
