/*
 * Builds and parses a cancel-alarm message that carries a 20-byte MAC after the NetBasePack
 * header. Parsing also reads a 16-bit state sent low byte first, while getData writes only the
 * MAC, so getDataLen counts header plus 20.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CancelAlarmPack extends NetBasePack
{
	private String mac;
	private int state;
	
	
	public CancelAlarmPack(String mac){
		this.mac = mac;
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
	
	public CancelAlarmPack(NetBasePack pack, InputStream stm)
	{
		super(pack);

		try {
			
			DataInputStream dis = new DataInputStream(stm);
			
			byte[] macbs = new byte[20];
			dis.read(macbs, 0, 20);
			mac = new String(macbs).trim();
		    
			state = dis.readShort();
			// Reverses the big-endian readShort result to get the little-endian wire value; bytes
			// 0x01 0x00 give 1.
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
			// An encoding over 20 bytes makes arraycopy throw, and the output then holds only the
			// header; shorter ones are zero-padded.
			System.arraycopy(mac.getBytes("GB2312"), 0, macbs, 0, mac.getBytes("GB2312").length);
			stm.write(macbs, 0, 20);
			
			
			stm.flush();
			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}

		return byteArrayOutputStream2.toByteArray();
	}

	public int getDataLen(){
		
		// Counts only the 20-byte MAC; the state read on parsing is not sent.
		return super.getDataLen() + 20;
		
	}
	
	
	
}
