/*
 * Reports a pre-registration reply to gWillReg.setPreRegisterResult on every Type. Type 2 parses
 * the body and passes its error messages and result code, and every other type passes an empty
 * list with result 0.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudAnsWillRegPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.util.ArrayList;

public class CdiNetCloudAnsWillRegProc {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        if (base.Type == 2) {

            CloudAnsWillRegPack m_checkStatusPack = new CloudAnsWillRegPack(base, mem_inter);
            CdiNetGlobalCore.gWillReg.setPreRegisterResult(m_checkStatusPack.getErrorMsg(), m_checkStatusPack.result);

        } else if (base.Type == 3) {
            // This call and the one in the final branch are identical, so gWillReg gets a result
            // for every type.
            CdiNetGlobalCore.gWillReg.setPreRegisterResult(new ArrayList<>(), 0);
        } else {
            CdiNetGlobalCore.gWillReg.setPreRegisterResult(new ArrayList<>(), 0);
        }
    }
}
