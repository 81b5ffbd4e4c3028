package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Request body is the identity, one scene byte and one reserved byte, which is where the 2 in
 * getDataLen comes from.
 */
public class ReqInternetSetAppliScenePack extends NetBasePack
{
	public static final String Tag="ReqInternetSetArmPack.java";
	
	public InternetIdentify iden;

	
	public byte SceneType ;
	
	/**
	 * 备用 默认为0
	 */
	public byte reserved ;


	
	

	public ReqInternetSetAppliScenePack(NetBasePack nb, InputStream mInputStream) {
		super(nb);
		try {
			DataInputStream dis = new DataInputStream(mInputStream);
			
			// The identity is read first, and the two single bytes follow it in this order.
			iden= new InternetIdentify(dis);
			
			SceneType = dis.readByte();
			reserved = dis.readByte();
		}
		catch(Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public ReqInternetSetAppliScenePack(InternetIdentify identify, int SCENE)
	{
		
		this.iden = identify;
		
		// Only the low 8 bits survive the cast, so 257 is sent as 1.
		this.SceneType =(byte) SCENE;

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
			
			outputStream.write(SceneType);
			
			outputStream.write(reserved);
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}

}
