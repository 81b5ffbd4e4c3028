/*
 * Gson-mapped SET_DEVICE payload that pairs the previous and the new CmdDevice for one change.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdDeviceModify extends CmdBase {

	// 旧设备，为空表示新增一个设备
	@SerializedName("oldDev")
	public CmdDevice oldDev = null;

	//新设备，为空表示该设备已删除
	@SerializedName("newDev")
	public CmdDevice newDev = null;

	/**
	 * Both sides start null, so JSON that lacks a key reads as an add (no oldDev) or a delete (no
	 * newDev).
	 */
	public CmdDeviceModify() {

	}
}
