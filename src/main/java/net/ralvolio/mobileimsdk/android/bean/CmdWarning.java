/*
 * Gson-mapped WARNING payload that names a device, gives its sensor type as a string and says
 * whether it is alarming.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdWarning extends CmdBase {

	// recv
	@SerializedName("dev_addr")
	public String dev_addr = "";				// 设备地址

	// recv
	@SerializedName("type")
	public String type = "";					// 传感器类型

	@SerializedName("isWarning")
	public boolean isWarning = false;			// 是否报警

	public CmdWarning() {

	}

	/**
	 * Builds the text from dev_addr and isWarning only, so the sensor type does not appear; for
	 * example it gives CmdWarning{dev_addr='A1', isWarning=true}.
	 */
	@Override
	public String toString() {
		return "CmdWarning{" +
				"dev_addr='" + dev_addr + '\'' +
				", isWarning=" + isWarning +
				'}';
	}
}
