/*
 * Reports a cloud answer's Type to the shared action holder through setResult unless the Type is
 * 1; the datagram and the stream are not read.
 */
package com.taldera.unlock.proc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetUploadActionProc {

    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket dp,CloudBasePack base,InputStream Is){
        if(base.Type != 1){
            CdiNetGlobalCore.action.setResult(base.Type);
        }
    }
}
