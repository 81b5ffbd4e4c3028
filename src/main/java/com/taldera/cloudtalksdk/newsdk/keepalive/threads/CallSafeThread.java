/*
 * Runs a polling loop that takes call entries from the shared CloudTalk.Session.callParamses queue
 * and hands each fresh, valid one to CloudTalk.onPrepareNewCallListener. Each pass waits up to 100
 * ms for an entry. It then pauses 5 seconds whatever the outcome, so at most one entry is handled
 * per pass of roughly 5 seconds. The loop continues while the inherited running flag is true; once
 * it is cleared, an entry already taken is offered back to the queue before the thread exits.
 */
package com.taldera.cloudtalksdk.newsdk.keepalive.threads;

import com.taldera.cloudtalksdk.newsdk.common.CallInfo;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.threads.SafeThread;
import com.taldera.cloudtalksdk.newsdk.keepalive.ImOperator;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import java.util.concurrent.TimeUnit;

public class CallSafeThread extends SafeThread {
    private final static String TAG = CallSafeThread.class.getSimpleName();

    @Override
    public void run() {
        super.run();

        LogUtil.i(TAG, "run");
        while (running) {
            try {
                CallInfo info = CloudTalk.Session.callParamses.poll(100, TimeUnit.MILLISECONDS);
                LogUtil.i(TAG, "RECV CallInfo:" + info);

                // The flag is checked again after the poll because it can change during the 100 ms
                // wait; offering the entry back keeps it in the queue instead of dropping it.
                if (!running) {
                    if (info != null) {
                        CloudTalk.Session.callParamses.offer(info);
                    }
                    LogUtil.i(TAG, "is NOT running, return.");
                    break;
                }
                // 超时或者数据错误
                if (info == null) {
                    Thread.sleep(5000);
                    continue;
                }

                if (info.getSessid() <= 0) {
                    LogUtil.i(TAG, "PUSH data error, return.");
                    ImOperator.getInstance().reportBusy(info.getSessid(), info.getZcternid());
                    Thread.sleep(5000);
                    continue;
                }

                long currentTimeMs = System.currentTimeMillis();
                // An updataTimeMs of 0 or less skips the age check entirely. Otherwise an entry
                // stamped more than 20000 ms before now is not passed on; for example, a stamp of
                // 1000 with now at 21001 gives 20001 and is skipped.
                if (info.getUpdataTimeMs() > 0 && System.currentTimeMillis() - info.getUpdataTimeMs() > 20000) {
                    LogUtil.i(TAG, "currentTimeMs:" + currentTimeMs + ", updataTimeMs:" + info.getUpdataTimeMs() + ", data timeout, return.");
                    Thread.sleep(5000);
                    continue;
                }

                LogUtil.i(TAG, "NEW CALL");
                if (CloudTalk.onPrepareNewCallListener != null) {
                    LogUtil.i(TAG, "onPrepareNewCallListener != null");
                    CloudTalk.onPrepareNewCallListener.onPrepareNewCall(info);
                } else {
                    LogUtil.w(TAG, "onPrepareNewCallListener == null");
                }

                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
