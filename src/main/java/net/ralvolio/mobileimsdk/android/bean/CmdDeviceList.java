/*
 * Gson-mapped RTN_DEVICE_LIST reply that carries a batch of CmdDevice entries and an isLast flag.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CmdDeviceList extends CmdBase {
	
	/**
	 * Starts as an empty ArrayList, so a new object can be filled with add() straight away.
	 */
	@SerializedName("devList")
	public List<CmdDevice> devList = new ArrayList<CmdDevice>();

	/**
	 * Stays true when the incoming JSON has no isLast key.
	 */
	@SerializedName("isLast")
	public boolean isLast = true;
	
}
