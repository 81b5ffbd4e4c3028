/*
 * A non-cancelable two-button dialog with a title, a scrollable message and an optional checkbox.
 * It shows itself on construction, so onCreate has already found the views and callers can set
 * text and button listeners right after new.
 */
package com.taldera.o2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldera.m.viper.R;

@SuppressWarnings("deprecation")
public class CommonDialog extends Dialog {
	public Button leftBtn;
	public Button rightBtn;
	public TextView title;
	public TextView msg;
	public CheckBox mCheckBox;
	
	public CommonDialog(Context context) {
		super(context,R.style.tips_dialog);
		show();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
		setCancelable(false);
		title = (TextView)findViewById(R.id.common_dialog_title);
		msg = (TextView)findViewById(R.id.common_dialog_msg);
		// Lets a message longer than the view scroll inside the TextView.
		msg.setMovementMethod(new ScrollingMovementMethod());
		leftBtn = (Button) findViewById(R.id.common_dialog_btn_left);
		rightBtn = (Button) findViewById(R.id.common_dialog_btn_right);
		mCheckBox = (CheckBox) findViewById(R.id.common_dialog_cb);
    }

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMsg(String text) {
		msg.setText(text);
	}
	
	/**
	 * Sets the checkbox state; isShow false uses GONE, so the hidden box takes no layout space.
	 */
	public void setChecked(boolean isChecked,boolean isShow){
		mCheckBox.setChecked(isChecked);
		mCheckBox.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	public void show() {
		super.show();
	}
	
}
