/*
 * Logs the Type of an online reply and acts only on Type 10. It parses an area-name body, and when
 * GetIsValid accepts it, stores the area name through the application's settings handler, then
 * asks the access handler to send the UI title broadcast.
 */
package com.taldera.m.viper.Cdi.Net.CloudProc;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqAreaNamePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.ViperApplication;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudAnsIdvOnlineProc {
    public static String Tag = "CdiNetCloudAnsIdvOnlineProc :";

    public static void proc(DatagramPacket pack, CloudBasePack base, InputStream mem_inter) {
        TkNetSocketOpt.ViperLogI(Tag, "base.Type:" + base.Type);
        if (base.Type == 10) {

            CloudReqAreaNamePack m_CloudReqAreaNamePack = new CloudReqAreaNamePack(base, mem_inter);
            // An invalid pack changes nothing. The broadcast is sent only after setAreaName, so it
            // follows the stored update.
            if (m_CloudReqAreaNamePack.GetIsValid()) {
                ViperApplication.getInstance().getFnSet().setAreaName(m_CloudReqAreaNamePack.AreaName);

                ViperApplication.getInstance().getFnAccess().SendUiTitleBroadcast();
            }
        }
    }
}
