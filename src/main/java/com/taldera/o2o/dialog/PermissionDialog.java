/*
 * Shows a non-cancelable dialog listing permission groups chosen by the caller, where tapping a
 * row opens the system app-details settings for this package. The constructor calls show(), which
 * runs onCreate and finds the views before the constructor returns. setTitle and setPermissions
 * can therefore be called right after construction. setPermissions decides which of the four rows
 * are visible, and the ok button closes the dialog.
 */
package com.taldera.o2o.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.taldera.m.viper.R;

import java.util.List;

public class PermissionDialog extends Dialog {
    private final Activity context;
    private View locationView;
    private View cameraView;
    private View recordView;
    private View storageView;
    private TextView titleView;
    private View okView;
    public PermissionDialog(Activity context) {
        super(context, R.style.tips_dialog);
        this.context = context;
        show();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.permission_dialog_tips);
        // With cancelable off, the back key and outside taps do not close the dialog, so okView's
        // listener is the way out.
        this.setCancelable(false);
        locationView=findViewById(R.id.ll_location);
        locationView.setOnClickListener(listener);
        cameraView=findViewById(R.id.ll_camera);
        cameraView.setOnClickListener(listener);
        recordView=findViewById(R.id.ll_record);
        recordView.setOnClickListener(listener);
        storageView=findViewById(R.id.ll_storage);
        storageView.setOnClickListener(listener);
        // The title id comes from a different package's resource class than the other views.
        titleView=(TextView) findViewById(com.taobao.accs.R.id.title);
        okView=findViewById(R.id.dialog_btn_right);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setTitle(String title){
        // titleView stays null until onCreate has run, and the call does nothing in that case.
        if (titleView!=null){
            titleView.setText(title);
        }
    }

    /**
     * Shared by all four rows, so each one opens the same settings page for this app's package.
     */
    private final View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    };
    /**
     * Every row is hidden first, so a row stays visible only if some name in the current list
     * matches it. For example, CAMERA plus ACCESS_FINE_LOCATION shows just the camera and location
     * rows.
     */
    public void setPermissions(List<String> permissionList){
        locationView.setVisibility(View.GONE);
        cameraView.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
        storageView.setVisibility(View.GONE);
        for (int i = 0;i<permissionList.size(); i++) {
            String per=permissionList.get(i);
            // The checks are separate ifs using substring matching, so every name is tested
            // against all four groups. Any name containing LOCATION, fine or coarse, shows the
            // location row.
            if (per.contains("WRITE_EXTERNAL_STORAGE")||per.contains("READ_EXTERNAL_STORAGE")){
                storageView.setVisibility(View.VISIBLE);
            }if (per.contains("CAMERA")){
                cameraView.setVisibility(View.VISIBLE);
            }if (per.contains("LOCATION")){
                locationView.setVisibility(View.VISIBLE);
            }if (per.contains("RECORD_AUDIO")){
                recordView.setVisibility(View.VISIBLE);
            }
        }
    }
}
