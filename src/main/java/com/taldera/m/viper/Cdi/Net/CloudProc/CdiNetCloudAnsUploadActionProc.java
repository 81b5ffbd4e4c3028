/*
 * On Type 2, parses the action-record reply and passes its LocalPackage value to
 * gbUploadData.setUploadActions; any other type makes no call and leaves the stream unread.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqActionRecordPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsUploadActionProc {
    public static String Tag = "CdiNetCloudAnsUploadActionProc :";

    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        if (base.Type == 2) {
            CloudReqActionRecordPack reg_info = new CloudReqActionRecordPack(base, mem_inter);

            CdiNetGlobalCore.gbUploadData.setUploadActions(reg_info.LocalPackage);
        }
    }
}
