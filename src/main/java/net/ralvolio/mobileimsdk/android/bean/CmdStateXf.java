/*
 * Gson-mapped PUSH_XF_STATE report for fresh-air ventilation, with online and power flags and an
 * integer fan speed.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdStateXf extends CmdBase {


	// 设备类型
	@SerializedName("type")
	public int type = 2;

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 设备是否在线，默认不在线
	@SerializedName("isOnline")
	public boolean isOnline = false;

	// 设备电源是否打开，默认false
	@SerializedName("isPowerOn")
	public boolean isPowerOn = false;

	// 风速
	@SerializedName("xf_speed")
	public int xf_speed = 0;


	public CmdStateXf() {

	}
}
