package com.taldera.cloudtalksdk.newsdk.core.threads;

import com.taldera.cloudtalksdk.newsdk.utils.ActionTimeoutFlagsesUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

/**
 *  超时循环，在一个线程里，每200毫秒执行并移除到期的超时处理
 */
public class TimeoutSafeThread extends SafeThread {
    private static final String TAG = TimeoutSafeThread.class.getSimpleName();

    public TimeoutSafeThread() {
        setName(TimeoutSafeThread.class.getSimpleName());
        setDaemon(true);
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, "run");
        while (isRunning()) {
            ActionTimeoutFlagsesUtil.runTimeouts();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
        LogUtil.i(TAG, "end");
    }
}
