/*
 * Handles the center-alert reply. Only when the header Type is 2 is the body parsed into
 * CloudReqCenterAlertPack, and its total count, local count and name data go to the application's
 * center-alert handler; other types are dropped and the stream is left unread.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCenterAlertPack;
import com.taldera.o2o.app.ViperApplication;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsCenterAlertProc {
    public static String Tag = "CdiNetCloudAnsCenterAlertProc :";

    public static void proc(DatagramPacket pack, CloudBasePack info, InputStream mem_inter) {
        if (info.Type == 2) {
            CloudReqCenterAlertPack reg_info = new CloudReqCenterAlertPack(info, mem_inter);
            ViperApplication.getInstance().getFnCenterAlert().SetResult(reg_info.TotalPackage, reg_info.localPackage, reg_info.tmpCenterNamePack); // 设置返回
        }
    }
}
