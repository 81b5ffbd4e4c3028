/*
 * Parses a reply that holds a 20-byte GB2312 area name followed by a little-endian short kept in
 * len.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import java.io.DataInputStream;
import java.io.InputStream;

public class CloudReqAreaNamePack extends  CloudBasePack
{
	public static final String Tag="CloudReqAreaNamePack";

	public String AreaName;

	private boolean isValid=false;

	private int len;
	
	public CloudReqAreaNamePack(CloudBasePack cldPack,
			InputStream is) {
		super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			byte[] area = new byte[20];
			dInputStream.read(area, 0, area.length);
			
			len = Short.reverseBytes(dInputStream.readShort());
			AreaName = (new String(area, "GB2312")).trim();
			// isValid becomes true only when both reads complete without an exception, and
			// GetIsValid reports it.
			isValid=true;

		} catch (Exception e) {
			e.printStackTrace();
			isValid=false;
		}
	}
	public boolean GetIsValid(){
		return  isValid;
	}
}
