package com.taldera.cloudtalksdk.newsdk.core.threads;

import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;
import com.taldera.cloudtalksdk.newsdk.utils.AnalysisUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 *  分析循环，在一个线程里，取出收到的会话状态并更新对方状态、分发动作
 */
public class AnalysisSafeThread extends SafeThread {
    private static final String TAG = AnalysisSafeThread.class.getSimpleName();

    public AnalysisSafeThread() {
        setName(AnalysisSafeThread.class.getSimpleName());
        setDaemon(true);
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, "run");
        while (isRunning()) {
            try {
                PullResponseModel.TalkqueueBean talkqueue = CloudTalk.Session.callStatusMessages.poll(100, TimeUnit.MILLISECONDS);
                if (talkqueue != null && isRunning()) {
                    AnalysisUtil.analysis(talkqueue);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                LogUtil.e(TAG, "analysis failed:" + e);
            }
        }
        LogUtil.i(TAG, "end");
    }
}
