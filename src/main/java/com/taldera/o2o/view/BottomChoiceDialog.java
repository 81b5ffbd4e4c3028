/*
 * Bottom-anchored, screen-wide dialog with two choice views and a cancel button, inflated from
 * bottom_choice_dialog. createDialog must run before the click setters or show, because they use
 * the dialog and views it creates.
 */
package com.taldera.o2o.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;

public class BottomChoiceDialog {


    private Dialog dialog;
    private View weiChat;
    private View sms;
    private Button btn;


    public Dialog createDialog(Context ctx) {
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);//显示在底部
        // Shown before the width and content are set, so those changes apply to the window of the
        // already showing dialog.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SDViewUtil.getScreenWidth();//宽度铺满屏幕
        dialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(ctx).inflate(R.layout.bottom_choice_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//按下空白能取消
        weiChat = view.findViewById(R.id.choice_dialog_for_wx);
        sms = view.findViewById(R.id.choice_dialog_for_dx);
        btn = (Button) view.findViewById(R.id.choice_dialog_cancel);
        // The default handler only cancels. setBtnClickListener replaces it, so a replacement
        // listener must cancel the dialog itself if that is wanted.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public void setWeiChatClickListener(View.OnClickListener listener) {
        weiChat.setOnClickListener(listener);
    }

    public void setSmsClickListener(View.OnClickListener listener) {
        sms.setOnClickListener(listener);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        btn.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Does nothing when createDialog has not run or the dialog is not showing.
     */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

    }

}
