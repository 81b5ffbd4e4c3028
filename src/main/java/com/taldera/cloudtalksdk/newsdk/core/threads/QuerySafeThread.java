/*
 * Polls call status while a session is active and turns it into listener events. Each pass first
 * requires at least one action timeout in ActionTimeoutFlagsesUtil, then queries status through
 * CloudTalkOperator and lets AnalysisUtil update the local, peer and session status fields in
 * CloudTalk.Session. An empty timeout registry, an offline local status or an end-of-call status
 * each send one GLOBAL_STATUS event and end the thread. Otherwise each status change is reported
 * and re-arms the in-call timeout.
 */
package com.taldera.cloudtalksdk.newsdk.core.threads;

import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.TimeoutFlags;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalkOperator;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimeoutFlagsesUtil;
import com.taldera.cloudtalksdk.newsdk.utils.AnalysisUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;

/**
 *   查询循环，在一个线程里，轮询通话状态并分发状态变化
 */

public class QuerySafeThread extends SafeThread {
    private static final String TAG = QuerySafeThread.class.getSimpleName();

    public QuerySafeThread() {
        this.setName(QuerySafeThread.class.getSimpleName());
    }

    @Override
    public void run() {
        // Local to one run; null makes the status seen on the first full pass count as new.
        CALL_STATUS oldStatus = null;
        LogUtil.i(TAG, "run");
        super.run();
        while (isRunning()) {
            int size = ActionTimeoutFlagsesUtil.size();
            // The registry is checked before querying, so a timeout such as the connect timeout
            // must already be registered when the thread starts, or it exits at once with
            // NS_CALL_TIMEOUT.
            if (size <= 0) {
                LogUtil.w(TAG, "EXCEPT, who removes all timeout handler, stopSessionService");
                if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                    CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_CALL_TIMEOUT);
                }
                return;
            }

            // The query runs before both AnalysisUtil updates in every pass, and the status fields
            // checked below are read only after those updates.
            CloudTalkOperator.getInstance().queryStatus();
            AnalysisUtil.updateLocalCallStatus();
            AnalysisUtil.updateCallStatus();

            LogUtil.i(TAG, "session:" + CloudTalk.Session.sessid + ", call status LOCAL:" + CloudTalk.Session.localCallStatus + ", OTHER:" + CloudTalk.Session.otherCallStatus + ", SESSION:" + CloudTalk.Session.callStatus);
            LogUtil.s(TAG, "本地状态:" + CloudTalk.Session.localCallStatus + ", 对方状态:" + CloudTalk.Session.otherCallStatus + ", 会话状态:" + CloudTalk.Session.callStatus);

            if (CloudTalk.Session.localCallStatus.equals(CALL_STATUS.OFFLINE)) {
                LogUtil.w(TAG, "Local OFFLINE, stopSessionService");
                if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                    CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.ES_NETWORK_DISCONNECTED);
                }
                return;
            }

            // Offline is checked first, so when both hold the listener sees
            // ES_NETWORK_DISCONNECTED rather than NS_END_CALL.
            if (SessionUtil.isEndCallStatus(CloudTalk.Session.callStatus)) {
                LogUtil.w(TAG, "isEndCallStatus, stopSessionService");
                if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                    CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_END_CALL);
                }
                return;
            }

            if (oldStatus == null || CloudTalk.Session.callStatus.equals(oldStatus) == false) {
                LogUtil.i(TAG, "new call status:" + CloudTalk.Session.callStatus);

                if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                    CloudTalk.onCloudTalkStatusChangedListener.onCallStatusChanged(CloudTalk.Session.callStatus);
                    // Put under the same INCALL_TIMEOUT key on every status change, each time with
                    // CloudTalk.Session.callTimeout; this happens only when a status listener is
                    // set.
                    ActionTimeoutFlagsesUtil.put("INCALL_TIMEOUT",
                            new TimeoutFlags("INCALL_TIMEOUT", CloudTalk.Session.callTimeout, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i(TAG, "CALL TIMEOUT");
                                    if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                                        CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_CALL_TIMEOUT);
                                    }
                                }
                            }));
                }
            }
            oldStatus = CloudTalk.Session.callStatus;
            try {
                // Polls every 2 s while in a call and every 1 s in any other state.
                if (CloudTalk.Session.callStatus == CALL_STATUS.INCALL) {
                    Thread.sleep(2000);
                } else {
                    Thread.sleep(1000);
                }
                
            } catch (InterruptedException e) {
                // Interrupts are logged and ignored; only the running flag or an exit condition
                // ends the loop.
                e.printStackTrace();
            }
        }
    }
}
