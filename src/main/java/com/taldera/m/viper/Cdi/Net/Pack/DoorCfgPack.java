/*
 * Holds a door unit's configuration and converts it to and from the bytes that follow the
 * NetBasePack header. The body is a 16-bit OEM id, 20-byte community and door ids, 16-bit volume
 * and lock delay, five 4-byte addresses converted by TkIPv4Util, and a 40-byte DNS name. Short
 * fields travel low byte first. getData writes the fields in the same order and widths that the
 * parsing constructor reads, giving the 106 bytes that getDataLen adds.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class DoorCfgPack extends NetBasePack
{
	public int OemID;
	public String CommunityID; //20
	public String doorID; //20
	public int sysVolume;
	public int OpenLockDelay;

	//-------------------本机IP-----------------
	public String localIP; //4
	public String localMask; //4
	public String localGateWay; //4
	
	public String localServerIP; //4
	
	public String remoteServerIP; //4
	public String remoteServerDNS; //40
	
	
	/**
	 * Sets OemID to 11. The string fields stay null and must be set before getData, which encodes
	 * each of them.
	 */
	public DoorCfgPack()
	{
	   OemID = 11 ;	
	}
	
	public DoorCfgPack(NetBasePack pack, InputStream stm){
		super(pack);

		try {
			DataInputStream is = new DataInputStream(stm);
			
			OemID = is.readShort();
			// readShort gives the big-endian value, and reversing yields the little-endian wire
			// value; bytes 0x0B 0x00 become 11.
			OemID = Short.reverseBytes((short)OemID);
			
			byte[] CommunityIDbs = new byte[20];
			is.read(CommunityIDbs,0,20);
			CommunityID = new String(CommunityIDbs).trim();
			
			byte[] doorIDbs = new byte[20];
			is.read(doorIDbs,0,20);
			doorID = new String(doorIDbs).trim();
			
			sysVolume = is.readShort();
			sysVolume = Short.reverseBytes((short)sysVolume);
			
			OpenLockDelay = is.readShort();
			OpenLockDelay = Short.reverseBytes((short)OpenLockDelay);
			
			byte[] temp = new byte[4];
			is.read(temp,0,4);
			localIP = TkIPv4Util.bytesToIp(temp);
			
			temp = new byte[4];
			is.read(temp,0,4);
			localMask = TkIPv4Util.bytesToIp(temp);
			
			temp = new byte[4];
			is.read(temp,0,4);
			localGateWay = TkIPv4Util.bytesToIp(temp);
			
			temp = new byte[4];
			is.read(temp,0,4);
			localServerIP = TkIPv4Util.bytesToIp(temp);
			
			temp = new byte[4];
			is.read(temp,0,4);
			remoteServerIP = TkIPv4Util.bytesToIp(temp);

			byte[] remoteServerDNSbs = new byte[40];
			is.read(remoteServerDNSbs,0,40);
			// trim drops the zero padding, so a name shorter than 40 bytes comes back without it.
			remoteServerDNS = new String(remoteServerDNSbs).trim();

			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public byte[] getData() {

		ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();

		
		
		try 
		  {
			DataOutputStream os = new DataOutputStream(byteArrayOutputStream2);
			
			byte[] headbs = super.getData();
			
			os.write(headbs) ;
			
			// The int is cut to 16 bits before reversal, so values outside the short range wrap.
			os.writeShort(Short.reverseBytes((short)OemID));
			
			byte[] b = new byte[20];
			System.arraycopy(CommunityID.getBytes("GB2312"),0,b,0,CommunityID.getBytes("GB2312").length);
			os.write(b,0,20);
			
			b = new byte[20];
			System.arraycopy(doorID.getBytes("GB2312"),0,b,0,doorID.getBytes("GB2312").length);
			os.write(b,0,20);
			
			os.writeShort(Short.reverseBytes((short)sysVolume));
			os.writeShort(Short.reverseBytes((short)OpenLockDelay));
			
            // This address and the next two have no null branch. A null result makes write throw,
            // and the catch returns only what was already written.
            byte[] ip  =TkIPv4Util.ipToBytesByReg(localIP);
            os.write(ip,0,4);
			
            ip  =TkIPv4Util.ipToBytesByReg(localMask);
            os.write(ip,0,4);
			
			ip  =TkIPv4Util.ipToBytesByReg(localGateWay);
			os.write(ip,0,4);
			
			ip = TkIPv4Util.ipToBytesByReg(localServerIP);
			
			// A null conversion is sent as four zero bytes so the body keeps its fixed length.
			if(ip == null)
			{
				ip = new byte[4];
				os.write(ip,0,4);
			}else
			{
				os.write(ip, 0, 4);
			}
			
			ip  =TkIPv4Util.ipToBytesByReg(remoteServerIP);
			
			if(ip == null)
			{
				ip = new byte[4];
				os.write(ip,0,4);
			}else
			{
				os.write(ip, 0, 4);
			}
			
			b = new byte[40];
			// An encoding over 40 bytes makes arraycopy throw; shorter ones are zero-padded.
			System.arraycopy(remoteServerDNS.getBytes("GB2312"),0,b,0,remoteServerDNS.getBytes("GB2312").length);
			os.write(b,0,40);
			
			os.flush();
			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}

		return byteArrayOutputStream2.toByteArray();
	} 

	public int getDataLen(){
		
		// 106 = 2 + 20 + 20 + 2 + 2 + 5*4 + 40.
		return super.getDataLen() + 106;
	}
	
}
