/*
 * Encodes and decodes one smart-home control packet that follows the NetBasePack header. The body
 * is a 20-byte address field and a 2-byte little-endian number. The stream constructor reads that
 * body into mac and state, while getData writes mac and scid, so a packet built for sending
 * carries scid and a parsed one exposes state.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class SmarthomeControlPack extends NetBasePack{

	/**
	 * 20 bytes of zero-padded address plus 2 bytes for the short.
	 */
	private static final int SCCPACKBODYLEN  =   20 + 2;
	
	private String mac;
	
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

	private int state = 0;
	private int scid;
	
	public SmarthomeControlPack(String mac,int scid){
		this.mac = mac;
		this.scid = scid;
	}
	
	public SmarthomeControlPack(NetBasePack pack,InputStream is) {
		super(pack);
		try{
			DataInputStream dis = new DataInputStream(is);
			byte[] bytes = new byte[20];
			dis.readFully(bytes ,0, 20);
			String rAddr = new String(bytes);
			// trim also strips the zero bytes that pad the field, since it removes every char up
			// to U+0020.
			this.mac = rAddr.trim();
			// Bytes 0x01 0x00 read as 0x0100 and reverse to 1; the short is sign-extended, so
			// values from 0x8000 come out negative.
			this.state = Short.reverseBytes(dis.readShort());
		}catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream(); 
		try{
			DataOutputStream dos = new DataOutputStream(bo);
			dos.write(super.getData());
			

			byte[] bytes = new byte[20];
			// A mac over 20 GB2312 bytes makes arraycopy throw; the catch logs it, and the
			// returned array then holds only the header.
			System.arraycopy(mac.getBytes("GB2312"), 0, bytes, 0, mac.getBytes("GB2312").length);

			dos.write(bytes,0,20);
			dos.writeShort(Short.reverseBytes((short)scid));
			dos.flush();
		}catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}
		return bo.toByteArray();
	}

	@Override
	public int getDataLen() {
		return super.getDataLen() + SCCPACKBODYLEN;
	}

	public int getId() {
		return scid;
	}

	public void setId(int scid) {
		this.scid = scid;
	}
	
}
