package com.taldera.m.viper.Cdi.Net.CloudService;

import com.taldera.library.utils.LogUtil;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCancelWillRegProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCenterAlertProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCommunityInfoProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCommunityProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCommunityRecordProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCommunityRecordRightsProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsCommunityRightsProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsDoorStateProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsFeedBackProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsIdvOnlineProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsRightsProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsUploadActionProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsWillRegCheckout;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsWillRegProc;
import com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetSyncAdsProc;
import com.taldera.unlock.proc.CdiNetCloudAnsCancelWillRegProcForSdk;
import com.taldera.unlock.proc.CdiNetCloudAnsCommunityRightsProcForSdk;
import com.taldera.unlock.proc.CdiNetCloudAnsOpenLockProcForSdk;
import com.taldera.unlock.proc.CdiNetCloudAnsWillRegProcForSdk;
import com.taldera.unlock.proc.CdiNetUploadActionProc;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCloudProcess {
    public static String Tag = "CdiNetCloudProcess :";

    public static void Filter(DatagramPacket dp, CloudBasePack base, InputStream stream) {
        LogUtil.e("CdiNetCloudProcess===========base.cmd==" + (int) base.Cmd + "===base.type=" + (int) base.Type);
        if (base.Cmd == 2) {
            CdiNetCloudAnsIdvOnlineProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 114) {
            CdiNetCloudAnsFeedBackProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 115) {
            CdiNetCloudAnsUploadActionProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 111) {
            CdiNetCloudAnsCommunityRightsProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == 112) {
            CdiNetCloudAnsCommunityProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == 113) {
            CdiNetCloudAnsCommunityInfoProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == 120) {
            CdiNetCloudAnsDoorStateProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 116) {
            CdiNetCloudAnsWillRegProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 117) {
            CdiNetCloudAnsWillRegCheckout
                    .proc(dp, base, stream);
        } else if (base.Cmd == 122) {
            CdiNetCloudAnsCenterAlertProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 134) {
            CdiNetCloudAnsRightsProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == 136) {
            CdiNetCloudAnsCommunityRecordRightsProc.proc(dp,
                    base, stream);
        } else if (base.Cmd == 135) {
            CdiNetCloudAnsCommunityRecordProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == 137) {
            CdiNetCloudAnsCancelWillRegProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == 140) {
            CdiNetCloudAnsCommunityRightsProcForSdk.proc(dp,
                    base, stream);
        } else if (base.Cmd == 138) {
            CdiNetCloudAnsWillRegProcForSdk.proc(dp, base, stream);
        } else if (base.Cmd == 139) {
            CdiNetCloudAnsCancelWillRegProcForSdk.proc(dp, base, stream);
        } else if (base.Cmd == 121) {
            CdiNetCloudAnsOpenLockProcForSdk.proc(dp, base, stream);
            com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsOpenLockProc.proc(dp, base, stream);
        } else if (base.Cmd == 143) {
            CdiNetUploadActionProc.proc(dp, base, stream);
        } else if (base.Cmd == 313) {
            CdiNetSyncAdsProc.proc(dp, base, stream);
        }
    }
}
