/*
 * When the rights reply Type is 2, calls SetUploadCommunityRights on gbUploadData; any other type
 * makes no call, and no body bytes are read.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsRightsProc {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        if (base.Type == 2) {

            CdiNetGlobalCore.gbUploadData.SetUploadCommunityRights();

        }
    }

}
