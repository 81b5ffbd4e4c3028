/*
 * Gson-mapped SCENE_SELECT payload that holds a device address and an integer index, which is zero
 * when the JSON omits it.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdSceneSelect extends CmdBase {
	// recv
	@SerializedName("dev_addr")
	public String dev_addr = "";

	@SerializedName("index")
	public int index = 0;

	public CmdSceneSelect() {

	}
}
