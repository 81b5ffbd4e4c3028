/*
 * Gson-mapped PUSH_DN_STATE report for floor heating, with online and power flags, indoor and set
 * temperatures and a boolean dehumidify-mode flag.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdStateDn extends CmdBase {

	// 设备类型
	@SerializedName("type")
	public int type = 3;

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 设备是否在线，默认不在线
	@SerializedName("isOnline")
	public boolean isOnline = false;

	// 设备电源是否打开，默认false
	@SerializedName("isPowerOn")
	public boolean isPowerOn = false;

	// 室内温度
	@SerializedName("indoor_temp")
	public int indoor_temp = 0;

	// 设定温度
	@SerializedName("set_temp")
	public int set_temp = 0;

	// 除湿模式
	@SerializedName("fd_mode")
	public boolean fd_mode = false;

	public CmdStateDn() {

	}
}
