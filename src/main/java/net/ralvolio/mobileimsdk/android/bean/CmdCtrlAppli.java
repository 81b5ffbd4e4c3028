/*
 * Gson-mapped payload for the SET_APPLI_CTRL device-control command, holding a device type, an
 * address, an action string and a value string.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdCtrlAppli extends CmdBase {

	// 设备类型
	@SerializedName("type")
	public int type = 1;

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 动作
	@SerializedName("Action")
	public String Action = "";

	// 值
	@SerializedName("vals")
	public String vals = "";

	public CmdCtrlAppli() {

	}
}
