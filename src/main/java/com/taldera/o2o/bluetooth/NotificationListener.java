/*
 * Notification listener service that only logs. Each posted or removed notification is logged, and
 * the removal of this app's own notification with id 1003 is also written through LogUtils.logF.
 */
package com.taldera.o2o.bluetooth;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.taldera.utils.LogUtils;

public class NotificationListener extends NotificationListenerService {
    private static final String TAG = "BluUnlock_notify";
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "Notification removed");
        int id = sbn.getId();
        String pkg = sbn.getPackageName();
        // Both the package and the id must match; any other removal gets only the plain log line
        // above.
        if ("com.taldera.m.viper".equals(pkg)) {
            if (1003 == id) {
                LogUtils.logF(TAG, "notify is removed");
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG, "Notification posted");
    }
}
