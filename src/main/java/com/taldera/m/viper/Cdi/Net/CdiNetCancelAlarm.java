package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.CancelAlarmPack;
import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class CdiNetCancelAlarm {
    private boolean isSuccess=false;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Broadcasts the cancel up to 3 times, 1 s apart, stopping once isSuccess is true. isSuccess
     * is reset here, so only an acknowledgement for this cancel stops the loop early.
     */
    public boolean sendCancelAlarm(String caid){
        isSuccess = false;
        CancelAlarmPack cancellAlarmPack = new CancelAlarmPack(caid);
        cancellAlarmPack.setBasePack(NetCmdPack.CDINETCMD_SH_DISALARM, (short)1,cancellAlarmPack.getDataLen(),"");

        for (int i = 0; i < 3; i++) {
            TkNetSocketOpt.SendBufByServerSocketDirect(TkNetSocketOpt.getBroadcastIpAddr(),
                    10000, cancellAlarmPack.getData());

            try { Thread.sleep(1000); } catch (Exception e) {e.printStackTrace(); }
            if (isSuccess) {
                break;
            }
        }

        return  isSuccess;
    }
}
