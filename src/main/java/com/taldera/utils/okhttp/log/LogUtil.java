/*
 * Forwards messages to Log.d only while the static DEBUG flag is true.
 */
package com.taldera.utils.okhttp.log;

import android.util.Log;


public class LogUtil {

    public static boolean DEBUG;

    public static void d(String tag, String mess) {
        if (DEBUG) {
            Log.d(tag, mess);
        }
    }

}
