/*
 * Verification-code dialog that shows itself as soon as it is constructed and binds its views in
 * onCreate. While shown, it fills its input with any message passed on by SMSBroadcastReceiver.
 * countDown disables the resend button and has MyTimer count it down once a second over 60 seconds
 * before enabling it again. cancelMyself stops early and restores the button the same way.
 */
package com.taldera.m.viper.Ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.receiver.SMSBroadcastReceiver;

public class VerifyDialog extends Dialog {
    public TextView title;
    public TextView msg;
    public Button leftBtn, rightBtn, btn;
    public EditText et;
    public TextView phone_tips;
    public MyTimer timer;
    /**
     * Seconds shown on the resend button; countDown resets it to 60 and each tick lowers it by
     * one.
     */
    private int time = 60;
    private Context context;
    private View inputViewRoot;

    public VerifyDialog(Context context) {
        super(context, R.style.tips_dialog);
        this.context = context;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        setCancelable(false);

        phone_tips = (TextView) findViewById(R.id.dialog_tips_msg);

        title = (TextView) findViewById(R.id.dialog_title);
        msg = (TextView) findViewById(R.id.verify_dialog_msg);
        leftBtn = (Button) findViewById(R.id.dialog_btn_left);
        rightBtn = (Button) findViewById(R.id.dialog_btn_right);
        btn = (Button) findViewById(R.id.dialog_btn);
        et = (EditText) findViewById(R.id.dialog_et);
        inputViewRoot = findViewById(R.id.input_view_root);
    }

    /**
     * Uses inputViewRoot from onCreate, so it works only after the dialog has been shown.
     */
    public void isHidenInputViewRoot(boolean isHiden) {
        if(isHiden){
            inputViewRoot.setVisibility(View.GONE);
        }else {
            inputViewRoot.setVisibility(View.VISIBLE);
        }
    }

    public void countDown() {
        time = 60;
        // Each call builds a new timer held in timer, running 60000 ms in steps of 1000 ms.
        timer = new MyTimer(60000, 1000);
        btn.setClickable(false);
        btn.setEnabled(false);
        timer.start();
    }

    @Override
    public void show() {
        super.show();
        // Registers the listener on every show; a received message replaces whatever is in et.
        SMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            public void onReceived(String message) {

                if (VerifyDialog.this.et != null)
                    VerifyDialog.this.et.setText(message);
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public class MyTimer extends CountDownTimer {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // time starts at 60, so the first tick shows the resend text followed by 59.
            time--;
            btn.setText("重新发送" + time);
            btn.setTextColor(context.getResources().getColor(R.color.base_999));
            btn.setEnabled(false);
            btn.setClickable(false);
        }

        @Override
        public void onFinish() {
            btn.setEnabled(true);
            btn.setClickable(true);
            btn.setText("重新发送");
            btn.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        public void cancelMyself() {
            // Stops the countdown, then restores the same enabled state, text and color as
            // onFinish.
            cancel();
            btn.setEnabled(true);
            btn.setClickable(true);
            btn.setText("重新发送");
            btn.setTextColor(context.getResources().getColor(R.color.main_color));
        }
    }
}
