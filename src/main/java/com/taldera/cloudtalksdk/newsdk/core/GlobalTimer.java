/*
 * Keeps one java.util.Timer per ACTION so repeating tasks can be scheduled and cancelled by
 * action. schedule cancels any existing timer for that action before making a new one, so at most
 * one timer per action stays in the map. Every map access is guarded by lock. cancel() stops all
 * timers and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.taldera.cloudtalksdk.newsdk.core;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalTimer {
    private final static String TAG = GlobalTimer.class.getSimpleName();
    private static GlobalTimer instance;
    private HashMap<ACTION, Timer> timerHashMap = new HashMap<>();
    private Object lock = new Object();

    public static GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }


    /**
     * Each call makes a new Timer, and so a new timer thread. A TimerTask cannot be scheduled
     * twice, so callers must pass a fresh task each time.
     */
    public void schedule(ACTION action, TimerTask timerTask, long delay, long intervalMillis) {
        synchronized (lock) {
            Timer t = timerHashMap.get(action);
            if (t != null) {
                t.cancel();
            }
            t = new Timer();
            timerHashMap.put(action, t);
            t.schedule(timerTask, delay, intervalMillis);
        }
    }

    public void cancel() {
        synchronized (lock) {
            for (Map.Entry<ACTION, Timer> e : timerHashMap.entrySet()) {
                Timer t = e.getValue();
                if (t != null) {
                    t.cancel();
                }
            }
            timerHashMap.clear();
            instance = null;
        }
    }

    /**
     * An action with no timer is ignored.
     */
    public void cancel(ACTION action) {
        synchronized (lock) {
            Timer t = timerHashMap.get(action);
            if (t != null) {
                t.cancel();
                timerHashMap.remove(action);
            }
        }
    }


}
