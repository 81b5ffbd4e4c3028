/*
 * Non-cancelable checklist dialog that shows itself on construction and marks three conditions as
 * met: Bluetooth adapter enabled, system location on, and both fine and coarse location
 * permissions granted. Tapping an unmet row opens the matching fix. Location and permission fixes
 * go through the host activity with codes 10000 and 10003 and come back as SDEventManager events
 * that trigger refreshView. If Bluetooth is off, openBlu turns it on directly, then falls back to
 * the system enable prompt after 10 s, with a further 20 s timeout that drops its receiver.
 * Callers must call stop to cancel these callbacks and release the registrations.
 */
package com.taldera.o2o.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.event.EnumEventTag;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.sunday.eventbus.SDEventObserver;

public class BluTipsDialog extends Dialog implements SDEventObserver {
    public LinearLayout content;
    public Button leftBtn;
    public Button rightBtn;

    public TextView title;

    private ImageView ivLocation;
    private ImageView ivPermission;
    private ImageView ivEnable;
    /**
     * Set as a side effect of each checkBlu call. openBlu relies on checkBlu having run first, and
     * it does nothing while this field is null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True while registered on the event bus. It makes openPermission and openLocation register at
     * most once, and lets stop unregister only when needed.
     */
    private boolean register;
    private Activity activity;

    /**
     * Calls show, so onCreate has already run and the views exist by the time the constructor
     * returns.
     */
    public BluTipsDialog(Activity activity) {
        super(activity, R.style.tips_dialog);
        setCancelable(false);
        this.activity = activity;
        show();
    }

