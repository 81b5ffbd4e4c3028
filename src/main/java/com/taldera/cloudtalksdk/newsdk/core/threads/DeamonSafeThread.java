/*
 * Every 10 seconds, checks whether CloudTalkOperator reports a logged-in state and, if not, calls
 * the registered relogin listener; this repeats each cycle until login succeeds or the thread
 * stops.
 */
package com.taldera.cloudtalksdk.newsdk.core.threads;

import com.taldera.cloudtalksdk.newsdk.core.CloudTalkOperator;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

/**
 *  定时检查本地是否已登录，未登录时通知重新登录
 */

public class DeamonSafeThread extends SafeThread {
    private static final String TAG = DeamonSafeThread.class.getSimpleName();

    private OnReloginListener onReloginListener;

    public DeamonSafeThread() {
        this.setName(DeamonSafeThread.class.getSimpleName());
    }

    /**
     * Read on each cycle, so it may be set before or after the thread starts; with null nothing is
     * called.
     */
    public void setOnReloginListener(OnReloginListener onReloginListener) {
        this.onReloginListener = onReloginListener;
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, "run");

        while (isRunning()) {
            try {
                // The sleep comes first, so the first check happens 10 s after start, and a stop
                // is noticed only when the current sleep ends.
                Thread.sleep(10000);
                LogUtil.i(TAG, "isLogined:" + CloudTalkOperator.getInstance().isLogined());
                if (isRunning()) {
                    if (CloudTalkOperator.getInstance().isLogined() == false) {
                        if (onReloginListener != null) {
                            onReloginListener.onRelogin();
                        }
                    }
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnReloginListener {
        void onRelogin();
    }
}
