/*
 * Holds an address and password in a fixed 32-byte layout with no NetBasePack header: a 20-byte
 * address, a length byte, a spare byte and a 10-byte password. The stream constructor reads the
 * fields in the same order that getData writes them.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class InternetIdentify {

	public String  Addr ; // 20
	public byte PwdLen;
	public byte tmp;
	public String  Pwd ; // 10
	public static final String Tag = "InternetIdentify: ";
	
	
	public InternetIdentify(String addr, int pwdlen, String pwd)
	{
		Addr = addr;
		// The cast keeps the low 8 bits, so values above 127 read back negative; 200 becomes -56.
		PwdLen = (byte)pwdlen;
		tmp = 0;
		Pwd = pwd ;
	}
	
	public InternetIdentify(InputStream stm){
		
		try {
			DataInputStream dis = new DataInputStream(stm);
			
			byte[] tbs = new byte[20];
			dis.read(tbs,0,tbs.length);
			Addr = new String (tbs,0,tbs.length).trim();
		
			PwdLen = dis.readByte() ;
			tmp = dis.readByte();
			
			tbs = new byte[10];
			dis.read(tbs,0,tbs.length);
		
			Pwd = new String(tbs,0,tbs.length).trim();
	
		} catch (Exception e) {
			System.out.println(Tag +" err : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public byte[] getData() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	
		try
		{
			DataOutputStream os = new DataOutputStream(byteArrayOutputStream) ;
			
			byte[] b = new byte[20];
			// Copies Addr.length() bytes of the default encoding. A count over 20 throws before
			// anything is written, leaving the output empty.
			System.arraycopy(Addr.getBytes(),0,b,0,Addr.length());
			os.write(b,0,b.length);
			
			os.write(PwdLen);
			os.write(tmp);
			
			b = new byte[10];
			// A count over 10 throws here, after the first 22 bytes are already in the output.
			System.arraycopy(Pwd.getBytes(),0,b,0,Pwd.length());
			os.write(b,0,b.length);
			os.flush();
			
		}catch(Exception e){
			System.out.println(Tag +" err : " + e.getMessage());
			e.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	} 

	public int getDataLen(){
		return 32; // 20 + 1 + 1 + 10 
	}
	
}
