package com.taldera.component;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alibaba.push.standin.PushClient;
import com.taldera.m.viper.System.MessageDispatcher;

import java.util.List;
import java.util.Map;

/**
 * The app's push service: registers the device, binds it to the signed-in phone number, and hands
 * every notification to MessageDispatcher (type 1 call, 2 alarm, other notices).
 */
public class AlipushHelper {
    private static final String TAG = "AlipushHelper";

    private Context context;

    public interface AliCallback {
        void onSuccess(String deviceId);

        void onFailed(String errorCode, String errorMsg);
    }

    public void init(Context ctx, final AliCallback callback) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        PushClient.getInstance().setMessageListener(new PushClient.MessageListener() {
            @Override
            public void onNotification(String title, String summary, Map<String, String> extras) {
                Log.i(TAG, "notification " + title + " " + extras);
                MessageDispatcher.dispatch(context, title, summary, extras, isInBackground());
            }
        });
        PushClient.getInstance().register(context, new PushClient.CommonCallback() {
            @Override
            public void onSuccess(String deviceId) {
                if (callback != null) {
                    callback.onSuccess(deviceId);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Pushes for this phone number reach this device from now on.
     */
    public void bind(String account, String pwd, final Callback callback) {
        PushClient.getInstance().bindAccount(account, new PushClient.CommonCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    public void unbind() {
        PushClient.getInstance().unbindAccount(null);
    }

    private boolean isInBackground() {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName != null && p.processName.equals(context.getPackageName())) {
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
