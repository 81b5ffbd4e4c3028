/*
 * Holds the parameters of one door-unlock request (ids, phone number, user unit, callback) and
 * delivers its outcome on the Android main thread. Success and failure are each posted through a
 * Handler bound to the main Looper, so the toast and the callback run on the UI thread whatever
 * thread reports the result. A failure also clears the unlocking flag first. getAddress builds a
 * fixed-width address string from three numeric ids.
 */
package com.taldera.o2o.bluetooth.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldera.o2o.bluetooth.BluUnlockCallback;
import com.taldera.utils.LogUtils;

/**
 * 设备的Unlock处理
 */
public class BluUnlock {
    private static final String TAG = "BluUnlock_lock";

    public Context context;
    public String name;
    public String blu_mac = "";
    public String blu_name = "N/A";

    public String servUUID = "";
    public String readUUID = "";
    public String writeUUID = "";

    public String community_id = "";
    public String group_id = "";
    public String door_id = "";
    public String action_id = "0";
    public String currPhoneNum;
    public String currUserUnit;
    public boolean isConnected;

    public BluUnlockCallback callback;

    public long addTime;

    private boolean unlocking;

    public BluUnlock(Context context, String name, String community_id, String group_id, String door_id, String action_id, String phoneNum, String currUserUnit, BluUnlockCallback callback) {

        this.context = context;
        this.name = name;
        this.community_id = community_id;
        this.group_id = group_id;
        this.door_id = door_id;
        this.action_id = action_id;
        this.currPhoneNum = phoneNum;
        this.currUserUnit = currUserUnit;
        this.callback = callback;
        unlocking = false;
    }

    boolean isUnlocking() {
        return unlocking;
    }

    /**
     * Bound to the main Looper so posted callbacks and toasts run on the UI thread; Toast.makeText
     * needs a Looper thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With no callback set nothing is posted, so no toast is shown either.
     */
    private void callbackSuccess() {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "开锁成功", Toast.LENGTH_SHORT).show();
                    callback.onSuccess(BluUnlock.this);
                }
            });
        }
    }

    void callbackFailed(final int code, final String msg) {
        LogUtils.logF(TAG, "callbackFailed");
        // Cleared before posting so isUnlocking reads false as soon as the failure is reported,
        // not only after the callback has run.
        unlocking = false;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because callback is a public field and may be set to null
                    // between posting and the run on the main thread.
                    if (callback != null) {
                        callback.onFailed(BluUnlock.this, code, msg);
                    }
                }
            });
        }
    }

    /**
     * Builds "Mc" followed by the three ids zero-padded to 4, 3 and 3 digits.
     */
    public String getAddress(String aFactory, String bGroup, String cDevice) {
        StringBuilder builder = new StringBuilder();
        builder.append("Mc");
        // Any empty id yields just the prefix, e.g. getAddress("12", "", "7") returns "Mc".
        if (TextUtils.isEmpty(aFactory) || TextUtils.isEmpty(bGroup)
                || TextUtils.isEmpty(cDevice)) {
            return builder.toString();
        }
        // Parsing through Integer strips leading zeros and throws NumberFormatException for
        // non-numeric text; values wider than the pad width are kept whole, not truncated.
        aFactory = String.valueOf(Integer.valueOf(aFactory));
        bGroup = String.valueOf(Integer.valueOf(bGroup));
        cDevice = String.valueOf(Integer.valueOf(cDevice));
        while (aFactory.length() < 4) {
            aFactory = "0" + aFactory;
        }
        while (bGroup.length() < 3) {
            bGroup = "0" + bGroup;
        }
        while (cDevice.length() < 3) {
            cDevice = "0" + cDevice;
        }
        // Example: ("12", "5", "007") gives "Mc" + "0012" + "005" + "007" = "Mc0012005007".
        builder.append(aFactory + bGroup + cDevice);
        return builder.toString();
    }


}
