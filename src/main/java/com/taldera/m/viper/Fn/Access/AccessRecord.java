/*
 * Holds one door access entry: community, door ID and name, IP, OEM ID, whether a house is bound,
 * position and image ID. A lighter form holds only a community's ID and name. FnCenterAlert reads
 * communityID and communityName from these records. isOpen always starts false.
 */
package com.taldera.m.viper.Fn.Access;

public class AccessRecord
{
	public String communityID;
	public String DoorID;
	public String DoorName;
	public String expDate; // 授权到期
	public String Ip;
	public int OemID;
	public boolean isOpen; // 门锁是否打开
	public boolean isRight; // 是否绑定房屋
	public int position; // 距离位置
	public int imageID;
	public String communityName;

	public AccessRecord(int oemId, String communityID, String doorId,
			String doorname, String ip, boolean bindHouse, int position,
			int imageID)
	{
		isOpen = false;
		this.OemID = oemId;
		this.communityID = communityID;
		this.DoorID = doorId;
		this.Ip = ip;
		this.DoorName = doorname;
		this.isRight = bindHouse;
		this.imageID = imageID;
		this.position = position;
	}

	/**
	 * Community-only form; door fields keep Java defaults: null strings, 0 ints, false flags.
	 */
	public AccessRecord(String communityID, String communityName)
	{
		isOpen = false;
		this.communityID = communityID;
		this.communityName = communityName;
	}
}
