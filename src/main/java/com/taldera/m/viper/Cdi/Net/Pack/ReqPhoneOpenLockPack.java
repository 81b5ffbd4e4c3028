package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.o2o.app.ViperApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Open-lock request body, 102 bytes: IMEI, device ID and mobile at 20 bytes each, a 2-byte OEM ID,
 * then community and door IDs at 20 bytes each.
 */
public class ReqPhoneOpenLockPack extends NetBasePack
{
	public static final String Tag="ReqInternetSetArmPack";
	
	
	/**
	 * These are taken from the application once, when the pack is built.
	 */
	public String Imei = ViperApplication.getInstance().getFnSet().getMobileIMEI();

	public String Mac = ViperApplication.getInstance().getFnSet().getDeviceId();

	public String Mobile = "";

	public int OemID ;

	public String CommunityID;
	
	public String doorID ;
	

	
	

	public ReqPhoneOpenLockPack(NetBasePack nb, InputStream mInputStream) {
		// No body fields are read from the stream.
		super(nb);
	}

	public ReqPhoneOpenLockPack()
	{
	}
	


	@Override
	public int getDataLen() {
		return  super.getDataLen() +20+20+20+ 2 + 20+ 20;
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
			
			// writeShort is big-endian, so reversing first puts the low byte first: OEM ID 0x0102
			// goes out as 02 01.
			outputStream.writeShort(Short.reverseBytes((short) OemID));
			
			temp = new byte[20];
			// CommunityID and doorID have no default and must be set before getData is called.
			System.arraycopy(CommunityID.getBytes(), 0, temp, 0, CommunityID.length());
			outputStream.write(temp, 0, 20);

			temp = new byte[20];
			System.arraycopy(doorID.getBytes(), 0, temp, 0, doorID.length());
			outputStream.write(temp, 0, 20);

			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}

}
