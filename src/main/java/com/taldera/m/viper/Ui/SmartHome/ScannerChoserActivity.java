/*
 * Choice screen shown before scanning. The device and camera buttons pick the add type, then the
 * camera permission is checked; if it is granted, clickScan opens MySmarthomeCaptureActivity with
 * that type in the "type" extra. Otherwise PermissionUtils requests it under code 10. Results are
 * forwarded to PermissionUtils from onRequestPermissionsResult, and the
 * @AfterPermissionGranted(CAMERE_CODE) mark ties clickScan to that code. A denial shows a toast
 * only when some permission is permanently denied.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BaseActivity;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.MySmarthomeCaptureActivity;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;

import java.util.List;

/**
 * 扫一扫弹窗
 * */
public class ScannerChoserActivity extends BaseActivity implements PermissionUtils.PermissionCallbacks {
    //摄像头
    public static final int CAMERE_CODE = 10;
    private View device;
    private View camera;
    private View back;
    private Context context;
    // The scanner's "type": the indoor unit for the device choice, a network camera for the camera.
    private int addType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_choices);
        context = this;
        device = findViewById(R.id.scanner_choices_device);
        camera = findViewById(R.id.scanner_choices_camera);
        back = findViewById(R.id.back);
        device.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
    }

    //点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == device || v == camera) {
                // The type is stored before the permission check because clickScan may run later,
                // after the permission dialog, and reads it from this field.
                addType = v == device ? DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_INDOOR
                        : DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_NETWORK_CAMERA;
                requestCamerePermission();
            } else if (v == back) {
                onBackPressed();
            }
        }
    };

    /**
     * 对外的摄像头权限请求
     */
    public void requestCamerePermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            clickScan();
        } else {
            PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE, perms);
        }
    }

    /**
     * 请求权限成功后调用
     */
    @AfterPermissionGranted(CAMERE_CODE)
    private void clickScan() {
        Intent intent = new Intent(context, MySmarthomeCaptureActivity.class);
        intent.putExtra("type", addType);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils along with this activity, which receives
        // the outcome through its PermissionCallbacks methods.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {


        // A plain denial is silent, so tapping a choice again asks once more; only a permanent
        // denial shows the notice text for the denied permissions.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtils.show(PermissionUtils.notifyMessage(perms));
        }
    }
}
