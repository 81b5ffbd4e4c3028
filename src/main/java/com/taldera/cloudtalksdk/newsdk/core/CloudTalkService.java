/*
 * Starts and stops the background worker threads behind a session and a call. startSessionService
 * forces the local call status to ONLINE when already logged in, registers a session timeout whose
 * action reports NS_END_CALL and calls stopSessionService, and then starts the query, analysis and
 * timeout threads, replacing any that have stopped. stopSessionService adds a valid session id to
 * the black list, resets the session and stops those three threads. The call thread is handled
 * separately by the three call-service methods, and all thread references live on the single
 * shared instance.
 */
package com.taldera.cloudtalksdk.newsdk.core;

import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.TimeoutFlags;
import com.taldera.cloudtalksdk.newsdk.core.threads.AnalysisSafeThread;
import com.taldera.cloudtalksdk.newsdk.core.threads.CallSafeThread;
import com.taldera.cloudtalksdk.newsdk.core.threads.QuerySafeThread;
import com.taldera.cloudtalksdk.newsdk.core.threads.TimeoutSafeThread;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimeoutFlagsesUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;

public class CloudTalkService {
    private final static String TAG = CloudTalkService.class.getSimpleName();
    /**
     * Created lazily by getInstance, so every caller shares the worker fields of one object.
     */
    private static CloudTalkService instance = null;

    public static CloudTalkService getInstance() {
        if (instance == null) {
            instance = new CloudTalkService();
        }
        return instance;
    }

    private QuerySafeThread querySafeThread;

    private AnalysisSafeThread analysisSafeThread;

    private TimeoutSafeThread timeoutSafeThread;

    /**
     * 开启会话服务.
     */
    public void startSessionService() {
        LogUtil.i(TAG, "startSessionService");

        if (CloudTalkOperator.getInstance().isLogined()) {
            LogUtil.i(TAG, "isLogined force to set ONLINE");
            SessionUtil.setLocalCallStatus(CALL_STATUS.ONLINE);
        }

        // The session limit is the answer wait plus the call length. For example, 30 and 60 give
        // 90, in whatever unit those settings use.
        final long ONLINE_TIMEOUT = CloudTalk.Session.waitAnswerTimeout + CloudTalk.Session.callTimeout;

        LogUtil.i(TAG, "set session timeout:" + ONLINE_TIMEOUT);
        // When the timeout fires, NS_END_CALL is reported only if a listener is set, but
        // stopSessionService runs in every case.
        ActionTimeoutFlagsesUtil.put("SESSION_TIMEOUT", new TimeoutFlags("SESSION_TIMEOUT", ONLINE_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "ONLINE TIMEOUT");

                if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                    CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_END_CALL);
                }
                stopSessionService();
            }
        }));

        // A thread that has stopped is joined and dropped so the block below builds a fresh one. A
        // thread that is still running is kept, so a second start call does not create duplicates.
        if (querySafeThread != null) {
            if (!querySafeThread.isRunning()) {
                LogUtil.i(TAG, "querySafeThread tryJoin");
                querySafeThread.tryJoin();
                querySafeThread = null;
            }
        }

        if (analysisSafeThread != null) {
            if (!analysisSafeThread.isRunning()) {
                LogUtil.i(TAG, "analysisSafeThread tryJoin");
                analysisSafeThread.tryJoin();
                analysisSafeThread = null;
            }
        }

        if (timeoutSafeThread != null) {
            if (!timeoutSafeThread.isRunning()) {
                LogUtil.i(TAG, "timeoutSafeThread tryJoin");
                timeoutSafeThread.tryJoin();
                timeoutSafeThread = null;
            }
        }

        // New threads are created only for slots that are still null after the cleanup above.
        if (querySafeThread == null) {
            querySafeThread = new QuerySafeThread();
            querySafeThread.safeStart();
        }
        if (analysisSafeThread == null) {
            analysisSafeThread = new AnalysisSafeThread();
            analysisSafeThread.safeStart();
        }
        if (timeoutSafeThread == null) {
            timeoutSafeThread = new TimeoutSafeThread();
            timeoutSafeThread.safeStart();
        }
        LogUtil.s(TAG, "开启会话服务成功。");
    }

    public void stopSessionService() {
        LogUtil.i(TAG, "stopSessionService");
        LogUtil.s(TAG, "关闭会话服务成功。");

        // Blacklisting runs before resetSession, so the id added is the one held before the reset.
        // An invalid id is not added.
        if (SessionUtil.isSessionIdValid(CloudTalk.Session.sessid)) {
            LogUtil.i(TAG, "add " + CloudTalk.Session.sessid + " to black list.");
            CloudTalk.sessionIdBlackList.add(CloudTalk.Session.sessid);
        }

        LogUtil.i(TAG, "call resetSession");
        CloudTalk.resetSession();

        LogUtil.i(TAG, "querySafeThread safeStop");
        // Each thread is stopped and its field nulled so the next startSessionService builds new
        // threads. Null fields are skipped, so a repeated stop call leaves them alone.
        if (querySafeThread != null) {
            querySafeThread.safeStop();
            querySafeThread = null;
        }

        LogUtil.i(TAG, "analysisSafeThread safeStop");
        if (analysisSafeThread != null) {
            analysisSafeThread.safeStop();
            analysisSafeThread = null;
        }
        LogUtil.i(TAG, "timeoutSafeThread safeStop");
        if (timeoutSafeThread != null) {
            timeoutSafeThread.safeStop();
            timeoutSafeThread = null;
        }
        LogUtil.i(TAG, "end stopSessionService");
    }

    private CallSafeThread callSafeThread;

    /**
     * 开启呼叫服务.
     */
    public void startCallService() {
        LogUtil.i(TAG, "startCallService");
        // Uses the same rule as the session threads: a stopped thread is joined and replaced, and
        // a running one is kept.
        if (callSafeThread != null) {
            if (!callSafeThread.isRunning()) {
                LogUtil.i(TAG, "callSafeThread tryJoin");
                callSafeThread.tryJoin();
                callSafeThread = null;
            }
        }

        if (callSafeThread == null) {
            callSafeThread = new CallSafeThread();
            callSafeThread.safeStart();
        }
    }

    public void checkOrStartCallService() {
        LogUtil.i(TAG, "checkOrStartCallService");

        // Unlike startCallService, this does not join a stopped thread first. Any missing or
        // non-running thread is replaced directly.
        if (callSafeThread == null || !callSafeThread.isRunning()) {
            callSafeThread = new CallSafeThread();
            callSafeThread.safeStart();
        } else {
            LogUtil.i(TAG, "callSafeThread isRunning, return");
        }
    }

    public void stopCallService() {
        LogUtil.i(TAG, "stopCallService");
        // Clearing the field makes the next start call create a new CallSafeThread.
        if (callSafeThread != null) {
            callSafeThread.safeStop();
            callSafeThread = null;
        }
    }
}
