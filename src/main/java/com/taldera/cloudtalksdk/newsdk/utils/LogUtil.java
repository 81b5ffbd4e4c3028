package com.taldera.cloudtalksdk.newsdk.utils;

import android.util.Log;

/**
 * Log lines of the cloud-talk SDK. s() logs a step of the call flow for people reading the log.
 */
public class LogUtil {
    private static final String PREFIX = "CloudTalk.";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void s(String tag, String msg) {
        Log.i(PREFIX + "STEP", tag + ": " + msg);
    }
}
