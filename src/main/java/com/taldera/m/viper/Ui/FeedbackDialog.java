/*
 * Shows a dialog where the user types feedback text and sends it through
 * CdiNetGlobalCore.gbFeedback. writeConfig checks the text length, shows a non-cancelable spinner
 * and starts a worker thread. The worker checks network connectivity, sends the text, and posts
 * code 0, 1 or 2 to the handler field. The handler closes the spinner and reports the outcome:
 * codes 0 and 1 appear in the dialog's message label, while code 2 shows a toast and closes the
 * dialog.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class FeedbackDialog
{
	Context cntext;
	
	private Activity context;
	private TextView editfeedback;
	private View dialogview;
	private Button send;
	private Button cancel;
	private TextView errmsg;	// 错误信息提示	
	private ProgressDialog m_feedbackSendDialog;
	private AlertDialog dialog;
	
	/**
	 * Builds a fresh non-cancelable spinner on each send, so the user cannot close it while the
	 * worker runs.
	 */
	private void showFeedBackSendDialog(int resourceId) 
	{
        m_feedbackSendDialog = new ProgressDialog(context);
        m_feedbackSendDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_feedbackSendDialog.setMessage(context.getResources().getString(resourceId));
        m_feedbackSendDialog.setIndeterminate(false);
        m_feedbackSendDialog.setCancelable(false);
        m_feedbackSendDialog.show();
	}
	
	private void closeProgressDialog() {
		if (m_feedbackSendDialog != null) {
			m_feedbackSendDialog.dismiss();
			m_feedbackSendDialog = null;
		}
	}
	
	// 构造函数
	public FeedbackDialog(Context c, int id)
	{
		this(c, c.getResources().getString(id));
	}

	/**
	 * The Context is cast to Activity, so any other kind of Context throws ClassCastException
	 * here.
	 */
	public FeedbackDialog(Context c, String title)
	{

		// 得到启动此Activity的那个Activity(父)
		this.context = (Activity) c;

		// 获取configdialog ui对象
		LayoutInflater factory = this.context.getLayoutInflater();
		dialogview = factory.inflate(R.layout.dialog_feedback, null);
		send = (Button) dialogview.findViewById(R.id.btnsend);
		cancel = (Button) dialogview.findViewById(R.id.btncancel);
		
		errmsg = (TextView) dialogview.findViewById(R.id.erromsg);
		editfeedback = (TextView) dialogview.findViewById(R.id.editfeedback);		

		// 创建对话框
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(
				dialogview).create();
	}

	// 设置确认按钮监听
	public void setPosBtnOnClickListener(View.OnClickListener lis)
	{
		send.setOnClickListener(lis);
	}

	// 设置取消按钮监听
	public void setNegBtnOnClickListener(View.OnClickListener lis)
	{
		cancel.setOnClickListener(lis);
	}

	public void clearErrText()
	{
		errmsg.setVisibility(View.GONE);
	}

	public void setMsgAndShow(int redId)
	{
		String msg = context.getResources().getString(redId);
		errmsg.setText(msg);
		errmsg.setVisibility(View.VISIBLE);
	}
	
	// 写配置
	public void writeConfig()
	{
			// The trimmed copy is used only for the length rule; the worker later reads the field
			// again and sends its raw, untrimmed text.
			String strfeedback = new String(editfeedback.getText().toString()).trim();
			
			//所有值必须符合规则
			if(strfeedback.length()<5|| strfeedback.length()>200)
			{
				setMsgAndShow(R.string.Feedbackerr1);
				return;
			}
	        clearErrText();	        
	        showFeedBackSendDialog(R.string.Feedbacksend);		
	        
			new Thread(new Runnable() {
	        	public void run() {
	        		Message msg = new Message();
	        		// Code 0 means no network, 1 means FeedBack returned 0, and 2 means any other
	        		// result.
	        		if (!ViperApplication.getInstance().getFnSet().isNetworkConnected()) {
	        			msg.what = 0;
	    			}
	        		else
	        		{
	        			String editfeedbackText = editfeedback.getText().toString();	        		
	        			int result = CdiNetGlobalCore.gbFeedback.FeedBack(editfeedbackText);
	        			if (0 == result) {
	        				msg.what = 1;
	    				} else {
	    					msg.what = 2;
	    				}
	        		}	        		
	        		handler.sendMessage(msg);
	    		}
	        }).start();
	}

	public void dismissDialog()
	{
		closeProgressDialog();
		dialog.dismiss();
	}

	// 显示
	public void showDialog()
	{
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				dismissDialog();
			}
		});
		dialog.show();
	}
	
    /**
     * Created as a field initializer, so it binds to the Looper of the thread that builds the
     * dialog, which must be the UI thread for setMsgAndShow to touch the views.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			String errString = null;
			
			switch (msg.what) {
			case 0:
				// No network: the dialog stays open with the message shown, so the user can try
				// again.
				setMsgAndShow(R.string.Feedbackerr2);				
				break;
			case 1:
				setMsgAndShow(R.string.Feedbackerr3);				
				break;	
			case 2:
				// Uses the application context for the text and the toast, so the toast still
				// shows after dismissDialog closes this dialog.
				errString = ViperApplication.getInstance().getContext().getResources()
						.getString(R.string.Feedbackerr4);
				Toast.makeText(ViperApplication.getInstance(), errString, Toast.LENGTH_SHORT).show();
				dismissDialog();
				break;		
			}			
			super.handleMessage(msg);
		}
	};
}
