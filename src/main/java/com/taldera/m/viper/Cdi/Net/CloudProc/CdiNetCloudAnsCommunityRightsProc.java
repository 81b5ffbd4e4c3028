/*
 * Dispatches a community-rights reply by header Type to gbGetCommunity.setResult(type, pack), so
 * every type reaches that call. Types 2 and 51 parse the body with the two-argument constructor,
 * and type 25 uses the three-argument form, which is given 25. Types 3, 4, 24 and any unlisted
 * value pass null and leave the body unread.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityRightsPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsCommunityRightsProc {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack info, InputStream mem_inter) {
        switch (info.Type) {
            case 2:
                CloudReqCommunityRightsPack reg_info = new CloudReqCommunityRightsPack(info, mem_inter);
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type, reg_info);
                break;
            case 3:
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type, null);
                break;
            case 4:
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type,null);
                break;
            case 24:
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type,null);
                break;
            case 25:
                // Type 25 is the only case that passes the type into the constructor.
                CloudReqCommunityRightsPack md = new CloudReqCommunityRightsPack(info,mem_inter,25);
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type, md);
                break;
            case 51:
                CloudReqCommunityRightsPack mdta = new CloudReqCommunityRightsPack(info,mem_inter);
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type, mdta);
                break;
            default:
                CdiNetGlobalCore.gbGetCommunity.setResult(info.Type, null);
        }
    }
}
