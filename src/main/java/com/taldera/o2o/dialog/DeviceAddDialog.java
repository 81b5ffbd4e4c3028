/*
 * Shows a chooser of device types to add and reports the tapped entry through AddListenter as a
 * tag: 0 for the indoor frame, 1 for the air frame and 2 for the camera frame. The public
 * constructors call show() at once, and Dialog runs onCreate on the first show, so showIndoorAdd
 * must already hold its value by then. The two-argument constructor assigns it before show() for
 * this reason. Only one of the indoor and air frames is visible at a time.
 */
package com.taldera.o2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.taldera.m.viper.R;

public class DeviceAddDialog extends Dialog {

    private AddListenter mAddListenter;
    private FrameLayout fl_indoor, fl_air;

    private boolean showIndoorAdd = true;// 是否显示室内机

    public DeviceAddDialog(Context context) {
        super(context, R.style.tips_dialog);
        show();
    }

    public DeviceAddDialog(Context context, boolean showIndoorAdd) {
        super(context, R.style.tips_dialog);
        this.showIndoorAdd = showIndoorAdd;
        show();
    }

    /**
     * Unlike the public constructors, this one neither applies the tips style nor calls show().
     */
    protected DeviceAddDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Set this right after construction, because each click handler calls the listener directly.
     */
    public void setAddListenter(AddListenter addListenter) {
        this.mAddListenter = addListenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_add);
        fl_indoor = (FrameLayout) findViewById(R.id.fl_dialog_indoor);
        fl_air = (FrameLayout) findViewById(R.id.fl_dialog_air);
        if (showIndoorAdd) {
            fl_indoor.setVisibility(View.VISIBLE);
            fl_air.setVisibility(View.GONE);
            fl_air.setVisibility(View.GONE);
        } else {
            fl_indoor.setVisibility(View.GONE);
            fl_air.setVisibility(View.VISIBLE);
        }

        fl_indoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddListenter.addListenter(0);
            }
        });

        fl_air.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddListenter.addListenter(1);
            }
        });

        // This entry's visibility is not changed here, so it shows as the layout defines it
        // whatever showIndoorAdd is.
        FrameLayout fl_ezviz_camera = (FrameLayout) findViewById(R.id.fl_dialog_ezviz_camera);
        fl_ezviz_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddListenter.addListenter(2);
            }
        });
    }

    public interface AddListenter {
        public void addListenter(int tag);
    }
}
