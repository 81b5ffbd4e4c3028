/*
 * Carries a cancel-will-registration exchange. The outgoing form writes the base header plus two
 * 20-byte GB2312 fields, mobile and areaid. The incoming form reads one little-endian short result
 * after the base header.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudAnsCancelWillRegPack extends CloudBasePack {
	public int result;
	//手机编码
	public String mobile;
	public String areaid;

	public CloudAnsCancelWillRegPack() {}

	public CloudAnsCancelWillRegPack(InputStream data) 
	{
		this(new CloudBasePack(data), data);
	}
	public CloudAnsCancelWillRegPack(CloudBasePack pack, InputStream data) {
		super(pack);
		try 
		{
			DataInputStream ds = new DataInputStream(data);
			// DataInputStream reads big-endian, so reverseBytes turns the wire's little-endian
			// short into its value: bytes 01 00 read as 256 and become 1.
			result = Short.reverseBytes(ds.readShort());
		} 
		catch (Exception e) 
		{
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			DataOutputStream ds = new DataOutputStream(buffer);
			ds.write(super.getData());
			
			// Each field is zero-padded to 20 bytes. Encoded text longer than 20 bytes makes
			// arraycopy throw, and the catch then returns only the bytes written so far.
			byte[] mobileB = new byte[20];
			System.arraycopy(mobile.getBytes("GB2312"), 0, mobileB, 0, mobile.getBytes("GB2312").length);
			ds.write(mobileB, 0, 20);
			
			byte[] areaidB = new byte[20];
			System.arraycopy(areaid.getBytes("GB2312"), 0, areaidB, 0, areaid.getBytes("GB2312").length);
			ds.write(areaidB, 0, 20);
			ds.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}

	@Override
	public int getDataLen() {
		return super.getDataLen() + 20*2;
	}
}
