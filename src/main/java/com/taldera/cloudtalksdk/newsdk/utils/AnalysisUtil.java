package com.taldera.cloudtalksdk.newsdk.utils;

import android.os.SystemClock;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;

import java.util.List;

/**
 * Turns received session states into the local, other and session call states.
 */
public class AnalysisUtil {
    private static final String TAG = AnalysisUtil.class.getSimpleName();

    /**
     * Takes one received talk queue. The calling side is zcall, the called side bcall[0]; which
     * of them is this terminal follows from the session identity. The other side's state and
     * actions update otherCallStatus and go to onOtherStatusChanged, this side's actions go to
     * onLocalStatusChanged.
     */
    public static void analysis(PullResponseModel.TalkqueueBean talkqueue) {
        PullResponseModel.TalkqueueBean.CallBean zcall = talkqueue.getZcall();
        List<PullResponseModel.TalkqueueBean.CallBean> bcalls = talkqueue.getBcall();
        PullResponseModel.TalkqueueBean.CallBean bcall = (bcalls == null || bcalls.isEmpty()) ? null : bcalls.get(0);
        boolean host = CloudTalk.Session.identity == IDENTITY.HOST;
        PullResponseModel.TalkqueueBean.CallBean self = host ? zcall : bcall;
        PullResponseModel.TalkqueueBean.CallBean other = host ? bcall : zcall;

        if (other != null) {
            if (other.getStatus() != CALL_STATUS.ANY.CODE) {
                CloudTalk.Session.otherCallStatus = CALL_STATUS.valueOf(other.getStatus());
            }
            if (other.getActions() != null) {
                for (PullResponseModel.TalkqueueBean.CallBean.ActionsBean a : other.getActions()) {
                    ACTION action = ACTION.valueOf(a.getAction());
                    boolean ok = a.getStatus() == 1;
                    if (ok && action == ACTION.CONNECT_SIGN) {
                        CloudTalk.Session.receivedTalkMessage = true;
                        ActionTimeoutFlagsesUtil.remove("CONNECT_TIMEOUT");
                    }
                    if (ok && action.STATUS != CALL_STATUS.ANY) {
                        CloudTalk.Session.otherCallStatus = action.STATUS;
                    }
                    CloudTalk.onCloudTalkStatusChangedListener.onOtherStatusChanged(action, ok);
                }
            }
        }
        if (self != null && self.getActions() != null) {
            for (PullResponseModel.TalkqueueBean.CallBean.ActionsBean a : self.getActions()) {
                CloudTalk.onCloudTalkStatusChangedListener.onLocalStatusChanged(ACTION.valueOf(a.getAction()), a.getStatus() == 1);
            }
        }
    }

    /**
     * In a session, this terminal counts as offline when nothing arrived for offlineTimeMs.
     */
    public static void updateLocalCallStatus() {
        long last = CloudTalk.Session.lastLocalOnlineTimeStamp;
        if (last <= 0 || CloudTalk.Session.localCallStatus == CALL_STATUS.OFFLINE) {
            return;
        }
        long silence = SystemClock.elapsedRealtime() - last;
        if (silence > CloudTalk.Session.offlineTimeMs) {
            LogUtil.w(TAG, "nothing received for " + silence + " ms, OFFLINE");
            SessionUtil.setLocalCallStatus(CALL_STATUS.OFFLINE);
        }
    }

    /**
     * The session has ended when either side ended it, or the other side is busy or offline; it
     * is in a call when either side is; otherwise it is waiting (ONLINE).
     */
    public static void updateCallStatus() {
        CALL_STATUS local = CloudTalk.Session.localCallStatus;
        CALL_STATUS other = CloudTalk.Session.otherCallStatus;
        CALL_STATUS status;
        if (other == CALL_STATUS.BUSY) {
            status = CALL_STATUS.BUSY;
        } else if (local == CALL_STATUS.ENDCALL || other == CALL_STATUS.ENDCALL || other == CALL_STATUS.OFFLINE) {
            status = CALL_STATUS.ENDCALL;
        } else if (local == CALL_STATUS.INCALL || other == CALL_STATUS.INCALL) {
            status = CALL_STATUS.INCALL;
        } else {
            status = CALL_STATUS.ONLINE;
        }
        CloudTalk.Session.callStatus = status;
    }
}
