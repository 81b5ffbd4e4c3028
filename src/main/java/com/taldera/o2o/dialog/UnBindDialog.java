/*
 * Unbind confirmation dialog that only binds its views. Callers set text and click handlers
 * through the public fields, which are ready when the constructor returns because show() runs
 * onCreate on the first show.
 */
package com.taldera.o2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.taldera.m.viper.R;

public class UnBindDialog extends Dialog {

	public TextView title;
	public TextView msg;
	public Button leftBtn;
	public Button rightBtn;

	public UnBindDialog(Context context) {
		super(context, R.style.tips_dialog);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_unbind);
		// Back press and outside taps cannot close it, so closing is left to the code wired to the
		// buttons.
		setCancelable(false);
		title = (TextView) findViewById(R.id.common_dialog_title);
		msg = (TextView) findViewById(R.id.common_dialog_msg);
		msg.setMovementMethod(new ScrollingMovementMethod());
		leftBtn = (Button) findViewById(R.id.common_dialog_btn_left);
		rightBtn = (Button) findViewById(R.id.common_dialog_btn_right);
	}

	@Override
	public void show() {
		super.show();
	}
}
