/*
 * Gson-mapped RTN_SCENE_LIST reply that carries a batch of CmdScene entries and an isLast flag.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CmdSceneList extends CmdBase {

	@SerializedName("sceList")
	public List<CmdScene> sceList = new ArrayList<CmdScene>();

	/**
	 * Stays true when the incoming JSON has no isLast key.
	 */
	@SerializedName("isLast")
	public boolean isLast = true;
}
