/*
 * Gson-mapped PUSH_AIR_STATE report for an air conditioner, with online and power flags, indoor
 * and set temperatures, and fan speed and mode as plain integers.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdStateAir extends CmdBase {

	// 设备类型
	@SerializedName("type")
	public int type = 1;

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

	// 风速
	@SerializedName("air_speed")
	public int air_speed = 0;

	// 模式
	@SerializedName("air_mode")
	public int air_mode = 0;

	public CmdStateAir() {

	}
}
