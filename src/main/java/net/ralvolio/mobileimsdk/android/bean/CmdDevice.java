/*
 * Gson-mapped record of one device, holding its type, address and name plus online, power and
 * deleted flags. It is the element type of CmdDeviceList, and TCP_CMD uses it as the payload of
 * DEL_DEVICE and PUSH_LIGHT_STATE.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdDevice extends CmdBase {

	// 类别
	@SerializedName("type")
	public int type = 0;

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 设备名称
	@SerializedName("dev_name")
	public String dev_name = "";

	// 设备是否在线，默认不在线
	@SerializedName("isOnline")
	public boolean isOnline = false;

	// 设备电源是否打开，默认false
	@SerializedName("isPowerOn")
	public boolean isPowerOn = false;

	// 设备是否被已经删除
	@SerializedName("isDelete")
	public boolean isDelete = false;

	/**
	 * Gson builds objects through this no-argument constructor and then sets only the keys present
	 * in the JSON. A device read without those keys therefore stays offline, powered off and not
	 * deleted.
	 */
	public CmdDevice() {
	}
}
