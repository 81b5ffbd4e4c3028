/*
 * Guides the user into enabling Bluetooth unlocking. When the from extra is 0, it shows a
 * BluTipsDialog checklist and closes at once if every check already passes. Otherwise start shows
 * an enable dialog whose right button, when notification-listener access is on, turns BLE on in
 * FnSet, stores a shake or near flag picked by requestCode, and starts BleUnlockService.
 * Permission and location-settings results that the checklist requests arrive here and are
 * re-posted on the SDEventManager bus so the dialog can re-check itself.
 */
package com.taldera.o2o.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BaseActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluEnable;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.utils.LogUtils;
import com.taldera.utils.ToastUtil;
import com.sunday.eventbus.SDEventManager;

public class BluGuideActivity extends BaseActivity {

    private static final String TAG = "BluUnlock_guide";

    private BluGuideActivity mActivity;
    private ProgressDialog progress;
    /**
     * Checklist dialog, used only on the from == 0 path; onDestroy stops it so its handler
     * callbacks, receiver and bus registration are released.
     */
    private BluTipsDialog bluTipsDialog;
    /**
     * Copied from the launching intent. A value of 101 makes the enable button set the shake flag,
     * 102 sets the near flag, and any other value sets neither.
     */
    private int requestCode;
    private FnSet fnset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);//取消界面切换动画
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        window.setAttributes(params);
        mActivity = this;
        // resolver is null on every fresh instance, so this always builds a new DBResolver, which
        // must exist before queryEnable runs below.
        if (resolver == null){
            resolver = new DBResolver(mActivity);
        }
        int from = getIntent().getIntExtra("from",0); //从哪进入
        // Read once here. start's button mutates this same object and writes it back, so a flag
        // already stored for the other mode is kept.
        unlockEnble = resolver.queryEnable();
        fnset = ViperApplication.getInstance().getFnSet();
        requestCode = getIntent().getIntExtra("requestCode",0);
        setContentView(R.layout.activity_smart_home_infrared_key);

        findViewById(R.id.fl_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // from defaults to 0 when the extra is missing, so a bare launch takes the checklist path.
        if (from == 0){
            if (bluTipsDialog == null){
                // The dialog shows itself in its constructor, and Dialog.show runs its onCreate,
                // so its buttons exist by the time setRightBtnText is called below.
                bluTipsDialog = new BluTipsDialog(mActivity);
            }

            // If Bluetooth, location and both location permissions are already in place there is
            // nothing to guide, so the dialog is torn down and the activity closes at once.
            if (bluTipsDialog.check()){
                bluTipsDialog.stop();
                finish();
                return;
            }

            // The dialog's wrapper cancels the dialog before this runs. The activity finishes
            // either way; the dialog is stopped only when every check now passes, and otherwise a
            // toast is shown.
            bluTipsDialog.setRightBtnText("\u5b8c\u6210", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bluTipsDialog.check()){
                        bluTipsDialog.stop();
                    }else {
                        ToastUtil.show(mActivity,"\u6ca1\u6709\u6743\u9650\uff0c\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u6253\u5f00\u5b9a\u4f4d\u548c\u84dd\u7259\u6743\u9650\uff01");
                    }
                    finish();
                }
            });
        }else {
            start();
        }
    }

    /**
     * 取消页面跳转的动画效果
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Repeats the zero-animation override on pause so that leaving the screen is also instant.
        overridePendingTransition(0, 0);
    }

    private void checkNotification(){
        boolean isEnable = NotificationUtil.notificationListenerEnable(BluGuideActivity.this);
        if (isEnable) {
            start();
        } else {
            boolean success = NotificationUtil.gotoNotificationAccessSetting(BluGuideActivity.this);
            if (!success) {
                Toast.makeText(this, "\u8bf7\u6253\u5f00\u901a\u77e5\u4f7f\u7528\u6743", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private BluTipsEnableDialog dialog;
    private BluEnable unlockEnble;
    private DBResolver resolver;
    private void start(){
        // Prevents stacking a second enable dialog if start is reached while one is still showing.
        if (dialog != null && dialog.isShowing()){
            return;
        }
        dialog = new BluTipsEnableDialog(mActivity);
        dialog.setCancelable(false);
        // Any dismissal, including the explicit one from the button below, finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setRightBtnText("\u5b8c\u6210", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notification-listener access gates the whole enable step: without it nothing is
                // saved and no service starts, but the dialog and the activity still close.
                boolean isEnable = NotificationUtil.notificationListenerEnable(mActivity);
                if (isEnable) {
                    fnset.setBLE_Enable(true);
                    if (requestCode == 101){
                        unlockEnble.shake = true;
                        resolver.updateEnable(unlockEnble);
                    }else if (requestCode == 102){
                        unlockEnble.near = true;
                        resolver.updateEnable(unlockEnble);
                    }
                    startService();
                }
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 启动蓝牙服务
     */
    private void startService() {
        LogUtils.logF(TAG, "ble guide start BluUnlock service");
        Intent intent = new Intent(mActivity, BleUnlockService.class);
        intent.putExtra("action","start");
        // On API 26 and later, startForegroundService is used, which obliges the started service
        // to call startForeground soon after it starts; older releases use a plain startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mActivity.startForegroundService(intent);
        } else {
            mActivity.startService(intent);
        }
    }

    private void showMyDialog(final Activity activity, final String msg) {
        if (!activity.isFinishing() && !activity.isDestroyed() ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progress == null){
                        progress = new ProgressDialog(activity);
                    }
                    progress.setMessage(msg);
                    progress.setCancelable(false);
                    progress.show();
                }
            });
        }
    }

    private void dismissMyDialog(final Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed() ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only 10003, the code BluTipsDialog uses for its location-permission request, is
        // forwarded. The grant results are not inspected, because the dialog re-checks the
        // permissions itself when the event arrives.
        switch (requestCode) {
            case 10003:
                SDEventManager.post(EnumEventTag.MESSAGE_OPEN_PERMISSION.ordinal());
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult requestCode:" + requestCode +",resultCode:"+ resultCode);
        // 10000 is the code BluTipsDialog uses when opening location settings. resultCode is
        // ignored, since the dialog re-reads the location state when the event reaches it.
        switch (requestCode) {
            case 10000:
                SDEventManager.post(EnumEventTag.MESSAGE_OPEN_LOCATION.ordinal());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping cancels the dialog's pending Bluetooth callbacks, drops its receiver and bus
        // registration, and dismisses it before the activity goes away.
        if (bluTipsDialog != null){
            bluTipsDialog.stop();
            bluTipsDialog = null;
        }
    }


    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations() {
        try {
            // Opens the system prompt asking to exempt this package from battery optimization. Any
            // exception from startActivity, such as no activity handling the action, is only
            // printed.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
