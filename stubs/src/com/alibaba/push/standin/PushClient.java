// Stand-in for the Ali cloud push client behind com.taldera.component.AlipushHelper: no network;
// it logs every request, answers register/bind/unbind as successful (register gives a fixed
// device id), and hands on notifications given to deliverNotification (for runs and tests).
package com.alibaba.push.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushClient {
    private static final String TAG = "PushClient(stand-in)";
    public static final String DEVICE_ID = "standin-push-device";

    private static PushClient instance;

    /** Every request made of the client, in order, for runs and tests to read. */
    public static final List<String> requests = new ArrayList<String>();

    public interface CommonCallback {
        void onSuccess(String response);

        void onFailed(String errorCode, String errorMessage);
    }

    public interface MessageListener {
        void onNotification(String title, String summary, Map<String, String> extras);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageListener messageListener;
    private String account;

    public static synchronized PushClient getInstance() {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    private static void report(String what) {
        synchronized (requests) {
            requests.add(what);
        }
        Log.i(TAG, what);
    }

    public void register(Context context, final CommonCallback callback) {
        report("register package=" + (context == null ? null : context.getPackageName()));
        succeed(callback, DEVICE_ID);
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }

    public void bindAccount(String account, CommonCallback callback) {
        report("bindAccount " + account);
        this.account = account;
        succeed(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        report("unbindAccount " + account);
        account = null;
        succeed(callback, "");
    }

    public String getAccount() {
        return account;
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /** Hands a notification to the listener as if the push server had sent it. */
    public void deliverNotification(final String title, final String summary, final Map<String, String> extras) {
        report("deliverNotification title=" + title + " extras=" + extras);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageListener != null) {
                    messageListener.onNotification(title, summary, extras);
                }
            }
        });
    }

    private void succeed(final CommonCallback callback, final String response) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }
}
