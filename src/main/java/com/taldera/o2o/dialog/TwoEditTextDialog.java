/*
 * Builds the device configuration dialog on SDDialogCustom, inflating its own layout as the custom
 * view and exposing its EditText and TextView as et and tv. Both constructors run initView after
 * super().
 */
package com.taldera.o2o.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogCustom;
import com.taldera.m.viper.R;

/**
 * 配置设备的dialog
 *
 */
public class TwoEditTextDialog extends SDDialogCustom {

    public EditText et;
    public TextView tv;

    public TwoEditTextDialog() {
        super();
        initView();
    }

    public TwoEditTextDialog(Activity act) {
        super(act);
        initView();
    }

    private void initView() {
        View cView = mActivity.getLayoutInflater().inflate(R.layout.dialog_two_et, null);
        setCustomView(cView);
        // Dismiss-after-click is off and cancelling is disabled, so the caller decides when the
        // dialog closes.
        setmDismissAfterClick(false);
        setTextConfirm("完成");
        setTextTitle("配置设备");
        setCancelable(false);

        et = (EditText) cView.findViewById(R.id.et_dialog);
        tv = (TextView) cView.findViewById(R.id.tv_dialog);
    }
}
