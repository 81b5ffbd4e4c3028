/*
 * Routes a received cloud packet to the handler for its command code. The caller has already
 * parsed the base header from the stream, so each handler gets the raw datagram, the parsed header
 * and the same stream, positioned wherever that parsing left it. Dispatch is a single if-else
 * chain on base.Cmd, so at most one branch runs per packet. The exception is the open-lock
 * command, whose branch calls two handlers. A command that matches no constant is ignored without
 * any log beyond the first line.
 */
package com.taldera.m.viper.Cdi.Net.CloudService;

import com.taldera.library.utils.LogUtil;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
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

    /**
     * base must be non-null, because its Cmd and Type are read at once. The stream is not reset
     * here, so handlers read the body from its current position.
     */
    public static void Filter(DatagramPacket dp, CloudBasePack base, InputStream stream) {
        // Logs every packet at error level, matched or not, casting Cmd and Type to int so they
        // print as numbers rather than characters.
        LogUtil.e("CdiNetCloudProcess===========base.cmd==" + (int) base.Cmd + "===base.type=" + (int) base.Type);
        // The branches are checked top to bottom with ==. If two command constants shared a value,
        // only the earlier branch would ever run.
        if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_IDVONLINE) {
            CdiNetCloudAnsIdvOnlineProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_FEEDBACK) {
            CdiNetCloudAnsFeedBackProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_UPLOADACTIONRECORD) {
            CdiNetCloudAnsUploadActionProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_GETRIGHTS) {
            CdiNetCloudAnsCommunityRightsProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_GETCOMMUNITY) {
            CdiNetCloudAnsCommunityProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_GETCOMMUNITYINFO) {
            CdiNetCloudAnsCommunityInfoProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_GETDOORSTATE) {
            CdiNetCloudAnsDoorStateProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_WILLREG) {
            CdiNetCloudAnsWillRegProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_WILLREGCHECKOUT) {
            CdiNetCloudAnsWillRegCheckout
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_CHKCENTERALERT) {
            CdiNetCloudAnsCenterAlertProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_UPLOADRIGHTS) {
            CdiNetCloudAnsRightsProc
                    .proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_DOWNLOADRIGHTS) {
            CdiNetCloudAnsCommunityRecordRightsProc.proc(dp,
                    base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_DOWNLOADCOMMUNITY) {
            CdiNetCloudAnsCommunityRecordProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_CANCELREGISTER) {
            CdiNetCloudAnsCancelWillRegProc.proc(dp, base,
                    stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_GETRIGHTS__FOR_SDK) {
            // The SDK variants use separate handler classes from the unlock.proc package, keyed by
            // their own command constants.
            CdiNetCloudAnsCommunityRightsProcForSdk.proc(dp,
                    base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_WILLREG__FOR_SDK) {
            CdiNetCloudAnsWillRegProcForSdk.proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_CANCELREGISTER_FOR_SDK) {
            CdiNetCloudAnsCancelWillRegProcForSdk.proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_CLOUDOPENLOCK) {
            // Both open-lock handlers run in this order on the same stream object, so the second
            // reads from wherever the first stopped. Reordering them changes what each one sees.
            CdiNetCloudAnsOpenLockProcForSdk.proc(dp, base, stream);
            com.taldera.m.viper.Cdi.Net.CloudProc.CdiNetCloudAnsOpenLockProc.proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.CDINETCLOUDCMD_UPLOAD_ACTION) {
            CdiNetUploadActionProc.proc(dp, base, stream);
        } else if (base.Cmd == CloudCmdPack.SYNC_ADS_TO_S) {
            // Commands that match none of the constants fall through here with no handler and no
            // error.
            CdiNetSyncAdsProc.proc(dp, base, stream);
        }
    }
}
