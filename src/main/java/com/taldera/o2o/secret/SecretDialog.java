/*
 * Builds and shows a modal consent dialog whose text contains two tappable ranges that open
 * AllSecretActivity on the service agreement (type 1) or privacy policy (type 2) page. The dialog
 * cannot be closed by the back key or an outside touch, so it ends only when the user taps agree
 * or disagree, each of which dismisses it and then calls the matching OnAgreeListener method.
 */
package com.taldera.o2o.secret;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldera.m.viper.R;

public class SecretDialog {

    /**
     * listener may be null, in which case the buttons only dismiss the dialog.
     */
    public static void showSecretDialog(final Activity context, final OnAgreeListener listener) {


        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.dialog_showsecret, null);
        final Dialog showdialog = new Dialog(context, R.style.DefaultDialog);
        showdialog.setContentView(v);
        final TextView agreenot = (TextView) v.findViewById(R.id.dialog_agreenot);
        final TextView agree = (TextView) v.findViewById(R.id.dialog_agree);
        final TextView tvContent = (TextView) v.findViewById(R.id.tv_content);


        String content = "感谢您信任并下载使用示例app。\n请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款,包括但不"
                + "限于:为了向你提供消息推送、内容分享等服务,我们需要收集你的设备信息、操作日志等个人信息。你可以在"
                + "“设置”中查看、变更、删除个人信息并管理你的授权。你可以阅读《服务协议》和《隐私政策》了解详细信息。"
                + "如你同意,请点击“同意”开始接受我们的服务。";

        SpannableString spanString = new SpannableString(content);
        // Two separate color spans are needed because calling setSpan with a span object that is
        // already attached only moves it to the new range.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#E39661"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#E39661"));
        // Opens the privacy policy page (type 2); updateDrawState only turns off underlining, so
        // the link color comes from the separate color span.
        ClickableSpan it = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AllSecretActivity.startActivity(context, 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };


        // Opens the service agreement page (type 1) and is attached to the first range below.
        ClickableSpan it2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AllSecretActivity.startActivity(context, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };

        // 130-136 为《服务协议》，137-143 为《隐私政策》
        spanString.setSpan(span, 130, 136, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The offsets are fixed character indices into content, so any edit to the text before
        // them moves the colored, tappable ranges onto the wrong words.
        spanString.setSpan(it2, 130, 136, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, 137, 143, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(it, 137, 143, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan
        // objects.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        agreenot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
                if (listener != null) {
                    listener.disAgree();
                }
            }
        });

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the callback runs with the dialog
                // already closing.
                showdialog.dismiss();
                if (listener != null) {
                    listener.agree();
                }
            }
        });
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        showdialog.getWindow().setAttributes(lp);
        showdialog.setCanceledOnTouchOutside(false);
        showdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up back-key events, so the dialog's
                // default cancel never runs; other keys return false and keep normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        showdialog.show();

    }

    public interface OnAgreeListener {

        void agree();

        void disAgree();

    }


}
