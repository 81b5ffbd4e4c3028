/*
 * Routes an incoming push message by the integer in its "type" extra. Type 1 opens the call
 * screen, type 2 stores an alarm record and then either opens the main activity or broadcasts
 * ALI_PUSH, and any other type posts a notification only while not in the background. A null map,
 * a missing type or a type that is not a number just opens the main activity. Types 1 and 2 both
 * store a MessageModel through MessageModelDao before acting; for type 2, a failed insert stops
 * the dispatch.
 */
package com.taldera.m.viper.System;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.taldera.calling.TalkHelper;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.model.MessageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送消息分发处理
 */
public class MessageDispatcher {

    private static final String TAG = "MessageDispatcher";

    // 根据推送消息的 type 分发处理：1 呼叫，2 报警通知，其它为普通通知
    public static void dispatch(Context context, String title, String summary, Map<String, String> map, boolean isInBackground) {

        Log.d(TAG, "ali_push MessageDispatcher received: " + title + "  content:  " + summary);
        // With no extras there is nothing to route. NEW_TASK is needed because context may not be
        // an activity.
        if (map == null) {
            Intent intent = new Intent(context, BlueMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        String typeText = map.get("type");
        if (typeText == null) {
            Intent intent = new Intent(context, BlueMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // A type such as "abc" fails to parse and is handled the same way as a missing type.
        int type_ = 0;
        try {
            type_ = Integer.parseInt(typeText);
        } catch (Exception e) {
            Log.d(TAG, "推送消息类型 数据解析出错");
            Intent intent = new Intent(context, BlueMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Log.d(TAG, "ali_push dispatch: " + title + "  s1  " + summary + " map " + map.toString());
        if (type_ == 1) {

            if (TalkHelper.HELPER != null && TalkHelper.HELPER.isTalking()) {
                // 非空呼自动挂断情况，如果正在对讲，则不应该收到新的呼叫推送...直接略消息
                return;
            }

            String pushTimeText = map.get("push_time");
            long nowMillis = System.currentTimeMillis();
            // push_time is parsed without a catch, so a value that is not a number throws out of
            // dispatch. push_time_ and this_time_ (in seconds) are only written to the log below.
            long push_time_ = pushTimeText != null ? Long.parseLong(pushTimeText) : nowMillis;
            long this_time_ = nowMillis / 1000l;
            // The room type defaults to 1 and keeps that value when chat_type is absent or not an
            // integer; it is later passed as the "type" extra.
            int chat_room_type_ = 1;
            String chatType = map.get("chat_type");
            if (chatType != null) {
                try {
                    chat_room_type_ = Integer.parseInt(chatType);
                } catch (Exception e) {
                    Log.d(TAG, "chat_type 解析错误");
                }
            }

            Log.i(TAG, "ali_push 推送时间：" + push_time_ + "  现在时间" + this_time_ + " chat_type:"
                    + chatType + " TYPE:" + chat_room_type_);

            // Extras are copied straight from the push map, so an absent key becomes a null extra;
            // peerId is added only when present.
            Intent client = new Intent(ViperApplication.getInstance(), BlueMainActivity.class);

            String msgId = map.get("msg_id");
            client.putExtra("msg_id", msgId);
            String pushTime = map.get("push_time");
            client.putExtra("push_time", pushTime);
            String areaId = map.get("area_id");
            client.putExtra("area_id", areaId);
            String doorCode = map.get("door_code");
            client.putExtra("door_code", doorCode);
            String chatRoom = map.get("chat_room");
            client.putExtra("chat_room", chatRoom);
            String fromAddr = map.get("from_addr");
            client.putExtra("from_addr", fromAddr);
            String channelProfile = map.get("channel_profile");
            client.putExtra("channel_profile", channelProfile);
            if (map.containsKey("peerId")) {
                client.putExtra("peerId", map.get("peerId"));
            }
            // The call record has no sq_area_id and no alarm data. Its insert result is only
            // logged, so the call screen still opens if storing fails.
            MessageModel model = new MessageModel(title, summary, null, areaId, doorCode,
                    chatRoom, typeText, msgId, pushTime, null);
            boolean insertModel = MessageModelDao.insertModel(model);
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean screenOn = power.isScreenOn();
            Log.i(TAG, "MessageModelDao：insert result:" + insertModel + " msg_id:" + msgId + " isScreenOn:" + screenOn);
            if (!screenOn) {
                // A wake lock briefly turns the screen on so the call screen is visible.
                turnOnScreen(context);
            }
            Log.d(TAG, "BlueMain start from Dispatcher,isTalk:" + (TalkHelper.HELPER != null && TalkHelper.HELPER.isTalking()));
            client.putExtra("cloud_talk", true);
            client.putExtra("type", chat_room_type_);
            // Checked again after storing: if a talk is active by now, nothing is launched.
            if (TalkHelper.HELPER != null && TalkHelper.HELPER.isTalking()) {

            } else {
                // setFlags replaces the flags set so far; EXCLUDE_FROM_RECENTS keeps the call
                // screen out of the recent-tasks list.
                client.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(client);
            }

        } else if (type_ == 2) {
            try {
                String id_ = map.get("msg_id");

                String push_time_ = map.get("push_time");
                String area_id_ = map.get("area_id");
                String doorCode_ = map.get("door_code");
                String sqAreaId = map.get("sq_area_id");
                String alarmData = map.get("alarm_data");
                MessageModel model = new MessageModel(title, summary, sqAreaId, area_id_, doorCode_, null, typeText, id_, push_time_, alarmData);
                boolean insertModel = MessageModelDao.insertModel(model);
                Log.d(TAG, "ali_push onSysNoticeOpened insert model:"
                        + insertModel + "   doorCode:" + doorCode_);
                // If the alarm record was not stored, nothing is opened or broadcast.
                if (!insertModel) return;
                Log.d(TAG, "ali_push onSysNoticeOpened " + title + "  s1  " + summary + " map  alarm start main ");
                // In the background the main activity is launched; in the foreground only the
                // ALI_PUSH broadcast is sent.
                if (isInBackground) {
                    Log.d(TAG, "BlueMain start from Dispatcher alarm");
                    Intent intent = new Intent(context, BlueMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent("ALI_PUSH");
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                Log.d(TAG, "ali_push notice resolution error" + e.toString());
            }

        } else {
            Log.i(TAG, "ali_push 收到一条推送通知 ： " + title + ", summary:"
                    + summary + " start main");
            // Other types produce a notification only in the foreground; in the background nothing
            // happens.
            if (!isInBackground) {
                // The cast needs the map to really be a HashMap; any other Map type throws
                // ClassCastException here.
                showNotification(context, title, summary, (HashMap) map, 3);
            }
        }
    }


    /**
     * Looks for the first of up to 20 running tasks whose base activity belongs to this package,
     * moves it to the front along with home, and starts the intent on top of it. If no task
     * matches, nothing is started.
     */
    private static void moveAppTaskToFront(Context context, Intent intent) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.baseActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * 点亮屏幕
     */
    private static void turnOnScreen(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it
            // on a little after release. This is why the lock can be released right away and no
            // lock is left held.
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE,
                    "bright");
            wl.acquire();
            wl.release();
        } catch (Exception e) {
            Log.i(TAG, "turn on screen exception:" + e.getMessage());
        }
    }



    private static void showNotification(Context context, String title, String content, HashMap<String, String> extra,
                                         int notificationId) {
        Intent onClickIntent = new Intent(context, BlueMainActivity.class);
        onClickIntent.putExtra("title", title);
        onClickIntent.putExtra("content", content);
        onClickIntent.putExtra("ext", extra);
        onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification updates the extras
        // of the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, onClickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        NotificationCompat.Builder builder;
        // From Android O on, a notification needs a channel, so a high-importance channel with id
        // "2" is created; creating an existing channel again is allowed. Older versions use the
        // builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "2";
            CharSequence name = "麦驰消息";
            final String CHANNEL_DEFAULT_KEY = id;
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_DEFAULT_KEY, name, NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }

            builder = new NotificationCompat.Builder(context, id);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        notification = builder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).build();
        if (manager != null) {
            // The fixed id 100 makes each new notification replace the one before it.
            manager.notify(100, notification);
        }
        // The ALI_PUSH broadcast is sent even when manager is null.
        Intent intent = new Intent("ALI_PUSH");
        context.sendBroadcast(intent);
    }
}
