/*
 * Encodes and decodes a media packet prefix. The prefix is the 32-byte NetBasePack header followed
 * by a fixed 48-byte block: a 20-byte host name, a 4-byte host IPv4, a 20-byte call name and a
 * 4-byte call IPv4. It is parsed from a byte array, from a stream positioned at the header, or
 * through init from a stream whose header was already parsed into another NetBasePack. The static
 * *Proc fields, set by initLocalTarget, are shared by all instances: when incoming bytes equal a
 * cached array, the cached String is reused instead of decoding the bytes again.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class MediaBasePack extends NetBasePack
{
	public static final String Tag = "MediaBasePack :"; 
	
	public String HostName;
	public String HostIp;
	public String CallName;
	public String CallIp;
	
	/**
	 * Scratch buffers that init reads each field into before decoding it, so repeated init calls
	 * on one object do not allocate.
	 */
	private byte[] nameBuf = new byte[20];
	private byte[] ipBuf = new byte[4];
	
	/**
	 * While a ...ProcByte array is still null, Arrays.equals against it returns false, so parsing
	 * falls back to decoding the received bytes.
	 */
	public static String HostNameProc;
	public static byte[] HostNameProcByte;
	public static String HostIpProc;
	public static byte[] HostIpProcByte;
	public static String CallNameProc;
	public static byte[] CallNameProcByte;
	public static String CallIpProc;
	public static byte[] CallIpProcByte;
	
	public MediaBasePack()
	{
	}
	
	public MediaBasePack(NetBasePack pack)
	{
		super(pack);
	}
	
	public MediaBasePack(NetBasePack pack, byte[] data)
	{
		super(pack);
		
		byte[] name = new byte[20];
		byte[] ip = new byte[4];
		// super.getDataLen() always runs NetBasePack's version and returns 32. The host name
		// therefore starts at byte 32, the host IP at 52, the call name at 56 and the call IP at
		// 76.
		int offset = super.getDataLen();
		
		System.arraycopy(data, offset, name, 0, name.length);
		// Decodes with the platform default charset; trim drops the zero padding, so 5 name bytes
		// followed by 15 zeros yield a 5-character name.
		HostName = new String(name).trim();
		offset += name.length;
		
		System.arraycopy(data, offset, ip, 0, ip.length);
		HostIp = TkIPv4Util.bytesToIp(ip);
		offset += ip.length;
		
		System.arraycopy(data, offset, name, 0, name.length);
		CallName = new String(name).trim();
		offset += name.length;
		
		System.arraycopy(data, offset, ip, 0, ip.length);
		CallIp = TkIPv4Util.bytesToIp(ip);
	}
	
	public MediaBasePack(InputStream input)
	{
		super(input);
		
		try
		{
			DataInputStream in = new DataInputStream(input);
			
			byte[] name = new byte[20];
			byte[] ip = new byte[4];
			in.read(name, 0, name.length);
			if( Arrays.equals(name, HostNameProcByte))
			{
				HostName = HostNameProc;
			}
			else
			{
				HostName = new String(name, 0, name.length).trim();
			}
			
			in.read(ip, 0, ip.length);
			if( Arrays.equals(ip, HostIpProcByte))
			{
				HostIp = HostIpProc;
			}
			else
			{
				HostIp = TkIPv4Util.bytesToIp(ip);
			}

			in.read(name, 0, name.length);
			if( Arrays.equals(name, CallNameProcByte))
			{
				CallName = CallNameProc;
			}
			else
			{
				CallName = new String(name, 0, name.length).trim();
			}
			
			in.read(ip, 0, ip.length);
			if( Arrays.equals(ip, CallIpProcByte))
			{
				CallIp = CallIpProc;
			}
			else
			{
				CallIp = TkIPv4Util.bytesToIp(ip);
			}
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public MediaBasePack(NetBasePack pack, String hostName, String hostIp, String callName, String callIp)
	{
		super(pack);
		this.HostName = hostName;
		this.HostIp = hostIp;
		this.CallName = callName;
		this.CallIp = callIp;
	}
	
	public MediaBasePack(MediaBasePack videoBasePack)
	{
		this(videoBasePack, videoBasePack.HostName, videoBasePack.HostIp, videoBasePack.CallName, videoBasePack.CallIp);
	}
	
	public MediaBasePack(NetBasePack pack, InputStream input)
	{
		init(pack, input);
	}
	
	
	public void init(NetBasePack pack,InputStream input)
	{
		super.setBasePack(pack.Cmd, pack.Type, pack.PackBodyLen, pack.Chk);
		
		try
		{
			DataInputStream in = new DataInputStream(input);
			
			in.read(nameBuf, 0, nameBuf.length);
			if( Arrays.equals(nameBuf, HostNameProcByte))
			{
				HostName = HostNameProc;
			}
			else
			{
				HostName = new String(nameBuf, 0, nameBuf.length).trim();
			}
			
			in.read(ipBuf, 0, ipBuf.length);
			if( Arrays.equals(ipBuf, HostIpProcByte))
			{
				HostIp = HostIpProc;
			}
			else
			{
				HostIp = TkIPv4Util.bytesToIp(ipBuf);
			}

			in.read(nameBuf, 0, nameBuf.length);
			if( Arrays.equals(nameBuf, CallNameProcByte))
			{
				CallName = CallNameProc;
			}
			else
			{
				CallName = new String(nameBuf, 0, nameBuf.length).trim();
			}
			
			in.read(ipBuf, 0, ipBuf.length);
			if( Arrays.equals(ipBuf, CallIpProcByte))
			{
				CallIp = CallIpProc;
			}
			else
			{
				CallIp = TkIPv4Util.bytesToIp(ipBuf);
			}
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public byte[] getData()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try
		{
			DataOutputStream dos = new DataOutputStream(bos);
			
			byte[] buf = super.getData();
			dos.write(buf);
			
			byte[] sBuf = new byte[20];
			// Each name is zero-padded to 20 bytes, so a 6-byte name is followed by 14 zeros. A
			// name longer than 20 bytes makes arraycopy throw; the catch logs it and returns only
			// the bytes written before that point.
			int len = HostName.getBytes().length;
			System.arraycopy(HostName.getBytes(), 0, sBuf, 0, len);
			dos.write(sBuf, 0, sBuf.length);
			
			buf = TkIPv4Util.ipToBytesByInet(HostIp);
			dos.write(buf, 0, 4);
			
			// clear the host name before reusing the buffer
			Arrays.fill(sBuf, (byte) 0);
			len = CallName.getBytes().length;
			System.arraycopy(CallName.getBytes(), 0, sBuf, 0, len);
			dos.write(sBuf, 0, sBuf.length);
			
			buf = TkIPv4Util.ipToBytesByInet(CallIp);
			dos.write(buf, 0, 4);
			
			dos.flush();
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return bos.toByteArray();
	}
	
	public int getDataLen()
	{
		// 32 header bytes, plus two 20-byte names and two 4-byte addresses, give 32 + 48 = 80.
		int len = super.getDataLen();
		len += 20;
		len += 4;
		len += 20;
		len += 4;
		
		return len;
	}
	
	static public void initLocalTarget(String hostName, String hostIp, String callName, String callIp)
	{
		HostNameProc = hostName;
		HostNameProcByte = new byte [20];
		byte[] tmep = hostName.getBytes();
		System.arraycopy(tmep, 0, HostNameProcByte, 0, tmep.length);
		
		// A null IP leaves the previously cached IP string and bytes in place; if none was cached,
		// incoming IPs are always decoded.
		if( hostIp != null)
		{
			HostIpProc = hostIp;
			HostIpProcByte = TkIPv4Util.ipToBytesByReg(HostIpProc);
		}
		
		CallNameProc = callName;
		CallNameProcByte = new byte [20];
		tmep = CallNameProc.getBytes();
		System.arraycopy(tmep, 0, CallNameProcByte, 0, tmep.length);
		
		if( callIp != null)
		{
			CallIpProc = callIp;
			CallIpProcByte = TkIPv4Util.ipToBytesByReg(CallIpProc);
		}
	}
}
