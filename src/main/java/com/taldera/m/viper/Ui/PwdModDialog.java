/*
 * Wraps an AlertDialog built from the password-change layout, with three password fields, an error
 * label, and OK and Cancel buttons from that layout. The caller attaches both click handlers and
 * calls showDialog. Its handlers read the three getters and then either call setErrMsgAndShow or
 * close the dialog with dismissDialog.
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

public class PwdModDialog {
	private Activity context;
	private Button ok;
	private Button cancel;
	private View dialogview;
	private AlertDialog dialog;
	private TextView errmsg;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText reNewPwd;

	public PwdModDialog(Context context, String dialogstr) {
		// The context must be an Activity, because getLayoutInflater comes from Activity; any
		// other Context makes this cast throw ClassCastException.
		this.context = (Activity) context;
		LayoutInflater inflater = this.context.getLayoutInflater();
		dialogview = inflater.inflate(R.layout.dialog_modpwd, null);

		ok = (Button) dialogview.findViewById(R.id.ok);
		cancel = (Button) dialogview.findViewById(R.id.cancel);
		errmsg = (TextView) dialogview.findViewById(R.id.erromsg);

		oldPwd = (EditText) dialogview.findViewById(R.id.inputold_pwd);
		newPwd = (EditText) dialogview.findViewById(R.id.inputnew_pwd);
		reNewPwd = (EditText) dialogview.findViewById(R.id.reinputnew_pwd);
		
		// OK and Cancel are views inside the custom layout, not AlertDialog buttons, so tapping
		// them never closes the dialog by itself.
		dialog = new AlertDialog.Builder(this.context).setTitle(dialogstr)
				.setView(dialogview).create();
	}

	/**
	 * Resolves the title from a string resource id and delegates to the String constructor.
	 */
	public PwdModDialog(Context context, int dialogstr) {
		this(context, context.getResources().getString(dialogstr));
	}

	public void setPosBtnOnClickListener(OnClickListener onclick) {
		ok.setOnClickListener(onclick);
	}

	/**
	 * No default Cancel handler is set in this class, so Cancel does nothing until one is supplied
	 * here.
	 */
	public void setNegBtnOnClickListener(OnClickListener onclick) {
		cancel.setOnClickListener(onclick);
	}

	public void clearInputText() {
		oldPwd.setText("");
		newPwd.setText("");
		reNewPwd.setText("");
	}

	/**
	 * Only this method changes the label's visibility, so once shown it stays visible through
	 * later calls unless the caller hides it.
	 */
	public void setErrMsgAndShow(String errtipstr) {
		errmsg.setText(errtipstr);
		errmsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Each getter returns the field's current text, which is an empty string when the field is
	 * blank.
	 */
	public String getoldPwd() {
		return oldPwd.getText().toString();
	}
	
	public String getnewPwd() {
		return newPwd.getText().toString();
	}
	
	public  String getreNewPwd() {
		return reNewPwd.getText().toString();
	}

	public void dismissDialog() {
		this.dialog.dismiss();
	}

	public void showDialog() {
		this.dialog.show();
	}
}
