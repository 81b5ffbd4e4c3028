/*
 * Parses a community-list reply and forwards the pack, together with its Type, to
 * gbGetCommunityRecord.setComnunityResult for types 2, 3 and 4.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityListPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsCommunityRecordProc
{
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack info, InputStream mem_inter)
    {

        // The body is parsed before the switch, so the stream is consumed even for types that are
        // then ignored.
        CloudReqCommunityListPack  md = new CloudReqCommunityListPack(info, mem_inter);
        switch (info.Type)
        {
            case  2:
                 CdiNetGlobalCore.gbGetCommunityRecord.setComnunityResult(info.Type, md);
                break;
            case  3:
            case  4:
                // Types 3 and 4 make the same call as type 2; any other type falls to the empty
                // default, and the parsed pack is dropped.
                CdiNetGlobalCore.gbGetCommunityRecord.setComnunityResult(info.Type,md);
                break;
            default:
        }
    }
}
