/*
 * Builds the purchase-quantity dialog on SDDialogCustom by inflating its own layout as the custom
 * view and exposing the EditText as et for the caller to read. Both constructors run initView
 * after super().
 */
package com.taldera.o2o.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.taldera.library.dialog.SDDialogCustom;
import com.taldera.m.viper.R;

/**
 * 确定购买界面输入数量的dialog
 *
 */
public class OneEditTextDialog extends SDDialogCustom {

    public EditText et;

    public OneEditTextDialog() {
        super();
        initView();
    }

    public OneEditTextDialog(Activity act) {
        super(act);
        initView();
    }

    private void initView() {
        View cView = mActivity.getLayoutInflater().inflate(R.layout.dialog_one_et, null);
        setCustomView(cView);
        // Dismiss-after-click is off and the dialog is not cancelable, so closing it is left to
        // the calling code.
        setmDismissAfterClick(false);
        setTextConfirm("提交");
        setTextTitle("输入购买数量");
        setCancelable(false);

        et = (EditText) cView.findViewById(R.id.dialog_one_et_count);
    }
}
