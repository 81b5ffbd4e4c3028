package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Request body is the identity, one arm-type byte and one reserved byte, which is where the 2 in
 * getDataLen comes from.
 */
public class ReqInternetSetArmPack extends NetBasePack 
{
	public static final String Tag="ReqInternetSetArmPack";
	
	public InternetIdentify iden;

	
	public byte ArmType ;
	
	/**
	 * 备用 默认为0
	 */
	public byte reserved ;


	
	

	public ReqInternetSetArmPack(NetBasePack nb, InputStream mInputStream) {
		super(nb);
		try {
			DataInputStream dis = new DataInputStream(mInputStream);
			
			// The identity is read first, and the two single bytes follow it in this order.
			iden= new InternetIdentify(dis);
			
			ArmType = dis.readByte();
			reserved = dis.readByte();
		}
		catch(Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public ReqInternetSetArmPack(InternetIdentify identify,int ARM_TYPE)
	{
		
		this.iden = identify;
		
		// Only the low 8 bits survive the cast, so 257 is sent as 1.
		this.ArmType =(byte) ARM_TYPE;

		reserved =0;
	}
	

	@Override
	public int getDataLen() {
		return iden.getDataLen()+2+super.getDataLen() ;
	}

	
	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			
			outputStream.write(iden.getData());
			
			outputStream.write(ArmType);
			
			outputStream.write(reserved);
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}

}
