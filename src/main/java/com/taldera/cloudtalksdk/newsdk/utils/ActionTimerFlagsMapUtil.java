package com.taldera.cloudtalksdk.newsdk.utils;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.TimerFlags;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Retry state per action for the global timer.
 */
public class ActionTimerFlagsMapUtil {
    private static final ConcurrentHashMap<ACTION, TimerFlags> map = new ConcurrentHashMap<ACTION, TimerFlags>();

    /**
     * @return the action's retry state, null when the action has none
     */
    public static TimerFlags get(ACTION action) {
        return map.get(action);
    }

    /**
     * Sets the stop flag of the action's retry state, if it has one.
     */
    public static void setTimerFlagsStop(ACTION action, boolean stop) {
        TimerFlags flags = map.get(action);
        if (flags != null) {
            flags.stop = stop;
        }
    }
}
