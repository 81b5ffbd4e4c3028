/*
 * Gson-mapped record of one scene, holding its name, the devices it covers and selection and
 * deleted flags. TCP_CMD uses it as the DEL_SCENE payload, and it appears inside CmdSceneList and
 * CmdSceneModify.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class CmdScene extends CmdBase {

	// 情景名字
	@SerializedName("sce_name")
	public String sce_name = "";

	// 包含的设备地址，以“,”隔开
	@SerializedName("devContains")
	public String devContains = "";

	// 是否处理选中状态
	@SerializedName("isExpand")
	public boolean isExpand = false;

	// 表示是否被已经删除
	@SerializedName("isDelete")
	public boolean isDelete = false;



	public CmdScene() {

	}
}
