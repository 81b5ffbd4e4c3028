/*
 * Handles the reply to a cancel-registration request by passing the header's Type code straight to
 * gCancelReg as the result, without reading any body bytes.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsCancelWillRegProc {
    public static void proc(DatagramPacket pack, CloudBasePack info, InputStream mem_inter) {
        CdiNetGlobalCore.gCancelReg.setResult(info.Type);
    }
}
