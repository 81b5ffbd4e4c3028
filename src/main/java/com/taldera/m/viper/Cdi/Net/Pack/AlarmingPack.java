/*
 * Builds and parses an alarm message: after the NetBasePack header comes a 20-byte MAC field and a
 * 16-bit value sent low byte first. The sending constructor picks that value from a flag. The
 * parsing constructor takes a header that has already been read and reads the body from the same
 * stream. getData and getDataLen must agree: header plus 22 body bytes.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class AlarmingPack extends NetBasePack
{
	private String mac;
	private int state ;
	
	/**
	 * Value that getData writes; only the first constructor sets it, to 10 when bNeeLogin is true
	 * and 11 otherwise. A parsed value goes to state instead.
	 */
	private int alarming;
	
	public AlarmingPack(String mac, boolean bNeeLogin){
		this.mac = mac;
		if(bNeeLogin)
		{
		  alarming = 10;
		}else{
			
			alarming = 11;
		}
	}  
	
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	public AlarmingPack(NetBasePack pack, InputStream stm){
		super(pack);

		try {
			
			DataInputStream dis = new DataInputStream(stm);
			
			// Bytes that a short read leaves unfilled stay zero, and trim strips that trailing NUL
			// padding as well as spaces.
			byte[] macbs = new byte[20];
			dis.read(macbs, 0, 20);
			mac = new String(macbs).trim();
		    
			state = dis.readShort();
			// DataInputStream reads big-endian, so reversing gives the little-endian wire value;
			// bytes 0x0A 0x00 read as 0x0A00 and reverse to 10.
			state = Short.reverseBytes((short) state);
			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	public byte[] getData() {
		
		ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();

		
		try {
			DataOutputStream stm = new DataOutputStream(byteArrayOutputStream2);
			
			byte[] headbs = super.getData();
			
			stm.write(headbs);
			
			byte[] macbs = new byte[20];
			// A MAC whose GB2312 encoding is over 20 bytes makes arraycopy throw, and the output
			// then holds only the header; shorter ones are zero-padded.
			System.arraycopy(mac.getBytes("GB2312"), 0, macbs, 0, mac.getBytes("GB2312").length);
			stm.write(macbs, 0, 20);
			
			// Written low byte first, the same order in which the parsing constructor reads state.
			stm.writeShort(Short.reverseBytes((short) alarming));
			
			stm.flush();
			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}

		return byteArrayOutputStream2.toByteArray();
	}

	public int getDataLen(){
		
		// 22 = 20-byte MAC + 2-byte value.
		return super.getDataLen() + 22;
		
	}
	
	
}
