/*
 * Sends a cancel-registration request for a mobile number and area to the cloud server and blocks
 * until a reply code arrives or retries run out. CancelWillReg resets state through init and then
 * sends. setResult, called from another thread, stores the code and signals mNotify, which ends
 * the wait.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudAnsCancelWillRegPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.ViperApplication;

public class CdiNetCancelRegister {

    private CdiNetNotifyType mNotify = new CdiNetNotifyType();

    private int intResult = 3;

    private String ServerIp;
    private int port = 11050;
    private int get_opera;

    private int cancel_willreg = 111;

    private void init(int opera_type) {
        get_opera = opera_type;
        intResult = 0;
        mNotify.ClearNotifyCommType();
        ServerIp = ViperApplication.getInstance().getFnSet().getPropertyServAddr();
        port = CdiNetCloudSend.getSendPort();
    }

    private void SetNotifyCommType(int stype) {
        mNotify.SetNotifyCommType(stype);
    }

    private Integer GetNotifyCommType(int wait_tmsec) {
        return mNotify.GetNotifyCommType(wait_tmsec);
    }

    //取消注销
    public int CancelWillReg(String userCode, String areaId) {
        init(cancel_willreg);
        CloudAnsCancelWillRegPack ansCancelWillRegPack = new CloudAnsCancelWillRegPack();
        ansCancelWillRegPack.setBasePack(CloudCmdPack.CDINETCLOUDCMD_CANCELREGISTER, (short) 1, ansCancelWillRegPack.getDataLen());
        ansCancelWillRegPack.mobile = userCode;
        ansCancelWillRegPack.areaid = areaId;
        // Two sends with a 2000 ms wait each, so it gives up after about 4 s.
        for (int i = 0; i < 2; i++) {
            TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, port, ansCancelWillRegPack.getData());
            if (GetNotifyCommType(2000) == CdiNetNotifyType.PTLTYPE.REPLY) {
                break;
            }
        }
        // Adds 3000 to the reply code. With no reply, intResult stays 0 from init, so the result
        // is 3000.
        return intResult + 3000;
    }

    public void setResult(int Code){
        // Ignored until CancelWillReg has run init, because get_opera starts at 0.
        if(get_opera == cancel_willreg){
            intResult = Code;
            SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
        }
    }

}
