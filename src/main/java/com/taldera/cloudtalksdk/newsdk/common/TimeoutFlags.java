package com.taldera.cloudtalksdk.newsdk.common;

import android.os.SystemClock;

/**
 * A named deadline: TIMEOUT ms after creation the TimeoutSafeThread runs the runnable once and
 * drops the entry.
 */
public class TimeoutFlags {
    public final String NAME;
    public final long TIMEOUT;
    public final long START_TIME;
    private final Runnable runnable;

    public TimeoutFlags(String name, long timeoutMs, Runnable runnable) {
        this.NAME = name;
        this.TIMEOUT = timeoutMs;
        this.START_TIME = SystemClock.elapsedRealtime();
        this.runnable = runnable;
    }

    public boolean isTimeout() {
        return SystemClock.elapsedRealtime() - START_TIME >= TIMEOUT;
    }

    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public String toString() {
        return "TimeoutFlags{" + NAME + ", timeout=" + TIMEOUT + "}";
    }
}
