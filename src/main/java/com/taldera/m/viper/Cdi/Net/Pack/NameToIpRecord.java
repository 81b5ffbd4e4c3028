/*
 * Serializes a name-to-address entry as a fixed 24-byte record: a 20-byte zero-padded name in the
 * default charset, then a 4-byte IPv4 address. The stream constructor reads back the same layout.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class NameToIpRecord
{
	public static final String Tag = "NameToIpRecord";
	public String					Name;
	public String					Ip;
	
	public NameToIpRecord(String name, String Ip)
	{
		this.Name = name;
		this.Ip = Ip;
	}
	
	public NameToIpRecord(InputStream is)
	{
		try
		{
			DataInputStream in = new DataInputStream(is);

			byte[] name = new byte[20];
			in.read(name, 0, name.length);
			// trim removes the zero padding that getData writes.
			Name = new String(name).trim();
			
			byte[] ip = new byte[4];
			in.read(ip, 0, ip.length);
			Ip = TkIPv4Util.bytesToIp(ip);
		}
		catch(Exception ex)
		{
			System.out.println("NameToIpRecord err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public byte[] getData()
	{
		ByteArrayOutputStream ret = new ByteArrayOutputStream();
		
		try
		{

			DataOutputStream out = new DataOutputStream(ret);
			
			byte[] name = new byte[20];
			byte[] src = Name.getBytes();
			// Names over 20 bytes are cut to their first 20, so a 25-byte name loses its last 5
			// bytes and may end mid-character.
			int len = Math.min(src.length, name.length);
			System.arraycopy(src, 0, name, 0, len);
			out.write(name, 0, name.length);
			
			byte[] ip = TkIPv4Util.ipToBytesByInet(Ip);
			out.write(ip, 0, 4);
			
			out.flush();
		}
		catch(Exception ex)
		{
			System.out.println("NameToIpRecord err : " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret.toByteArray();
		
	}
	
	public int getDataLen()
	{
		// 20 name bytes plus 4 address bytes, matching getData.
		return 20+4;
	}
}
