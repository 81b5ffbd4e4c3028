/*
 * Logs a message and posts it as one dismissible system notification whose expanded big-text body
 * shows the given title.
 */
package com.taldera.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.huewu.pla.R;
import com.taldera.o2o.utils.LogUtil;

public class CompateUtil {

    private static final String TAG = "CompateUtil";
    /**
     * Every call passes this same id to notify, so a new message replaces the notification already
     * shown instead of adding another.
     */
    private final static int NOTYID = 1;

    public static void showCompateUtil(Context context, String title) {
        LogUtil.e(TAG + " " + title);
        Notification.Builder builder = new Notification.Builder(context);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        // The header and summary strings are fixed, so only the expanded body text changes from
        // one message to the next.
        bigTextStyle.setBigContentTitle("点击查看")
                .setSummaryText("离家通知")
                .bigText(title);
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setStyle(bigTextStyle)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTYID, notification);
    }
}
