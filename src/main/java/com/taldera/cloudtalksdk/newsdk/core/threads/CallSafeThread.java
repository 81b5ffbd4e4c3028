/*
 * Takes incoming call entries from the shared CloudTalk.Session.callParamses queue and turns them,
 * one at a time, into the active session. Each entry goes through a chain of checks: the pushed
 * session id, the local call state and the entry's age. A rejected entry is dropped, with a busy
 * report in one case, and the loop sleeps a second. An accepted entry writes the session and peer
 * ids into CloudTalk.Session, arms a connect timeout, reports activation, starts the session
 * service and passes the entry to the new-call listener.
 */
package com.taldera.cloudtalksdk.newsdk.core.threads;

import com.taldera.cloudtalksdk.newsdk.common.CallInfo;
import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.TimeoutFlags;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalkOperator;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalkService;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimeoutFlagsesUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;

import java.util.concurrent.TimeUnit;

/**
 *  推送的来电处理循环，在一个线程中，简单的阻塞队列获取，
 */

public class CallSafeThread extends SafeThread {
    private static final String TAG = CallSafeThread.class.getSimpleName();

    public CallSafeThread() {
        setName(CallSafeThread.class.getSimpleName());
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, "run");
        while (isRunning()) {
            try {
                // Waits at most 100 ms, so a cleared running flag is noticed quickly even when no
                // calls arrive; null means the wait ran out.
                CallInfo callInfo = CloudTalk.Session.callParamses.poll(100, TimeUnit.MILLISECONDS);
                LogUtil.i(TAG, "RECV local sessionid:" + CloudTalk.Session.sessid + ",CallInfo:" + callInfo);
                // Checked again after the wait, so a stop that arrives during poll ends the thread
                // before the entry is used; the entry goes back on the queue.
                if (isRunning()) {

                    if (callInfo == null) {
                        Thread.sleep(1000);
                        continue;
                    }

                    if (SessionUtil.isNewSessionIdValid(callInfo.getSessid()) == false) {
                        LogUtil.i(TAG, "PUSH data error, return.");
                        Thread.sleep(1000);
                        continue;
                    }

                    // When SessionUtil.isSessionIdValid rejects the pushed id, the caller's
                    // terminal gets a busy report with the pushed session and terminal ids instead
                    // of a silent drop.
                    if (SessionUtil.isSessionIdValid(callInfo.getSessid()) == false) {
                        LogUtil.i(TAG, "Busy, return.");
                        CloudTalkOperator.getInstance().reportBusy(callInfo.getSessid(), callInfo.getZcternid());
                        Thread.sleep(1000);
                        continue;
                    }

                    // A call already in progress locally wins; the new entry is discarded without
                    // any reply to the caller.
                    if (SessionUtil.isInCallStatus(CloudTalk.Session.localCallStatus)) {
                        LogUtil.i(TAG, "IN CALL, Abort.");
                        Thread.sleep(1000);
                        continue;
                    }

                    long currentTimeMs = System.currentTimeMillis();
                    // Entries older than 20 s are stale. Example: an update time 25 000 ms in the
                    // past gives 25 000 > 20 000, so the entry is dropped; an update time of 0 or
                    // less skips the age check entirely.
                    if (callInfo.getUpdataTimeMs() > 0 && (System.currentTimeMillis() - callInfo.getUpdataTimeMs()) > 20 * 1000) {
                        LogUtil.i(TAG, "currentTimeMs:" + currentTimeMs + ", updataTimeMs:" + callInfo.getUpdataTimeMs() + ", data timeout, return.");
                        Thread.sleep(1000);
                        continue;
                    }

                    LogUtil.i(TAG, "NEW CALL");
                    // These global session fields are set before the timeout, activate report and
                    // session service steps below, which all run after them.
                    CloudTalk.Session.sessid = callInfo.getSessid();
                    CloudTalk.Session.otherTernid = callInfo.getZcternid();
                    LogUtil.i(TAG, "set sessid:" + CloudTalk.Session.sessid + ", otherTernid:" + CloudTalk.Session.otherTernid);

                    CloudTalkOperator.getInstance().setOtherAccount(callInfo.getTalkAcount());

                    LogUtil.s(TAG, "<<<<<<<<<<<<<");
                    LogUtil.s(TAG, "一个新的呼叫");
                    LogUtil.s(TAG, "设置连接超时，超时时间：" + CloudTalk.Session.connectTimeout);
                    // Arms a timeout of CloudTalk.Session.connectTimeout under the key
                    // CONNECT_TIMEOUT; if it fires, the status listener gets NS_CALLED_NO_ANSWER.
                    ActionTimeoutFlagsesUtil.put("CONNECT_TIMEOUT", //
                                    new TimeoutFlags("CONNECT_TIMEOUT", //
                                            CloudTalk.Session.connectTimeout, new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.i(TAG, "CONNECT TIMEOUT");
                                            if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                                                CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_CALLED_NO_ANSWER);
                                            }
                                        }
                                    }));

                    CloudTalkOperator.getInstance().reportActivateResponse(callInfo.getZcternid());
                    CloudTalkService.getInstance().startSessionService();

                    if (CloudTalk.onNewCallListener != null) {
                        LogUtil.i(TAG, "onNewCallListener != null");
                        CloudTalk.onNewCallListener.onNewCall(callInfo);
                    } else {
                        LogUtil.w(TAG, "onNewCallListener == null");
                    }
                } else {
                    if (callInfo != null) {
                        CloudTalk.Session.callParamses.offer(callInfo);
                    }
                    LogUtil.i(TAG, "is NOT running, return.");
                    return;
                }

                // Pauses a second after each accepted call, so at most about one call is taken
                // every 1.1 s.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
