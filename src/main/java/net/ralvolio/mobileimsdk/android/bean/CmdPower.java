/*
 * Gson-mapped payload shared by PUSH_POWER and SET_POWER, pairing a device address with its power
 * state.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdPower extends CmdBase {

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 电源状态，是否打开
	@SerializedName("isPowerOn")
	public boolean isPowerOn = false;

	public CmdPower() {

	}
}
