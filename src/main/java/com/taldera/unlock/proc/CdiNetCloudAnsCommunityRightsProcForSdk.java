/*
 * Reads a cloud answer into a CloudReqCommunityRightsPackForSdk and passes it, with the header's
 * Type, to the shared getRights result holder.
 */
package com.taldera.unlock.proc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.unlock.pack.CloudReqCommunityRightsPackForSdk;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsCommunityRightsProcForSdk {

    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket dp,CloudBasePack base,InputStream Is){
        // Unlike the other answer handlers here, this one has no Type check, so a pack is built
        // and delivered for every Type, including 1.
        CloudReqCommunityRightsPackForSdk basepack = new CloudReqCommunityRightsPackForSdk(base,Is);

        CdiNetGlobalCore.getRights.setResult(base.Type,basepack);
    }
}
