package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.o2o.app.ViperApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * The incoming and outgoing bodies differ: the incoming one carries OEM ID, community ID and door
 * ID, while the outgoing one carries IMEI, device ID and mobile.
 */
public class ReqPhoneSearchPack extends NetBasePack
{
	public static final String Tag="ReqPhoneSearchPack";
	
	public String Imei = ViperApplication.getInstance().getFnSet().getMobileIMEI();

	public String Mac = ViperApplication.getInstance().getFnSet().getDeviceId();

	public String Mobile = "";

	public int OemID ;

	public String CommunityID;
	
	public String doorID ;
	

	
	

	public ReqPhoneSearchPack(NetBasePack nb, InputStream mInputStream) {
		super(nb);
		try {
			DataInputStream dis = new DataInputStream(mInputStream);
			
			// The OEM ID arrives low byte first; reverseBytes undoes the big-endian read of
			// DataInputStream.
			OemID = (int) Short.reverseBytes(dis.readShort());
			
			byte[] temp = new byte[20];
			dis.read(temp, 0, 20);
			// The incoming body is 42 bytes: 2 for the OEM ID and 20 for each of the two IDs.
			CommunityID = new String(temp).trim();
			
			temp = new byte[20];
			dis.read(temp, 0, 20);
			doorID = new String(temp).trim();
		}
		catch(Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public ReqPhoneSearchPack()
	{
	}
	

	@Override
	public int getDataLen() {
		// Matches the three 20-byte fields written by getData.
		return  super.getDataLen() +20+20+20;
	}

	
	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			
			byte[] temp = new byte[20];
			System.arraycopy(Imei.getBytes(), 0, temp, 0, Imei.length());
			outputStream.write(temp, 0, 20);
			
			temp = new byte[20];
			System.arraycopy(Mac.getBytes(), 0, temp, 0, Mac.length());
			outputStream.write(temp, 0, 20);
			
			temp = new byte[20];
			System.arraycopy(Mobile.getBytes(), 0, temp, 0, Mobile.length());
			outputStream.write(temp, 0, 20);

			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}
}
