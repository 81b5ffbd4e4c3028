/*
 * Plain holder for one cloud rights entry, whose fields track most community rights columns. The
 * only constructor assigns every field from its arguments.
 */
package com.taldera.m.viper.Fn.Device;

public class CloudRightsRecord {
	public String cid;
	public String imei;
	public String mac;
	public String DoorID;
	public String ExpDate;
	public String DoorName;
	/**
	 * These 0 initialisers are always overwritten, since the only constructor assigns State and
	 * oem.
	 */
	public int State = 0;
	public int oem = 0;
	public String version;
	public int index;
	
	public CloudRightsRecord(String cid,
			String imei,
			String mac,
			String DoorID,
			String ExpDate,
			String DoorName,
			int State,
			int oem,
			String version,
			int index){
		this.cid = cid;
		this.imei = imei;
		this.mac = mac;
		this.DoorID = DoorID;
		this.ExpDate = ExpDate;
		this.DoorName = DoorName;
		this.State = State;
		this.oem = oem;
		this.version = version;
		this.index = index;
	}
}
