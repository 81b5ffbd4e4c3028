/*
 * Gson-mapped payload that pairs a device address with an armed or disarmed flag; TCP_CMD sends it
 * under the ALERM command.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdAlerm extends CmdBase {

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	// 布撤防状态，序列化为 isAlerm
	@SerializedName("isAlerm")
	public boolean isPowerOn = false;

	public CmdAlerm() {

	}
}
