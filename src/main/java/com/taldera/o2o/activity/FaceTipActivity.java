/*
 * Explains the face application steps and, when the start button is tapped, checks camera and
 * external-storage write permissions. If both are held, it forwards its own intent, carrying the
 * manager screen's house and address extras, to FaceDetecterActivity and closes. Otherwise
 * PermissionUtils requests them with code 1001, and the system result is routed back through
 * PermissionUtils to the callbacks here.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldera.m.viper.R;
import com.taldera.permission.PermissionUtils;

import java.util.List;

/**
 * 人脸申请流程说明
 */
public class FaceTipActivity extends BaseActivity implements PermissionUtils.PermissionCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_tip);

        findViewById(R.id.iv_add_device_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSDPermission(); // 启动照相
            }
        });
    }

    /**
     * 拍照权限判断
     */
    public void requestSDPermission() {

        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(mActivity, perms)) {
            // Reusing getIntent keeps house_id, area_id, area_addr and door_code for the detector
            // screen.
            Intent intent = getIntent();
            intent.setClass(mActivity, FaceDetecterActivity.class);
            startActivity(intent);
            finish();
        } else {
            //没有拍照权限，申请
            PermissionUtils.requestPermissions(this, "需要拍照权限", 1001, perms);
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallbacks target for the result.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant starts nothing here; the start button must be tapped again to pass the check and
     * open the detector.
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    /**
     * 权限 申请失败
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Only a permanent denial of some permission leads to onPermissionsPermanentlyDenied; an
        // ordinary denial does nothing.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            PermissionUtils.onPermissionsPermanentlyDenied(mActivity, "拍照", perms);
        }
    }
}
