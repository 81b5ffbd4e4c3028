/*
 * Handles one page of a community door-rights list. Parsing reads a 20-byte community id, a
 * 20-byte imei and a 20-byte count string, then the little-endian shorts totalCount, index and
 * currntCount. It then reads currntCount records, each a door id, expiry date, state and 40-byte
 * GB2312 door name, and turns each into a RightsRecord. Serializing writes the same header without
 * the count string, plus one 82-byte record per entry in rights; getDataLen follows the written
 * form.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.mode.RightsRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CloudAnsCommunityRightsPack extends CloudBasePack {
	
	public String communityID;
	public String imei;
	public int totalCount;
	public int index;
	public int currntCount;
	/**
	 * Filled by the parsing constructor, or by callers before getData; getData writes every
	 * element.
	 */
	public ArrayList<RightsRecord> rights = new ArrayList<RightsRecord>();

	public CloudAnsCommunityRightsPack() {
	}

	public CloudAnsCommunityRightsPack(InputStream data) {
		this(new CloudBasePack(data), data);
	}

	public CloudAnsCommunityRightsPack(CloudBasePack pack, InputStream data) {
		super(pack);
		try {
			DataInputStream ds = new DataInputStream(data);
			byte[] t_communityID = new byte[20];
			ds.read(t_communityID, 0, 20);
			communityID = new String(t_communityID);
			byte[] t_imei = new byte[20];
			ds.read(t_imei, 0, 20);
			imei = new String(t_imei);
			byte[] t_Count = new byte[20];
			ds.read(t_Count, 0, 20);
			// The 20-byte count text is kept only as an argument to each RightsRecord, and getData
			// does not write it back.
			String Count = new String(t_Count);
			totalCount = Short.reverseBytes(ds.readShort());
			index = Short.reverseBytes(ds.readShort());
			currntCount = Short.reverseBytes(ds.readShort());
			RightsRecord right;
			// An exception partway through this loop is logged, and rights keeps the records added
			// before it.
			for (int i = 0; i < currntCount; i++) {
				byte[] t_DoorID = new byte[20];
				ds.read(t_DoorID, 0, 20);
				String DoorID = new String(t_DoorID);
				byte[] t_ExpDate = new byte[20];
				ds.read(t_ExpDate, 0, 20);
				String ExpDate = new String(t_ExpDate);
				short State = Short.reverseBytes(ds.readShort());
				byte[] t_DoorName = new byte[40];
				ds.read(t_DoorName, 0, 40);
				// Only the door name is decoded as GB2312; the id and the date use the platform
				// charset.
				String DoorName = new String(t_DoorName, "GB2312");

				// Besides the parsed fields, every record gets the same fixed arguments 0, "16"
				// and "".
				right = new RightsRecord(DoorID, DoorName, ExpDate, State,Count,0,"16","",communityID);
				rights.add(right);
			}

		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			DataOutputStream ds = new DataOutputStream(buffer);
			ds.write(super.getData());
			byte[] t_communityID = new byte[20];
			System.arraycopy(communityID.getBytes("GB2312"), 0, t_communityID,
					0, communityID.getBytes("GB2312").length);
			ds.write(t_communityID, 0, 20);
			byte[] t_imei = new byte[20];
			System.arraycopy(imei.getBytes("GB2312"), 0, t_imei, 0, imei
					.getBytes("GB2312").length);
			ds.write(t_imei, 0, 20);

			ds.writeShort(Short.reverseBytes((short) totalCount));
			ds.writeShort(Short.reverseBytes((short) index));
			ds.writeShort(Short.reverseBytes((short) currntCount));
			for (RightsRecord right : rights) {
				byte[] t_DoorID = new byte[20];
				System.arraycopy(right.DoorID.getBytes("GB2312"), 0, t_DoorID,
						0, right.DoorID.getBytes("GB2312").length);
				ds.write(t_DoorID, 0, 20);
				byte[] t_ExpDate = new byte[20];
				System.arraycopy(right.ExpDate.getBytes("GB2312"), 0, t_ExpDate,
						0, right.ExpDate.getBytes("GB2312").length);
				ds.write(t_ExpDate, 0, 20);
				ds.writeShort(Short.reverseBytes((short) right.State));
				byte[] t_DoorName = new byte[40];
				System.arraycopy(right.DoorName.getBytes("GB2312"), 0,
						t_DoorName, 0,
						right.DoorName.getBytes("GB2312").length);
				ds.write(t_DoorName, 0, 40);
			}
			ds.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
					+ e.getMessage());
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}

	@Override
	public int getDataLen() {
		// Example: 3 records give 40 + 6 + 82 × 3 = 292 bytes beyond the base header. The count
		// comes from currntCount, so it must equal rights.size() for the length to match getData.
		return super.getDataLen() + 20 * 2 + 2 * 3
				+ (20 + 20 + 2 + 40) * currntCount;
	}
}
