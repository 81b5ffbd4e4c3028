package com.taldera.cloudtalksdk.newsdk.core;

import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.CallInfo;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.common.OnPrepareNewCallListener;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimeoutFlagsesUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Process-wide state of the cloud-talk SDK: this terminal, the listeners, and the session in
 * progress.
 */
public class CloudTalk {

    /** IM id of this terminal, -1 until logged in. */
    public static volatile int localTernid = -1;
    public static volatile String localAccount;
    public static volatile int oem;

    /** Sessions that have ended; a call pushed again for one of them is ignored. */
    public static final Set<Integer> sessionIdBlackList = Collections.synchronizedSet(new HashSet<Integer>());

    public static final OnCloudTalkStatusChangedListenerImpl onCloudTalkStatusChangedListener = new OnCloudTalkStatusChangedListenerImpl();
    public static volatile OnNewCallListener onNewCallListener;
    public static volatile OnPrepareNewCallListener onPrepareNewCallListener;

    public interface OnNewCallListener {
        void onNewCall(CallInfo callInfo);
    }

    public static class Session {
        public static volatile int sessid = -1;
        public static volatile IDENTITY identity = IDENTITY.CALLED;
        public static volatile int otherTernid = -1;

        public static volatile CALL_STATUS localCallStatus = CALL_STATUS.OFFLINE;
        public static volatile CALL_STATUS otherCallStatus = CALL_STATUS.ANY;
        public static volatile CALL_STATUS callStatus = CALL_STATUS.ANY;

        /** Calls pushed to this terminal, waiting for the call thread. */
        public static final LinkedBlockingQueue<CallInfo> callParamses = new LinkedBlockingQueue<CallInfo>();
        /** Session states received, waiting for the analysis thread. */
        public static final LinkedBlockingQueue<PullResponseModel.TalkqueueBean> callStatusMessages = new LinkedBlockingQueue<PullResponseModel.TalkqueueBean>();

        /** elapsedRealtime of the last message that showed this terminal online. */
        public static volatile long lastLocalOnlineTimeStamp = 0;
        public static volatile boolean receivedTalkMessage = false;

        public static volatile long connectTimeout = 30 * 1000;
        public static volatile long waitAnswerTimeout = 30 * 1000;
        public static volatile long callTimeout = 120 * 1000;
        /** Without any message for this long in a session, this terminal counts as offline. */
        public static volatile long offlineTimeMs = 30 * 1000;
    }

    /**
     * Forgets the terminal, the ended sessions and the session in progress.
     */
    public static void reset() {
        localTernid = -1;
        sessionIdBlackList.clear();
        Session.callParamses.clear();
        Session.localCallStatus = CALL_STATUS.OFFLINE;
        resetSession();
    }

    /**
     * Ends the session in progress locally; a terminal that was in it is online again.
     */
    public static void resetSession() {
        Session.sessid = -1;
        Session.identity = IDENTITY.CALLED;
        Session.otherTernid = -1;
        Session.otherCallStatus = CALL_STATUS.ANY;
        Session.callStatus = CALL_STATUS.ANY;
        Session.callStatusMessages.clear();
        Session.receivedTalkMessage = false;
        ActionTimeoutFlagsesUtil.clear();
        CALL_STATUS local = Session.localCallStatus;
        if (local.compareTo(CALL_STATUS.ONLINE) > 0) {
            Session.localCallStatus = CALL_STATUS.ONLINE;
        }
    }
}
