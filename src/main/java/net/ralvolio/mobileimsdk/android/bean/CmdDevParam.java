/*
 * Gson-mapped payload for GET_APPLI_STATE that names a device by its integer type and its address.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdDevParam extends CmdBase {

	// 设备类别
	@SerializedName("type")
	public int type = 0;

	// 设备地址
	@SerializedName("dev_addr")
	public String dev_addr = "";

	public CmdDevParam() {

	}
}
