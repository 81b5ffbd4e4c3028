/*
 * Logs a cloud answer's Type and, unless it is 1, passes it to the shared unlock object's
 * SetOpenLock.
 */
package com.taldera.unlock.proc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsOpenLockProcForSdk {

    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket dp,CloudBasePack base,InputStream Is){
        // The log call comes before the check, so answers with Type 1 are logged even though they
        // are not forwarded.
        TkNetSocketOpt.ViperLogI(Tag,"base.Type:"+base.Type);

        if(base.Type != 1){
            CdiNetGlobalCore.unlock.SetOpenLock(base.Type);
        }
    }
}
