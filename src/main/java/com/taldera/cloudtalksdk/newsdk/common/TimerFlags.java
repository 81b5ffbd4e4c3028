package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Retry state of one action on the global timer: tried count times out of MAX_TIMES, every
 * INTERVAL ms, until stop is set.
 */
public class TimerFlags {
    public final int MAX_TIMES;
    public final long INTERVAL;
    public volatile int count = 0;
    public volatile boolean stop = false;

    public TimerFlags(int maxTimes, long intervalMs) {
        this.MAX_TIMES = maxTimes;
        this.INTERVAL = intervalMs;
    }

    @Override
    public String toString() {
        return "TimerFlags{count=" + count + "/" + MAX_TIMES + ", interval=" + INTERVAL + ", stop=" + stop + "}";
    }
}
