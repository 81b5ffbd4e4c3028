/*
 * Gson-mapped SET_SCENE payload that pairs the previous and the new CmdScene for one change.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdSceneModify extends CmdBase {

	// 旧情景，为空表示新增一个情景
	@SerializedName("oldSce")
	public CmdScene oldSce = null;

	//新情景，为空表示该情景已删除
	@SerializedName("newSce")
	public CmdScene newSce = null;

	/**
	 * Both sides start null, so JSON that lacks a key reads as an add (no oldSce) or a delete (no
	 * newSce).
	 */
	public CmdSceneModify() {

	}
}
