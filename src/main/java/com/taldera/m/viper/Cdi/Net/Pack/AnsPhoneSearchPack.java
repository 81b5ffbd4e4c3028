/*
 * Carries a phone-search answer. When parsed, it reads two 20-byte text fields, OpenName and
 * WifiSSID, after the NetBasePack header. When sent, it writes only OpenName, padded to 20 bytes.
 * getDataLen matches the sent form: header plus 20.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class AnsPhoneSearchPack extends NetBasePack 
{
	public static final String Tag = "ReqInternetSetArmPack";
	
	public String OpenName ;
	
	/**
	 * Starts empty so it is non-null for packs built from a name; only the parsing constructor
	 * fills it.
	 */
	public String WifiSSID = "";
	       

	public AnsPhoneSearchPack(NetBasePack pack, InputStream stm)
	{
		super(pack);
		
		try {
			DataInputStream dis = new DataInputStream(stm);
			
		    byte[] tbs = new byte[20];
		    dis.read(tbs,0,20);
		    OpenName = new String(tbs,0,tbs.length).trim();
		    
		    byte[] tbs2 = new byte[20];
		    dis.read(tbs2,0,20);
		    WifiSSID = new String(tbs2,0,tbs2.length).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
	
	public AnsPhoneSearchPack(String opName)
	{
	    OpenName = opName ;	
	}
	
	public byte[] getData() {
		
		ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();

		try 
		{
			DataOutputStream stm = new DataOutputStream(byteArrayOutputStream2);
			
			byte[] headbs = super.getData();
			
			stm.write(headbs);
			
			byte[] OpenNameBytes = new byte[20];
			// Copies OpenName.length() bytes of the default-charset encoding, which is the whole
			// name only for single-byte characters. A count over 20 throws, and the output then
			// holds only the header.
			System.arraycopy(OpenName.getBytes(),0,OpenNameBytes,0, OpenName.length());
			stm.write(OpenNameBytes,0,20);
			
			stm.flush();
			
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		return byteArrayOutputStream2.toByteArray();
	} 

	public int getDataLen(){
		return super.getDataLen() + 20;
	}
	
}
