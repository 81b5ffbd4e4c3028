package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Test-script request; incoming fields are parsed, but getData writes only the base fields.
 */
public class ReqTestScriptPack extends NetBasePack
{
	public static final String Tag="TestScriptPack :";
	
	public short CmdLen;
	public String CmdData ;

	public ReqTestScriptPack(NetBasePack nb,InputStream inputStream) {
		super(nb);
		
		try {
			DataInputStream dis = new DataInputStream(inputStream);
			
			CmdLen = Short.reverseBytes((short) dis.readByte());
			

			// The command text is read as a fixed 400-byte block whatever the value of CmdLen.
			byte[] temp = new byte[400];
			dis.read(temp, 0, 400);
			CmdData = new String(temp);
			
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

	}
	

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}
}
