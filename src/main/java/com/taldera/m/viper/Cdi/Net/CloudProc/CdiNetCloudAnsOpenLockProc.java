/*
 * Turns an open-lock reply Type into a result code for gInternetOpenLock: Type 2 gives 1, Type 3
 * gives -1 and Type 5 gives -2. Any other type makes no call, and the body is never read.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsOpenLockProc {
	public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

	public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
		TkNetSocketOpt.ViperLogI(Tag, "base.Type:" + base.Type);
		if(base.Type == 2){
			CdiNetGlobalCore.gInternetOpenLock.SetOpenLock(1);
		} else if (base.Type == 3) {
			CdiNetGlobalCore.gInternetOpenLock.SetOpenLock(-1);
		} else if (base.Type == 5) {
			CdiNetGlobalCore.gInternetOpenLock.SetOpenLock(-2);
		}
	}
}
