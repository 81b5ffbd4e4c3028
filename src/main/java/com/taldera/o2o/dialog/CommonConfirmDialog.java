/*
 * A non-cancelable one-button dialog that shows itself in its constructor, plus two static helpers
 * that announce a forced logout. Dialog runs onCreate during the first show(), so the views are
 * found before the constructor returns and the helpers can fill them at once. The helpers keep one
 * instance in a static field and return early while it is showing, so repeated notices produce one
 * dialog.
 */
package com.taldera.o2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldera.m.viper.R;

@SuppressWarnings("deprecation")
public class CommonConfirmDialog extends Dialog{
	public Button confirmButton;
	public TextView title;
	public TextView msg;
	
	/**
	 * Cleared only by the confirm button; until then, while it is showing, it blocks new dialogs.
	 */
	private static CommonConfirmDialog mCommonDialog = null;
	
	public CommonConfirmDialog(Context context) {
		super(context,R.style.tips_dialog);
		show();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_common);
		setCancelable(false);
		title = (TextView)findViewById(R.id.common_dialog_title);
		msg = (TextView)findViewById(R.id.common_dialog_msg);
		msg.setMovementMethod(new ScrollingMovementMethod());
		confirmButton = (Button) findViewById(R.id.common_dialog_btn_right);
    }

	public void show() {
		super.show();
	}
	
    public static void showLoginout(Context context,String login,String model,String time,
    		final View.OnClickListener listener){
    	if(mCommonDialog!=null && mCommonDialog.isShowing()){
    		return;
    	}
    	mCommonDialog = new CommonConfirmDialog(context);
    	mCommonDialog.title.setText("下线通知");
    	// This variant adds the device model and login time passed by the caller to the message.
    	mCommonDialog.msg.setText("您的账号已在其他设备登录。此登录设备相关信息如下：\n设备型号："+model+"\n登录时间："+time);
    	mCommonDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCommonDialog!=null){
					mCommonDialog.cancel();
					mCommonDialog = null;
					if(listener!=null)
						listener.onClick(v);	
				}
			}
		});
    }
    
    public static void showLoginout(Context context,
    		final View.OnClickListener listener){
    	if(mCommonDialog!=null && mCommonDialog.isShowing()){
    		return;
    	}
    	mCommonDialog = new CommonConfirmDialog(context);
    	mCommonDialog.title.setText("下线通知");
    	mCommonDialog.msg.setText("您的账号已在其他设备登录\n\n");
    	mCommonDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled and the field cleared before the caller's listener runs,
				// so the listener can open a new notice.
				mCommonDialog.cancel();
				mCommonDialog = null;
				if(listener!=null)
					listener.onClick(v);
			}
		});
    }
}
