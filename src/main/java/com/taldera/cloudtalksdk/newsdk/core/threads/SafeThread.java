/*
 * Base for the SDK's loop threads: a volatile running flag, set before start and cleared by
 * safeStop, lets another thread end a subclass loop at its next isRunning check; repeated start or
 * stop calls return early.
 */
package com.taldera.cloudtalksdk.newsdk.core.threads;

/**
 *  安全线程，线程起停的控制，防止重复运行
 */

public abstract class SafeThread extends Thread {
    private static String TAG = SafeThread.class.getSimpleName();

    protected volatile boolean running = false;

    public void safeStart() {
        if (running == true) {
            return;
        }

        setRunning(true);
        start();
    }

    public void safeStop() {
        if (running == false) {
            return;
        }

        setRunning(false);
        tryJoin();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void tryJoin() {
    }
}