    public boolean check(){
        // checkBlu is evaluated first, so mBluetoothAdapter is refreshed on every call. Unlike
        // refreshView, this method only reads state and opens nothing.
        return checkBlu() && checkLocation() && checkPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blu_dialog_tips);
        title = findViewById(R.id.dialog_title);
        findViewById(R.id.ll_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row does nothing once its condition holds, so repeated taps do not reopen
                // settings.
                if (!checkLocation()) {
                    openLocation();
                }
            }
        });
        findViewById(R.id.ll_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    openPermission();
                }
            }
        });
        findViewById(R.id.ll_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBlu()) {
                    openBlu();
                }
            }
        });
        ivLocation = findViewById(R.id.iv_location);
        ivPermission = findViewById(R.id.iv_permission);
        ivEnable = findViewById(R.id.iv_enable);
        leftBtn = findViewById(R.id.dialog_btn_left);
        rightBtn = findViewById(R.id.dialog_btn_right);
        // Runs the checks immediately, so a dialog built while Bluetooth is off starts the enable
        // flow at once.
        refreshView();
    }

    public void setLeftBtnText(String text, final View.OnClickListener onClickListener){
        if (leftBtn != null){
            leftBtn.setText(text);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the dialog before calling the caller's listener; with a null
                    // listener, the tap only closes the dialog.
                    cancel();
                    if (onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    private void refreshView() {
        // Only Bluetooth is fixed automatically; the location and permission rows are just marked.
        // A failed check leaves the icon unchanged rather than clearing it.
        if (checkBlu()) {
            setBluEnable();
        } else {
            openBlu();
        }

        if (checkLocation()) {
            setLocationEnable();
        }

        if (checkPermission()) {
            setPermissionEnable();
        }
    }

    private boolean checkBlu() {
        BluetoothManager mBluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    private boolean checkLocation() {
        return BluLocation.isLocationEnabled(activity);
    }

    private boolean checkPermission() {
        // Both fine and coarse location must be granted; either one alone fails the check.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void setLocationEnable() {
        if (ivLocation != null) {
            ivLocation.setImageResource(R.drawable.blu_selected);
        }
    }

    private void setBluEnable() {
        if (ivEnable != null) {
            ivEnable.setImageResource(R.drawable.blu_selected);
        }
    }

    private void setPermissionEnable() {
        if (ivPermission != null){
            ivPermission.setImageResource(R.drawable.blu_selected);
        }
    }

    public void setRightBtnText(String text, final View.OnClickListener onClickListener){
        if (rightBtn != null){
            rightBtn.setText(text);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    if (onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void openPermission() {
        // Registers lazily so the dialog hears the MESSAGE_OPEN_PERMISSION event the host posts
        // when the request result returns.
        if (!register) {
            register = true;
            SDEventManager.register(this);
        }
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH,
        };
        // 10003 is the code BluGuideActivity forwards back to this dialog as MESSAGE_OPEN_PERMISSION.
        activity.requestPermissions(permissions, 10003);
    }

    private void openLocation() {
        if (!register) {
            register = true;
            SDEventManager.register(this);
        }
        Intent GPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The host's onActivityResult turns code 10000 into MESSAGE_OPEN_LOCATION, which makes
        // this dialog refresh.
        activity.startActivityForResult(GPSIntent, 10000);
    }

    private void openBlu() {
        if (mBluetoothAdapter != null) {
            // Drops any receiver left over from an earlier call so the same receiver field is not
            // registered twice.
            if (statusReceiver != null) {
                activity.unregisterReceiver(statusReceiver);
            }
            statusReceiver = new StatusReceive();
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            activity.registerReceiver(statusReceiver, intentFilter);
            // Tries to switch Bluetooth on without prompting. If no STATE_ON broadcast cancels it
            // within 10000 ms, the system enable prompt is shown instead.
            mBluetoothAdapter.enable();
            handler.postDelayed(requestOpen, 10000);
        }
    }

    /**
     * Bound to the thread that built the dialog, so requestOpen, timeOut and the post from stop
     * all run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable requestOpen = new Runnable() {
        @Override
        public void run() {
            // Launched with code 9999 on the host activity, after which 20000 ms more are allowed
            // before the receiver is unregistered.
            Intent intent1 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent1, 9999);
            handler.postDelayed(timeOut, 20000);
        }
    };

    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            // Nulls the field after unregistering so a later openBlu or stop does not unregister
            // the same receiver again, which would throw IllegalArgumentException.
            if (statusReceiver != null) {
                activity.unregisterReceiver(statusReceiver);
                statusReceiver = null;
            }
        }
    };

    public void stop() {
        // Posting timeOut drops the receiver on the handler's thread. A timeOut already scheduled
        // by requestOpen stays queued but then finds the field null.
        handler.removeCallbacks(requestOpen);
        handler.post(timeOut);
        if (register) {
            register = false;
            SDEventManager.unregister(this);
        }
        dismiss();
    }

    @Override
    public void onEvent(SDBaseEvent event) {

    }

    @Override
    public void onEventBackgroundThread(SDBaseEvent event) {

    }

    @Override
    public void onEventAsync(SDBaseEvent event) {

    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        // Both tags only re-run the checks; any other tag on the bus is ignored.
        if (EnumEventTag.valueOf(event.getTagInt()) == EnumEventTag.MESSAGE_OPEN_LOCATION) {
            refreshView();
        } else if (EnumEventTag.valueOf(event.getTagInt()) == EnumEventTag.MESSAGE_OPEN_PERMISSION) {
            refreshView();
        }
    }

    private StatusReceive statusReceiver;

    private class StatusReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The other registered actions, such as device found or scan-mode changes, reach this
            // receiver but are ignored.
            if (Build.VERSION.SDK_INT >= 19 && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                //蓝牙开关状态改变
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Once the adapter reports on, both fallbacks are cancelled and the checklist is
                // refreshed. The receiver stays registered until stop or a later openBlu drops it.
                if (state == BluetoothAdapter.STATE_ON) {
                    handler.removeCallbacks(requestOpen);
                    handler.removeCallbacks(timeOut);
                    refreshView();
                }
            }
        }

    }
}
