/*
 * Builds an alarm packet for a caid and door command and broadcasts it to port 10000. It returns
 * whether another thread called setSuccess(true) while it waited.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.AlarmingPack;
import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class CdiNetAlarming {
    private boolean isSuccess=false;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean sendAlarming(String caid,boolean doorcmd){
        isSuccess=false;

        AlarmingPack alarmingPack = new AlarmingPack(caid,doorcmd);
        alarmingPack.setBasePack(NetCmdPack.CDINETCMD_SH_ALARMING, (short)1,alarmingPack.getDataLen(),"");

        // Sends up to 3 times, 1 s apart. isSuccess is reset first, so only a success set during
        // this call ends the loop early. Otherwise it returns false after about 3 s.
        for (int i = 0; i < 3; i++) {
            TkNetSocketOpt.SendBufByServerSocketDirect(TkNetSocketOpt.getBroadcastIpAddr(),
                    10000, alarmingPack.getData());

            try { Thread.sleep(1000); } catch (Exception e) {e.printStackTrace(); }
            if (isSuccess) {
                break;
            }
        }

        return  isSuccess;
    }
}
