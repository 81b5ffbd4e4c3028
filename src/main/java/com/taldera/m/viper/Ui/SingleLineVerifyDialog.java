/*
 * Wraps a non-cancelable AlertDialog with one text field, an error label, and OK and Cancel
 * buttons from its own layout. Cancel is already wired to dismiss the dialog. The caller supplies
 * only the OK handler, which typically reads getInputText and then either shows an error or
 * dismisses.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.m.viper.R;

public class SingleLineVerifyDialog {
	private Activity context;
	private Button ok;
	private Button cancel;
	private View dialogview;
	private AlertDialog dialog;
	private TextView errmsg;
	private EditText inputtext;

	public SingleLineVerifyDialog(Context context, String dialogstr) {
		this.context = (Activity) context;
		LayoutInflater inflater = this.context.getLayoutInflater();
		// Inflated with no parent; setView below attaches the view to the dialog.
		dialogview = inflater.inflate(R.layout.dialog_inputsingleline_verify,
				null);

		ok = (Button) dialogview.findViewById(R.id.ok);
		this.cancel = (Button) dialogview.findViewById(R.id.cancel);
		errmsg = (TextView) dialogview.findViewById(R.id.erromsg);
		inputtext = (EditText) dialogview.findViewById(R.id.inputtext);
		dialog = new AlertDialog.Builder(this.context).setTitle(dialogstr)
				.setView(dialogview).create();
		// Because the back key and outside touches do nothing, the Cancel button wired below and
		// any dismissDialog call made from the OK handler are the only ways to close the dialog.
		dialog.setCancelable(false); // 设置点击back键和屏幕外不取消dialog
		// Gives Cancel a default that dismisses the dialog, so callers only need
		// setPosBtnOnClickListener.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissDialog();
			}
		});
	}

	public SingleLineVerifyDialog(Context context, int dialogstr) {
		this(context, context.getResources().getString(dialogstr));
	}

	public void setPosBtnOnClickListener(OnClickListener onclick) {
		ok.setOnClickListener(onclick);
	}

	public void clearInputText() {
		inputtext.setText("");
	}

	public void setErrMsgAndShow(String errtipstr) {
		errmsg.setText(errtipstr);
		errmsg.setVisibility(View.VISIBLE);
	}

	public String getInputText() {
		return inputtext.getText().toString();
	}

	/**
	 * Exposes the field itself for changes beyond what setInputType and setInputText cover.
	 */
	public EditText getEditText() {
		return inputtext;
	}

	public void dismissDialog() {
		this.dialog.dismiss();
	}

	public void showDialog() {
		this.dialog.show();
	}

	/**
	 * Takes android.text.InputType flags, for example to make the field numeric or mask the text
	 * as a password.
	 */
	public void setInputType(int inputType) {
		this.inputtext.setInputType(inputType);
	}

	public void setInputText(String testStr) {
		this.inputtext.setText(testStr);
	}

}
