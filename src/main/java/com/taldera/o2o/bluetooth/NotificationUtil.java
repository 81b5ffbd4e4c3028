package com.taldera.o2o.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Notification-listener access of this app (NotificationListener keeps the unlock service's
 * process alive): the check and the jump to the system page that grants it.
 */
public class NotificationUtil {

    private static final String ENABLED_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * True when the system's list of enabled notification listeners holds a component of this
     * package.
     */
    public static boolean notificationListenerEnable(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_LISTENERS);
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        for (String name : flat.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null && TextUtils.equals(context.getPackageName(), cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the notification-access settings page; false when the system has no such page.
     */
    public static boolean gotoNotificationAccessSetting(Context context) {
        try {
            Intent intent = new Intent(ACTION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
