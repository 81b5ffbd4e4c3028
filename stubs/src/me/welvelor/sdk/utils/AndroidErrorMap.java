// Stand-in for the Hekr SDK table me.welvelor.sdk.utils.AndroidErrorMap (renamed Hekr SDK; no registry serves it):
// error code to message; HekrCommonDevConfig reports 20001 when provisioning found no device.
package me.welvelor.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class AndroidErrorMap {

	public static final Map<Integer, String> errMap = new HashMap<Integer, String>();

	static {
		errMap.put(20001, "配网超时，未发现新设备");
	}
}
