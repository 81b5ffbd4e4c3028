/*
 * A request packet made of the 32-byte NetBasePack header followed by an InternetIdentify block,
 * which writes and reads its own bytes.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class ReqInternetAreaInfoPack extends NetBasePack
{
	public static final String Tag = "ReqInternetSetArmPack";
	public InternetIdentify iden;
	public ReqInternetAreaInfoPack(InternetIdentify identify)
	{
		// super() starts with Cmd, Type and PackBodyLen at 0; getData writes whatever values they
		// hold when it is called.
		super();
		iden = identify;
	}
	
	public ReqInternetAreaInfoPack(NetBasePack basePack, InputStream is)
	{
		// The header values come from basePack, so is must already be past the header and start at
		// the identity block.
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
		// Throws if iden is null, as it is after a failed stream parse.
		return super.getDataLen() + iden.getDataLen();
	}
}
