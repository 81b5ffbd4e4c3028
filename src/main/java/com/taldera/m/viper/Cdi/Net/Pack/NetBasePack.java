/*
 * Defines the 32-byte header that begins every packet in this package; subclasses append their
 * body after super.getData(). The layout is an 8-byte identifier, five 16-bit fields (Cmd, Type,
 * Vers, PackBodyLen, SendId), a 4-byte receiver IPv4, a 16-bit port and 8 zero bytes. The stream
 * parser and getData store the shorts little-endian through Short.reverseBytes. Parsing sets flag
 * false on short input or a wrong identifier.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Tk.TkIPv4Util;
import com.taldera.m.viper.Tk.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class NetBasePack implements Cloneable
{
	public static final String Tag = "NetBasePack :"; 
	public static final String CDINET_CHARSET = "GB2312";
	/**
	 * Set to false when the data is short or the identifier does not match. Check it before trusting the
	 * other fields.
	 */
	public boolean flag = true;
	public static final int CDINETPACKBODYDATAMAXLEN = 1200;
	public static final int VERS = 0;
	public String Identify;
	public short Cmd;
	public short Type;
	public short Vers;
	public short PackBodyLen;
	public short SendId;
	public String RecIP;
	public int RecPort;
	public String Chk;
	
	private byte[] identifyBuf = new byte[8];
	private byte[] identifyCopy = new byte[8];
	private byte[] ipBuf = new byte[4];
	
	public NetBasePack(int cmd, int type, int packBodyLen, String chk)
	{
		setBasePack(cmd, type, packBodyLen, chk);
	}
	
	public NetBasePack(int cmd, int type, int packBodyLen, String chk, int sendId, String recIP, int recPort)
	{
		setBasePack(cmd, type, packBodyLen, chk, sendId, recIP, recPort);
	}
	
	public NetBasePack(NetBasePack basePack)
	{
		setBasePack(basePack.Cmd, basePack.Type, basePack.PackBodyLen, basePack.Chk, basePack.SendId, basePack.RecIP, basePack.RecPort);
	}
		
	public NetBasePack(InputStream is)
	{
		init(is);
	}
	
	public NetBasePack()
	{
		this(0, 0, 0, "0", 0, "0.0.0.0", 0);
	}
	
	public NetBasePack(byte[] data)
	{
		// The identifier and the field copies below need at least 16 bytes.
		if(data.length < 16)
		{
			flag = false;
			return;
		}
		// The identifier is compared as a default-charset String here, whereas init compares raw
		// bytes with NetCmdPack.IDENTIFY_BYTE.
		System.arraycopy(data, 0, identifyCopy, 0, this.identifyCopy.length);
		this.Identify = new String(identifyCopy);
		if(!this.Identify.equals("PENGUIN0"))
		{
			flag = false;
			return;
		}
		
		// Only Cmd, Type, Vers and PackBodyLen are read, ending at byte 16. SendId, RecIP, RecPort
		// and Chk keep their Java defaults: 0, null, 0 and null.
		int offset = identifyCopy.length;
		byte[] temp = new byte[2];
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.Cmd = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.Type = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.Vers = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.PackBodyLen = Utility.byteToShort(temp);
		
	}
	
	public void init(InputStream is)
	{
		// Resetting flag first keeps an object reused for another packet from staying invalid
		// after an earlier failure.
		flag = true;
		
		try
		{
			DataInputStream in = new DataInputStream(is);
			
			// read can return fewer than 8 bytes, or -1 at end of stream; either marks the packet
			// invalid before any field is read.
			int size = in.read(identifyBuf, 0, identifyBuf.length);
			if(size < 8)
			{
				flag = false;
				return;
			}
			if(!Arrays.equals(identifyBuf, NetCmdPack.IDENTIFY_BYTE))
			{
				flag = false;
				return;
			}
			else
			{
				Identify = NetCmdPack.IDENTIFY;
			}
			Cmd = Short.reverseBytes(in.readShort());
			Type = Short.reverseBytes(in.readShort());
			Vers = Short.reverseBytes(in.readShort());
			PackBodyLen = Short.reverseBytes(in.readShort());
			SendId = Short.reverseBytes(in.readShort());
			
			in.read(ipBuf, 0, ipBuf.length);
			RecIP = TkIPv4Util.bytesToIp(ipBuf);
			RecPort = TkIPv4Util.toUnsigned(Short.reverseBytes(in.readShort()));
			
			// Skips the 8 reserved bytes, so the stream ends exactly 32 bytes in, where subclass
			// bodies begin.
			in.skipBytes(8);
		}
		catch(Exception ex)
		{
			flag = false;
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public void setBasePack(int cmd, int type, int packBodyLen, String chk)
	{
		setBasePack(cmd, type, packBodyLen, chk, 0, "0.0.0.0", 0);
	}
	
	/**
	 * Identify and Vers are always set to the fixed identifier and VERS. The numbers are narrowed
	 * with short casts, so a cmd of 70000 is stored as 4464.
	 */
	public void setBasePack(int cmd, int type, int packBodyLen, String chk, int sendId, String recIP, int recPort)
	{
		this.Identify = NetCmdPack.IDENTIFY;
		this.Cmd = (short) cmd;
		this.Type = (short) type;
		this.Vers = VERS;
		this.PackBodyLen = (short) packBodyLen;
		this.SendId = SendId;
		this.Chk = chk;
		this.RecIP = recIP;
		this.RecPort = recPort;
		this.SendId = (short) sendId;
	}
	
	public byte[] getData()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try
		{
			DataOutputStream dos = new DataOutputStream(bos);
			
			// Only the first 8 encoded bytes of the identifier are written.
			byte[] buf = Identify.getBytes(this.CDINET_CHARSET);
			dos.write(buf, 0, 8);
			
			dos.writeShort(Short.reverseBytes(this.Cmd));
			
			dos.writeShort(Short.reverseBytes(this.Type));
			
			dos.writeShort(Short.reverseBytes(this.Vers));
			
			dos.writeShort(Short.reverseBytes(this.PackBodyLen));
			
			dos.writeShort(Short.reverseBytes(this.SendId));
			
			buf = TkIPv4Util.ipToBytesByInet(RecIP);
			dos.write(buf, 0, 4);
			
			// The int port is cast to short, so ports 0 to 65535 fit the 16-bit field.
			dos.writeShort(Short.reverseBytes((short)(this.RecPort)));
			
			// Eight zero bytes fill the reserved tail that init skips.
			buf = new byte[8];
			dos.write(buf, 0, buf.length);
			dos.flush();
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return bos.toByteArray();
	}
	
	public Object clone() {  
		
		NetBasePack o = null;  
        try  
        {  
            // Object.clone makes a shallow copy: the Strings and the private byte buffers are
            // shared with the original, so init on a clone overwrites buffers the original also
            // holds. The catch cannot trigger, because the class implements Cloneable.
            o = (NetBasePack)super.clone();  
        }  
        catch(CloneNotSupportedException e)  {  
            e.printStackTrace();  
        }  
        return o;  
    }
	
	public int getDataLen()
	{
		// 8 + 5×2 + 4 + 2 + 8 = 32, the length getData produces.
		return 32;
	}
}
