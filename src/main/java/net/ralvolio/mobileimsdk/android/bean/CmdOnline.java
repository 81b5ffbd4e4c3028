/*
 * Gson-mapped PUSH_ONLINE payload that reports whether the device at dev_addr is online.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdOnline extends CmdBase {

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 在线状态，是否在线
	@SerializedName("isOnline")
	public boolean isOnline = false;

	public CmdOnline() {

	}
}
