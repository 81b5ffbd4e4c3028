/*
 * Holds one Bluetooth door device record: its location IDs, owner's phone and unit, MAC address,
 * name and coordinates. toString joins only the location and address fields.
 */
package com.taldera.o2o.bluetooth.db.bean;

/**
 * 蓝牙Bean
 * 
 */
public class BluDevice {
	public int id;
	// 小区ID
	public String CommunityID = "";
	// 栋ID
	public String GroupID = "";
	// 设备ID
	public String DoorID = "";
	// 电话号码
	public String phone = "";
	// 房号
	public String unit = "";
	// 设备mac地址
	public String blu_mac = "";
	// 设备名称
	public String name;
	// 经度
	public double longitude = 0.00;
	// 纬度
	public double latitude = 0.00;

	public BluDevice() {
		super();
	}

	public BluDevice(String name, String communityId, String groupId,
			String doorId, String phone, String unit) {
		super();
		this.name = name;
		CommunityID = communityId;
		GroupID = groupId;
		DoorID = doorId;
		this.phone = phone;
		this.unit = unit;
	}

	@Override
	public String toString() {
		// Name, phone and unit are left out. For example, IDs "1", "2", "3" with an empty MAC and
		// zero coordinates give "1|2|3||0.0|0.0".
		return CommunityID + "|" + GroupID + "|" + DoorID + "|" + blu_mac
				+ "|" + longitude + "|"  + latitude;
	}

}
