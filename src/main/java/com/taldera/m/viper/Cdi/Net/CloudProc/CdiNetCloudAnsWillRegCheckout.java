/*
 * Reports a pre-registration check reply to gWillReg.SetCheckOut. Type 2 parses the body and
 * passes its result and reason, while Type 3 passes 0 with an empty reason; any other type makes
 * no call.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudAnsWillRegCheckStatusPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsWillRegCheckout {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        if (base.Type == 2) {
            CloudAnsWillRegCheckStatusPack m_checkStatusPack = new CloudAnsWillRegCheckStatusPack(base, mem_inter);
            CdiNetGlobalCore.gWillReg.SetCheckOut(m_checkStatusPack.result, m_checkStatusPack.reason);
        } else if (base.Type == 3) {
            // Type 3 carries no body that is read here, so fixed values are reported.
            CdiNetGlobalCore.gWillReg.SetCheckOut(0, "");
        }
    }
}
