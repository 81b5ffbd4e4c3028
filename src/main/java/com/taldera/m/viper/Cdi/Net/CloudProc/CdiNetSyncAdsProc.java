/*
 * Parses every ads-sync reply, whatever its Type, into CloudSyncAdsPack and passes its result code
 * and 20-byte message to syncAds.setResult. A parse failure can leave the result at 0 and the
 * message null.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudSyncAdsPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetSyncAdsProc {
    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        CloudSyncAdsPack m_CloudSyncAdsPack = new  CloudSyncAdsPack(base, mem_inter);

        CdiNetGlobalCore.syncAds.setResult(m_CloudSyncAdsPack.result, m_CloudSyncAdsPack.messge);
    }
}
