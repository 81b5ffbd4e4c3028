/*
 * Shows a single device entry labelled from type and hands that same type to AddListenter when it
 * is tapped. The public constructor stores type before calling show(), because show() triggers
 * onCreate, which reads it.
 */
package com.taldera.o2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldera.m.viper.R;

public class DeviceAddOneDialog extends Dialog {

    private AddListenter mAddListenter;
    private TextView mTvDEviceName;
    private int type = 0;// 0室内机，1空气盒子

    public DeviceAddOneDialog(Context context, int type) {
        super(context, R.style.tips_dialog);
        this.type = type;
        show();
    }

    protected DeviceAddOneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Call this before the label can be tapped, because the click handler uses the listener
     * directly.
     */
    public void setAddListenter(AddListenter addListenter) {
        this.mAddListenter = addListenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_add_one);
        mTvDEviceName = (TextView) findViewById(R.id.tv_add_device_name);
        // Only 0 selects the first label, and any other value, such as 1 or 2, gets the second.
        // The listener still receives the raw value.
        if (type == 0) {
            mTvDEviceName.setText("室内机");
        } else {
            mTvDEviceName.setText("空气盒子");
        }
        mTvDEviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddListenter.addListenter(type);
            }
        });
    }

    public interface AddListenter {
        public void addListenter(int tag);
    }
}
