/*
 * Logs the Type of a door-state reply and passes it to gInternetOpenLock.SetCenterState for every
 * value except 1, which is only logged; the body is never read.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsDoorStateProc {
	public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

	public static void proc(DatagramPacket pack,CloudBasePack base , InputStream mem_inter) {
		TkNetSocketOpt.ViperLogI(Tag, "base.Type:" + base.Type);
		if(base.Type != 1){
			CdiNetGlobalCore.gInternetOpenLock.SetCenterState(base.Type);
		}
	}
}
