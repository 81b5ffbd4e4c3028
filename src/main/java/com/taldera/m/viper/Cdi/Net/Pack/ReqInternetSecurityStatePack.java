package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Request whose body is a fixed 20-byte local name after the base fields.
 */
public class ReqInternetSecurityStatePack extends NetBasePack
{
	public static final String Tag="ReqInternetGetArmStatePack";
	
	public String LocalName;

	

	public ReqInternetSecurityStatePack(NetBasePack nb, InputStream mInputStream) {
		super(nb);
		try {
			DataInputStream dis = new DataInputStream(mInputStream);
			
			byte[] temp = new byte[20];
			dis.readFully(temp, 0, 20);
			// The name is not trimmed, so trailing zero padding stays in the string.
			LocalName = new String(temp);
			
		}
		catch(Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public ReqInternetSecurityStatePack(String localName)
	{

		this.LocalName = localName;
	}
	

	@Override
	public int getDataLen() {
		// The name always takes 20 bytes, whatever its length.
		return super.getDataLen()+20 ;
	}

	
	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			
			byte[] temp = new byte[20];
			// LocalName takes at most 20 bytes; shorter names are padded with zero bytes.
			byte[] nameBytes = LocalName.getBytes();
			System.arraycopy(nameBytes, 0, temp, 0, Math.min(nameBytes.length, 20));
			outputStream.write(temp, 0, 20);

			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}

}
