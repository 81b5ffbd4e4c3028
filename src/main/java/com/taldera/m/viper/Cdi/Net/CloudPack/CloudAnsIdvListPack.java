/*
 * Holds a community id, a TmName and a list of IdvInfoPack entries. Parsing reads a little-endian
 * short CommunityId, a 20-byte GB2312 TmName cut at its first NUL, and a short count. It builds
 * that many entries from the same stream only when the count is between 1 and 40. Serializing
 * writes the same layout, and getDataLen adds each entry's own length to the 24-byte header.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkIPv4Util;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class CloudAnsIdvListPack extends CloudBasePack {

	public int CommunityId;
	public String TmName;
	public int IdvCount;
	public IdvInfoPack[] IdvInfo;
	
	public CloudAnsIdvListPack(int CommunityId,String TmName,int IdvCount,IdvInfoPack[] IdvInfo)
	{
		this.CommunityId    = CommunityId;
		this.TmName         = TmName;
		this.IdvCount       = IdvCount;
		this.IdvInfo        = IdvInfo;
	}
	
	public CloudAnsIdvListPack(InputStream data)
	{
		this(new CloudBasePack(data),data);
	}
	public CloudAnsIdvListPack(CloudBasePack pack,InputStream data) 
	{
		super(pack);
		try 
		{
                DataInputStream ds = new DataInputStream(data);
                CommunityId   = TkIPv4Util.toUnsigned(Short.reverseBytes(ds.readShort()));
                byte[] TmName = new byte[20];
                ds.read(TmName, 0, 20);
                // Everything after the first NUL is zeroed so leftover bytes past the terminator
                // cannot reach the string; trim then drops the NUL padding.
                for (int i = 0; i < TmName.length; i++) {
                    if (TmName[i] == (byte)0x00) {
                        Arrays.fill(TmName, i, TmName.length, (byte)0x00);
                        break;
                    }
                }
                this.TmName = new String(TmName,"GB2312").trim();
                IdvCount   = TkIPv4Util.toUnsigned(Short.reverseBytes(ds.readShort()));
                // A count of 0 or above 40 leaves IdvInfo null and reads no entries, though
                // IdvCount keeps the received value.
                if (IdvCount>0 && IdvCount<=40) 
                {
	                IdvInfo = new IdvInfoPack[IdvCount];
	                for (int i=0; i<IdvCount; i++) 
	                {
	                    IdvInfo[i] = new IdvInfoPack(ds);
	                }
                }
            
		} 
		catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
			e.printStackTrace();
		}	
	}
	
	@Override
	public byte[] getData() {        
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try 
		{
			DataOutputStream ds = new DataOutputStream(buffer);
			ds.write(super.getData());
			ds.writeShort(Short.reverseBytes((short)CommunityId));
			byte[] t_TmName = new byte[20];
			byte[] nameBytes = TmName.getBytes("GB2312");
			System.arraycopy(nameBytes,0, t_TmName, 0, Math.min(nameBytes.length, 20));
			ds.write(t_TmName, 0, 20);
			ds.writeShort(Short.reverseBytes((short)IdvCount));
			// Uses the same 1 to 40 bound as parsing; IdvInfo must hold at least IdvCount entries.
			if (IdvCount>0 && IdvCount<=40) {
				for (int i=0; i<IdvCount; i++) {
					byte[] ret = IdvInfo[i].getData();
					ds.write(ret);
				}
			}
			ds.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :",
					" err : " + e.getMessage());
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}
	
	@Override
	public int getDataLen(){
		int DataLenAll = 0;
		// Unlike getData, this loops for any non-zero IdvCount, so IdvInfo must hold that many
		// entries whenever IdvCount is not 0.
		if (IdvCount!=0) {
			for (int i=0; i<IdvCount; i++) {
				DataLenAll += IdvInfo[i].getDataLen();	
			}
		}
		// 4 + 20 is the two 2-byte shorts, CommunityId and IdvCount, plus the 20-byte name.
		DataLenAll += 4+20;       
	return DataLenAll + super.getDataLen();
	}
}
