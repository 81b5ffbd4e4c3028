/*
 * Uploads one user-behaviour record to the unlock server and waits for its acknowledgement. upload
 * arms the handler and sends the action packet up to three times, waiting 2500 ms each time. It
 * returns the code that setResult stored when the reply arrived, or TIMEOUT if no reply came. The
 * mActions tag makes setResult ignore replies that arrive outside an upload.
 */
package com.taldera.unlock.handler;

import com.taldera.library.utils.LogUtil;
import com.taldera.m.viper.Cdi.Net.CdiNetNotifyType;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.ErrorListing;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.pack.CloudActionkPack;

public class CdiNetUploadAction {
    private CdiNetNotifyType mNotify = new CdiNetNotifyType();
    /**
     * Same value as the open-lock handler's tag; here it only marks that an upload is waiting for
     * a reply.
     */
    private static int Server_Internet_OpenLock = 2;
    private int mActions = 1;
    private int errorCode;

    public void setResult(int code) {
        if (mActions != Server_Internet_OpenLock) {
            return;
        }
        errorCode = code;
        SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
    }

    private void init(int w) {
        mActions = w;
        errorCode = ErrorListing.TIMEOUT;
        mNotify.ClearNotifyCommType();
    }

    private void SetNotifyCommType(int completion) {
        mNotify.SetNotifyCommType(completion);
    }

    private Integer GetNotifyCommType(int time) {
        return mNotify.GetNotifyCommType(time);
    }


    /**
     * 行为收集
     */
    public int upload(String mobile, String comId, String action, String dataid) {
        LogUtil.e("phone=" + mobile + "===cid=" + comId + "===type=" + action);
        init(Server_Internet_OpenLock);

        CloudActionkPack pack = new CloudActionkPack(mobile, comId, action, dataid);
        // The header length is read from the pack after its constructor has received all four
        // values.
        pack.setBasePack(143, 1, pack.getDataLen());
        for (int i = 0; i < 3; i++) {
            TkNetSocketOpt.SendBufByCloudSocketDirect(UnlockManager.unlockIP,
                    UnlockManager.unlockPort, pack.getData());
            if (GetNotifyCommType(2500) == CdiNetNotifyType.PTLTYPE.REPLY) {
                // Disarms the handler so that later replies are ignored until the next upload.
                mActions = 0;
                break;
            }
        }

        return errorCode;
    }

}
