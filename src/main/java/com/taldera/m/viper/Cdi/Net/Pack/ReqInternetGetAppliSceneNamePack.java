/*
 * A request packet that sends the 32-byte NetBasePack header followed by an InternetIdentify
 * block, and parses that block back from a stream whose header was read separately.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class ReqInternetGetAppliSceneNamePack extends NetBasePack
{
	public static final String Tag = "ReqInternetGetAppliSceneNamePack ";
	public InternetIdentify iden;
	public ReqInternetGetAppliSceneNamePack(InternetIdentify identify)
	{
		super();
		iden = identify;
	}
	
	public ReqInternetGetAppliSceneNamePack(NetBasePack basePack, InputStream is)
	{
		// Copies the header fields from basePack; is must be positioned at the identity block, not
		// at the header.
		super(basePack);
		try
		{
			DataInputStream in = new DataInputStream(is);
			this.iden = new InternetIdentify(in);
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public byte[] getData()
	{
		ByteArrayOutputStream ret = new ByteArrayOutputStream();
		
		try
		{
			DataOutputStream out = new DataOutputStream(ret);
			out.write(super.getData());
			out.write(iden.getData());
			
			out.flush();
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret.toByteArray();
	}
	
	public int getDataLen()
	{
		// Length is 32 plus whatever the identity block reports; iden must not be null.
		return super.getDataLen() + iden.getDataLen();
	}
}
