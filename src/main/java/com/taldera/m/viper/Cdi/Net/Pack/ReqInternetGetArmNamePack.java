package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Request whose body is only the InternetIdentify, written right after the base fields.
 */
public class ReqInternetGetArmNamePack extends NetBasePack
{
	public static final String Tag="ReqInternetGetArmNamePack ";
	
	public InternetIdentify iden;
	
	

	public ReqInternetGetArmNamePack(NetBasePack nb, InputStream mInputStream) {
		super(nb);
		try {
			DataInputStream dis = new DataInputStream(mInputStream);
			// A failed read is only logged, and iden stays null.
			iden= new InternetIdentify(dis);
		}
		catch(Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public ReqInternetGetArmNamePack(InternetIdentify identify)
	{

		this.iden = identify;
	}
	

	@Override
	public int getDataLen() {
		// Must equal the byte count getData produces, since both add the identity's length to the
		// base length.
		return iden.getDataLen()+super.getDataLen() ;
	}

	
	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			outputStream.write(iden.getData());
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}

}
