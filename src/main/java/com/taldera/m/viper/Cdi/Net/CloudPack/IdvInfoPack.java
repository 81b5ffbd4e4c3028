/*
 * Encodes and decodes a fixed 28-byte device record: a NUL-padded 20-byte ID, a little-endian
 * type, a 4-byte IPv4 address and a little-endian port. The stream constructor reads these fields
 * in that order, getData writes them back in the same order, and getDataLen reports the size.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class IdvInfoPack {
	public static final String Tag="IdvInfo";
	public String DeviceId;
	public int DeviceType;
	public String Ip;
	public int Port;
	
	public IdvInfoPack()
	{
		
	}
	public IdvInfoPack(String id,int type,String ip,int port)
	{
		DeviceId=id;
		DeviceType=type;
		Ip=ip;
		Port=port;
	}
	
	public IdvInfoPack(InputStream m_inter)// 解析socket 包
	{
		try{
			DataInputStream m_datain=new DataInputStream(m_inter);
			byte[] m_buffer=new byte[20];
			m_datain.read(m_buffer, 0,20);
			// Zeroes everything after the first NUL so bytes left past the terminator cannot reach
			// the ID; trim then strips the NULs, because it removes chars at or below space.
			for(int i=0;i<m_buffer.length;i++)
			{
				if(m_buffer[i]==0)
				{
					Arrays.fill(m_buffer, i, m_buffer.length, (byte) 0);
					break;
				}
			}
			DeviceId=new String(m_buffer).trim();
			// The wire is low byte first, so bytes 0x05 0x00 read as 0x0500 and reversing gives 5.
			DeviceType=TkIPv4Util.toUnsigned(Short.reverseBytes(m_datain.readShort()));
			m_buffer=new byte[4];
			m_datain.read(m_buffer,0,4);
			Ip=TkIPv4Util.bytesToIp(m_buffer);
			Port=TkIPv4Util.toUnsigned(Short.reverseBytes(m_datain.readShort()));
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	public byte[] getData()
	{
		ByteArrayOutputStream m_SendByte=new ByteArrayOutputStream();
		try {
			DataOutputStream dodo=new DataOutputStream(m_SendByte);
			
			byte[] buffertmp=new byte[20];
			System.arraycopy(DeviceId.getBytes("GB2312"), 0,
	                        buffertmp, 0,
	                        DeviceId.getBytes("GB2312").length);
			dodo.write(buffertmp,0,20);
			// The cast keeps the low 16 bits, and reversing writes them low byte first to match
			// the parser.
			dodo.writeShort(Short.reverseBytes((short) DeviceType));
			dodo.write(TkIPv4Util.ipToBytesByInet(Ip), 0, 4);
			dodo.writeShort(Short.reverseBytes((short) Port));
			
			dodo.flush();			
		}catch(Exception ex){	ex.printStackTrace();}	
		
	    return m_SendByte.toByteArray();
	}
	public int getDataLen()
    {
    	// 20 ID + 2 type + 4 IP + 2 port = 28, matching what getData writes.
    	return	20+2+4+2;
    }
}
