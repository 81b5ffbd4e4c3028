/*
 * Password entry dialog that shows itself as soon as it is constructed and hands the typed text to
 * a ClickListener when the right button is pressed. The left button only closes it, and back also
 * closes it because it is cancelable. Views are looked up in onCreate, so the public fields are
 * set only once the dialog has been shown.
 */
package com.taldera.m.viper.Ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.m.viper.R;

public class PwdInputDialog extends Dialog {
    public TextView title;
    public TextView msg;
    public Button leftBtn, rightBtn;
    public EditText et;
    private final ClickListener clickListener;

    public interface ClickListener {
        public void click(String text);
    }

    public PwdInputDialog(Context context, ClickListener clickListener) {
        super(context, R.style.tips_dialog);
        this.clickListener = clickListener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pwd);
        setCancelable(true);

        title = (TextView) findViewById(R.id.dialog_title);
        msg = (TextView) findViewById(R.id.verify_dialog_msg);
        leftBtn = (Button) findViewById(R.id.dialog_btn_left);
        rightBtn = (Button) findViewById(R.id.dialog_btn_right);
        et = (EditText) findViewById(R.id.dialog_et);

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dismisses first, then reports the text; the listener is skipped when null, and
                // the text may be empty.
                dismiss();
                if (clickListener != null) {
                    clickListener.click(et.getText().toString());
                }
            }
        });
    }

}
