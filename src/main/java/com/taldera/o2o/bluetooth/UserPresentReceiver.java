/*
 * Broadcast receiver that logs every broadcast and turns it into a start of BleUnlockService. The
 * service gets an "action" extra naming the event, and it is only started while the app's BLE
 * feature flag is on.
 */
package com.taldera.o2o.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.utils.LogUtils;

public class UserPresentReceiver extends BroadcastReceiver {

    private static final String TAG = "BluUnlock_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logF(TAG, "receiver " + action);

        // Screen-on passes "screen_on" to the service; user-present (the only other broadcast
        // registered) passes "present", the action the service waits for.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtils.logF(TAG, "screen on");
            startService(context, "screen_on");
        }else{
            startService(context, "present");
        }
    }

    private void startService(Context context, String action) {
        // The flag is read from the application's feature set on every broadcast, so a change
        // applies from the next event. While the flag is off, the broadcast is only logged.
        if (ViperApplication.getApplication().getFnSet().getBLE_Enable()) {
            LogUtils.logF(TAG, "receiver start BluUnlock service");
            Intent it = new Intent(context, BleUnlockService.class);
            // The service reads this extra to tell screen-on from user-present.
            it.putExtra("action", action);
            context.startService(it);
        }
    }
}
