/*
 * Generic two-button tips dialog whose title, message and buttons are public for callers to fill
 * in. The constructor calls show(), which runs onCreate on the first show, so the view fields are
 * bound when the constructor returns and the button setters work right away.
 */
package com.taldera.o2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;

public class MCTipsDialog extends Dialog {

	public TextView title;
	public TextView msg;
	public Button leftBtn;
	public Button rightBtn;

	public LinearLayout content;

	public MCTipsDialog(Context context) {
		super(context, R.style.tips_dialog);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_dialog_tips);
		title = (TextView) findViewById(R.id.dialog_title);
		msg = (TextView) findViewById(R.id.dialog_msg);
		// Lets a long message scroll inside its own view.
		msg.setMovementMethod(new ScrollingMovementMethod());
		leftBtn = (Button) findViewById(R.id.dialog_btn_left);
		rightBtn = (Button) findViewById(R.id.dialog_btn_right);
	}

	/**
	 * Each call replaces the earlier handler. A tap cancels the dialog first and only then runs
	 * the given listener, which may be null.
	 */
	public void setLeftBtnText(String desc, final View.OnClickListener listener) {
		if (leftBtn != null) {
			leftBtn.setText(desc);

            leftBtn.setVisibility(View.VISIBLE);

			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MCTipsDialog.this.cancel();
					if (null != listener) {
						listener.onClick(v);
					}
				}
			});
		}
	}

	/**
	 * Visibility is not forced here, so the right button keeps whatever the layout gives it.
	 */
	public void setRightBtnText(String desc, final View.OnClickListener onClickListener) {

		if (rightBtn != null) {
			rightBtn.setText(desc);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MCTipsDialog.this.cancel();
					if (null != onClickListener) {
						onClickListener.onClick(v);
					}
				}
			});
		}
	}

	@Override
	public void show() {
		super.show();
	}
}
