/*
 * Writes and reads a verify message that has its own header rather than NetBasePack's. The layout
 * is an 8-byte flag, five 16-bit fields sent low byte first, a 4-byte return address, a return
 * port, an 8-byte code and a 64-byte registration SN. getData serialises the public fields.
 * getSnData checks only the flag, logs the header fields and returns the SN. getDataLen is
 * meaningful only after getData has run.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class AnsVerifyData {
	
	public short CdiNetCmd ;// 命令 
	public String IDCFLAG = "IDCRMTAC";
	public short WorkType ;
	public short PtlVersion ;
	public short PackBodyLen;
	public short SendRecvId;
	public byte[] ReturnIp = new byte[4];
	public short ReturnPort;
	public byte[] VerifyCode = new byte[8];
	public byte[] Regsn = new byte[64];
	/**
	 * Byte count of the last getData call; stays 0 until then.
	 */
	private int totalwrite = 0;
	
	public static final String Tag ="VerifyData :";
	
	/**
	 * Despite its name, this is an ordinary void method, not a constructor; it only sets the
	 * command.
	 */
	public void VerifyData(short setcmd )
	{
	   CdiNetCmd = setcmd ;	
	}
	
	/**
	 * Replaces Regsn. getData writes the array at its own length, so a different size changes the
	 * message size.
	 */
	public void VerifyData(byte[] setsn)
	{
		Regsn = setsn ;
	}
	

	// Reads and logs the header, then returns the trimmed registration SN; fields are left unchanged
	public String getSnData(InputStream stm)
	{
		String sn ;
		byte[] snBuf ;
		try 
		{
			DataInputStream is = new DataInputStream(stm); 
			
			byte[] idcflag = new byte[8];
		    is.read(idcflag,0,8);
		    // A mismatched flag ends parsing with null before any other field is read.
		    if(!Arrays.equals(idcflag,IDCFLAG.getBytes()))
			{
				return null;
			};
			
			int temp = Short.reverseBytes(is.readShort());
			Log.i(Tag,"read cmd: " +  temp );
			
			temp = Short.reverseBytes(is.readShort());
			Log.i(Tag,"read worktype: " +  temp );
			
			temp = Short.reverseBytes(is.readShort());
			Log.i(Tag,"read ptlversion: " +  temp);
			
			temp = Short.reverseBytes(is.readShort());
			Log.i(Tag,"read packbodylen: " +  temp );
			
			temp = Short.reverseBytes(is.readShort());
			Log.i(Tag,"read sendrecvid: " +  temp );
			
			byte[] returnip = new byte[4 ];
			int len = is.read(returnip,0,4);
			Log.i(Tag,"read " +  len + " data returnip: " +  returnip.toString() );
			
			temp = Short.reverseBytes(is.readShort());
			Log.i(Tag,"read returnport: " +  temp );
			
			byte[] verify = new byte[8];
			len = is.read(verify,0,8);
			Log.i(Tag,"read " +  len + " data  verifycod: " +  verify.toString() );
			
		    snBuf = new byte[64];
			len = is.read(snBuf,0,64);
			sn = new String(snBuf).trim() ;
			Log.i(Tag,"read " +  len + " data  regsn: " +  sn );
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure, such as a stream that ends during readShort, also yields null.
			return null;
		}
		return sn;
	}

	public byte[] getData() 
	{
		
		ByteArrayOutputStream byteArrayOutputStream= new ByteArrayOutputStream();

		try 
		{
			DataOutputStream os = new DataOutputStream(byteArrayOutputStream);
			// IDCFLAG's eight ASCII letters fill the 8-byte flag exactly.
			os.write(IDCFLAG.getBytes(),0,8) ;
			os.writeShort(Short.reverseBytes(CdiNetCmd));
			os.writeShort(Short.reverseBytes(WorkType));
			os.writeShort(Short.reverseBytes(PtlVersion));
			os.writeShort(Short.reverseBytes(PackBodyLen));
			os.writeShort(Short.reverseBytes(SendRecvId));
			os.write(ReturnIp);
			os.writeShort(Short.reverseBytes(ReturnPort));

			os.write(VerifyCode);

			os.write(Regsn);

			os.flush();
			
			// With the default arrays this is 8 + 5*2 + 4 + 2 + 8 + 64 = 96.
			totalwrite = os.size();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return byteArrayOutputStream.toByteArray();
	}

	public int getDataLen()
	{
		return totalwrite; 
	}
	
	
}
