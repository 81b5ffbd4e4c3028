/*
 * Describes a terminal announcing itself: a 20-byte name, 4 address bytes, 6 MAC bytes, and a
 * 20-byte program name and version, all after the NetBasePack header. It can be built from values,
 * from a stream whose header NetBasePack reads first, or from a header that was already read.
 * getData writes the body in the same field order and widths that the parsing constructor reads,
 * 70 body bytes in all.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class AnsTmOnlinePack extends NetBasePack { 
	
	public String TmName ;
	public byte[] TmIp ;
	public byte[] TmMac ;
	public String TmProgName ;
	public String TmProgVers ;
	public static final String Tag="AnsTmOnline :" ;
	
	public AnsTmOnlinePack(String in_TmName, byte[] in_TmIp,
			byte[] in_TmMac, String in_TmProgName, String in_TmProgVers)
	{		
	     TmName = in_TmName ;
	     TmIp   = in_TmIp;
	     TmMac  = in_TmMac ;
	     TmProgName = in_TmProgName ;
	     TmProgVers = in_TmProgVers ;
	}

	public AnsTmOnlinePack(InputStream stm) {
		// The header must be consumed from stm before the body, so it is parsed first and handed
		// to the other constructor.
		this(new NetBasePack(stm),stm);
	}
	
	public AnsTmOnlinePack(NetBasePack pack,InputStream stm) {
		super(pack);
		try 
		{
			DataInputStream is = new DataInputStream(stm); 
			
			byte[] tm_Name = new byte[20];
			is.read(tm_Name,0,20);
			TmName = new String(tm_Name).trim();
			
			TmIp = new byte[4];
			is.read(TmIp,0,4);
			
			TmMac = new byte[6];
			is.read(TmMac,0,6);
			
			byte[] tmProgName = new byte[20];
			is.read(tmProgName,0,20);
			TmProgName = (new String(tmProgName)).trim();
			
			byte[] tmProgVers = new byte[20];
			is.read(tmProgVers,0,20);
			TmProgVers = (new String(tmProgVers)).trim();
			
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, the fields read so far keep their values and the rest stay null.
			return ;
		}
	}

	public byte[] getData() 
	{
		ByteArrayOutputStream byteArrayOutputStream= new ByteArrayOutputStream();
		try{
			DataOutputStream os = new DataOutputStream(byteArrayOutputStream);
			
			byte[] pack2bs = super.getData() ;
			
			os.write(pack2bs);
			
			byte[] b = new byte[20];
			System.arraycopy( TmName.getBytes("GB2312"),0,b,0,TmName.getBytes("GB2312").length);
			os.write(b,0,20);
			
			// TmIp and TmMac are written as given and must hold at least 4 and 6 bytes.
			os.write(TmIp,0,4);
			os.write(TmMac,0,6);
			
			byte[] b2 = new byte[20];
			System.arraycopy( TmProgName.getBytes("GB2312"),0,b2,0,TmProgName.getBytes("GB2312").length);
			os.write(b2,0,20);
			
			byte[] b3 = new byte[20];
			System.arraycopy( TmProgVers.getBytes("GB2312"),0,b3,0,TmProgVers.getBytes("GB2312").length);
			os.write(b3,0,20);
			
			os.flush();
			
			
		}catch(Exception e){
			e.printStackTrace();	
		} 
		
		return byteArrayOutputStream.toByteArray();
	} 

	public int getDataLen(){
		// 70 = 20 name + 4 address + 6 MAC + 20 program name + 20 version.
		return super.getDataLen() + 70; 
	}
	
	
	
	
}
