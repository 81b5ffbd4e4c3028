/*
 * Routes a community-info reply by header Type to the shared gbGetCommunity and gbUploadData
 * objects. Type 2 parses the body, Type 3 reports no result, and Type 21 calls
 * SetUploadCommunityInfo on gbUploadData; any other type makes no call.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityInfoPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsCommunityInfoProc {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack info, InputStream mem_inter) {
        if (info.Type == 2) {
            CloudReqCommunityInfoPack reg_info = new CloudReqCommunityInfoPack(info, mem_inter);
            // A parsed pack whose community ID is null or empty is reported as null, the same as
            // Type 3.
            if (reg_info.communityID == null || reg_info.communityID.equals("")) {
                reg_info = null;
            }
            CdiNetGlobalCore.gbGetCommunity.setResult(reg_info);
        } else if (info.Type == 3) {
            // The cast selects the setResult overload for CloudReqCommunityInfoPack.
            CdiNetGlobalCore.gbGetCommunity.setResult((CloudReqCommunityInfoPack)null);
        } else if (info.Type == 21) {
            CdiNetGlobalCore.gbUploadData.SetUploadCommunityInfo();
        }
    }
}
