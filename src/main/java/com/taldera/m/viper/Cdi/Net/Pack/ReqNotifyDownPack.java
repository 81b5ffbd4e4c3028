package com.taldera.m.viper.Cdi.Net.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Download notification whose body is a 32-byte file name and a 50-byte server path, 82 bytes
 * after the base fields.
 */
public class ReqNotifyDownPack extends NetBasePack
{
	public static final String Tag="ReqNotifyDownPack :";
	
	public String FileName ;
	
	/**
	 *  文件存放路径
	 */
	public String ServePath;

	

	public ReqNotifyDownPack(ReqNotifyDownPack nb) {
		// Copies the base fields into a new NetBasePack and reuses the same two strings.
		this(new NetBasePack(nb.Cmd, nb.Type, nb.PackBodyLen, nb.Chk), nb.FileName, nb.ServePath);

	}
	
	public ReqNotifyDownPack(InputStream in) {
		this(new NetBasePack(in), in);

	}

	public ReqNotifyDownPack(NetBasePack pack, InputStream mInputStream) {
		super(pack);
		try {
			DataInputStream dis = new DataInputStream(mInputStream);
			
			byte[] temp = new byte[32];
			dis.read(temp, 0, 32);
			// Neither field is trimmed, so trailing zero padding stays in the strings.
			FileName = new String(temp);
			
			temp = new byte[50];
			dis.read(temp, 0, 50);
			ServePath = new String(temp);
		}
		catch(Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public ReqNotifyDownPack( NetBasePack nb,String localName,String serverPath)
	{

		super(nb);

		this.FileName = localName;
		
		this.ServePath =serverPath;
	}
	

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			
			byte[] temp = new byte[32];
			// FileName must fit in 32 bytes and ServePath in 50; the rest is zero padding.
			System.arraycopy(FileName.getBytes(), 0, temp, 0, Math.min(FileName.getBytes().length, 32));
			outputStream.write(temp, 0, 32);

		
			temp = new byte[50];
			System.arraycopy(ServePath.getBytes(), 0, temp, 0, Math.min(ServePath.getBytes().length, 50));
			outputStream.write(temp, 0, 50);
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println(Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}
	
}
