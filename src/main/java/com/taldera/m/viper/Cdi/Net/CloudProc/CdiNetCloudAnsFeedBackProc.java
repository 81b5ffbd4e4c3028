/*
 * Calls gbFeedback.SetFeedBack(1) when the reply Type is 2; any other type makes no call, and the
 * body is never read.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsFeedBackProc {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        if (base.Type == 2) {

            CdiNetGlobalCore.gbFeedback.SetFeedBack(1);

        }
    }
}
