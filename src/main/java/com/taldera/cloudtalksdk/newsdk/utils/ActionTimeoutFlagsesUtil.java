package com.taldera.cloudtalksdk.newsdk.utils;

import com.taldera.cloudtalksdk.newsdk.common.TimeoutFlags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's named deadlines. Putting a name again replaces its deadline. The
 * TimeoutSafeThread runs each expired one once and drops it.
 */
public class ActionTimeoutFlagsesUtil {
    private static final String TAG = ActionTimeoutFlagsesUtil.class.getSimpleName();

    private static final Map<String, TimeoutFlags> flagses = new LinkedHashMap<String, TimeoutFlags>();

    public static void put(String name, TimeoutFlags flags) {
        synchronized (flagses) {
            flagses.put(name, flags);
        }
    }

    public static void remove(String name) {
        synchronized (flagses) {
            flagses.remove(name);
        }
    }

    public static int size() {
        synchronized (flagses) {
            return flagses.size();
        }
    }

    public static void clear() {
        synchronized (flagses) {
            flagses.clear();
        }
    }

    /**
     * Runs the expired deadlines outside the lock, so a runnable may put or clear deadlines.
     */
    public static void runTimeouts() {
        List<TimeoutFlags> expired = new ArrayList<TimeoutFlags>();
        synchronized (flagses) {
            Iterator<Map.Entry<String, TimeoutFlags>> it = flagses.entrySet().iterator();
            while (it.hasNext()) {
                TimeoutFlags f = it.next().getValue();
                if (f.isTimeout()) {
                    expired.add(f);
                    it.remove();
                }
            }
        }
        for (TimeoutFlags f : expired) {
            LogUtil.i(TAG, "timeout " + f);
            try {
                f.run();
            } catch (Exception e) {
                LogUtil.e(TAG, "timeout handler " + f.NAME + " failed:" + e);
            }
        }
    }
}
