/*
 * Builds a dialog for reading and writing a door device's configuration record through
 * CdiNetGlobalCore.gbDoorCfg. readConfig runs SearchDoor on a worker thread and stores the result
 * in rDoorInfoRecord, then posts door_search_feedback to myHandler. The handler fills the fields
 * and enables the write button only when a record came back. writeConfig validates the fields on
 * the calling thread, copies them into that same record, and has a worker call WriteDoor, whose
 * result the handler reports. A shared progress spinner is shown before each worker starts and is
 * closed by the handler when the reply arrives.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Fn.Device.DoorInfoRecord;
import com.taldera.m.viper.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// SET门口机配置对话框
public class DoorCfgModDialog
{	
	protected static final int INFO_ID = 0;
	
	public static final String PREFS_NAME = "SetMLPreference"; // 配置文件名
	String TAG = "SetML";
	Context cntext;	
	
	int activitypause = 0; // 是否挂起
	Thread uart_read = null;
	private int startread = 0;
	
	private static Handler UpdateHandler;
	
	/**
	 * Message codes passed from the worker threads to myHandler's switch; the three values must
	 * stay distinct.
	 */
	private final int door_search_feedback = 1;	// 搜索门口机返回
	private final int door_write_err = 2;	// 写配置出错
	private final int door_write_succeeds = 3; // 写配置成功
	
	private Activity context;
	/**
	 * The no-arg Handler binds to the Looper of the thread that runs the constructor, so the
	 * dialog must be built on the UI thread for handleMessage to touch the views.
	 */
	private myHandler doorHandler;

	private View dialogview;
	private Button write;	// 确认按钮
	private Button cancel;	// 取消按钮
	private Button read;

	private TextView errmsg;	// 错误信息提示
	EditText eCommunityID;	// 小区编号
	EditText eDoorID;	// 门口机ID
	EditText eLocalIp;	// 门口机IP地址
	EditText eMask;	// 掩码
	EditText eGateway;	// 网关
	EditText eServerip;	// 本地服务器IP
	EditText eRemoteIP;	// 远程服务器IP
	EditText eRemoteDNS;	// 远程服务器DNS
	EditText eSysVolume;	// 门口机音量
	EditText eOpenlockDelay;
	
    TextView RSoftName,RSoftVer;
    
	LinearLayout eLinearLayout;
	//读到的门口机参数对象
	private DoorInfoRecord rDoorInfoRecord;
	
	//弹出框
	private AlertDialog dialog;
	/**
	 * Created lazily, reused by every read and write, and set back to null when closed so the next
	 * show builds a new one.
	 */
	private ProgressDialog m_pDialog;
	
	/**
	 * The Context is cast to Activity, so passing any other Context fails here with
	 * ClassCastException.
	 */
	public DoorCfgModDialog(Context context, String title)
	{
		// 得到启动此Activity的那个Activity(父)
		this.context = (Activity) context;
		doorHandler = new myHandler();
		
		//获取configdialog ui对象
		LayoutInflater factory = this.context.getLayoutInflater();
		dialogview = factory.inflate(R.layout.dialog_door, null);
		write = (Button) dialogview.findViewById(R.id.btnwrite);
		// Writing stays disabled until a search returns a record, because writeConfig updates and
		// resends that record.
		write.setEnabled(false);
		cancel = (Button) dialogview.findViewById(R.id.btncancel);
		read = (Button) dialogview.findViewById(R.id.btnread);
		
		errmsg = (TextView) dialogview.findViewById(R.id.erromsg);
		eCommunityID = (EditText) dialogview.findViewById(R.id.editAreaID);
		eDoorID = (EditText) dialogview.findViewById(R.id.editDoorID);
		eLocalIp = (EditText) dialogview.findViewById(R.id.editlocalip);
		eMask = (EditText) dialogview.findViewById(R.id.editmask);
		eGateway = (EditText) dialogview.findViewById(R.id.editgateway);
		eServerip = (EditText) dialogview.findViewById(R.id.editlocalserver);
		eRemoteIP = (EditText) dialogview.findViewById(R.id.editremoteip);
		eRemoteDNS = (EditText) dialogview.findViewById(R.id.editremotedns);
		
		eSysVolume = (EditText) dialogview.findViewById(R.id.editRSysVol);
		eOpenlockDelay = (EditText) dialogview.findViewById(R.id.editRUnlockTime);
		eLinearLayout =(LinearLayout) dialogview.findViewById(R.id.layoutEdit);
		// Only the keyboard is numeric; an empty field still reaches Integer.parseInt in
		// writeConfig and throws there.
		eSysVolume.setInputType(InputType.TYPE_CLASS_NUMBER);
		eOpenlockDelay.setInputType(InputType.TYPE_CLASS_NUMBER);		
		
		// 创建对话框
		dialog = new AlertDialog.Builder(this.context).setTitle(title).setView(
				dialogview).create();
	}
	
	private void closeProgressDialog() {
		if (m_pDialog != null) {
			m_pDialog.dismiss();
			m_pDialog = null;
		}
	}
	
	/**
	 * Reuses an open spinner and only swaps its message, so a read followed by a write shows one
	 * spinner, not two.
	 */
	private void showProgressDialog(int resId) {
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(context);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(false);			
		}
		m_pDialog.setMessage(context.getResources().getString(resId));
		m_pDialog.show();
	}

	
	// 构造函数
	public DoorCfgModDialog(Context context, int id)
	{
		this(context, context.getResources().getString(id));
	}

	// 设置确认按钮监听
	public void setPosBtnOnClickListener(View.OnClickListener lis)
	{
		// These buttons come from the inflated layout, not from AlertDialog's own buttons, so
		// clicks do nothing and never dismiss the dialog until the caller attaches listeners.
		write.setOnClickListener(lis);
	}

	// 设置取消按钮监听
	public void setNegBtnOnClickListener(View.OnClickListener lis)
	{
		cancel.setOnClickListener(lis);
	}
	// 设置中立按钮监听
	public void setNeutralBtnOnClickListener(View.OnClickListener lis)
	{
		read.setOnClickListener(lis);
	}

	/**
	 * Called before each search result is shown, so a failed search leaves every field empty
	 * instead of showing stale values.
	 */
	public void clearInputText()
	{
		eCommunityID.setText("");
		eDoorID.setText("");
		eLocalIp.setText("");
		eMask.setText("");
		eGateway.setText("");
		eServerip.setText("");
		eRemoteIP.setText("");
		eRemoteDNS.setText("");
		eSysVolume.setText("");
		eOpenlockDelay.setText("");
	}
	
	public void setMsgAndShow(int redId)
	{
		String msg = context.getResources().getString(redId);
		errmsg.setText(msg);
		errmsg.setVisibility(View.VISIBLE);
	}

	private void clearErrMsg()
	{
		errmsg.setText("");
		errmsg.setVisibility(View.GONE);
	}

	// 写配置
	public void writeConfig()
	{

		// All inputs are trimmed, so surrounding spaces never count toward the length limits
		// below.
		String strAreaID = new String(eCommunityID.getText().toString()).trim();
		String strDoorID = new String(eDoorID.getText().toString()).trim();
		String strLocalIP = new String(eLocalIp.getText().toString()).trim();
		String strMask = new String(eMask.getText().toString()).trim();
		String strGateway = new String(eGateway.getText().toString()).trim();
		String strLocalServer = new String(eServerip.getText().toString())
				.trim();
		String strRemoteIP = new String(eRemoteIP.getText().toString()).trim();
		String strRemoteDns = new String(eRemoteDNS.getText().toString())
				.trim();

		String eSysVolText = new String(eSysVolume.getText().toString())
				.trim();
		String eUnlockTimeText = new String(eOpenlockDelay.getText().toString())
				.trim();
		
		int sysvol,openlockdelay;
		try{			
			clearErrMsg();
			// A write needs an earlier successful read, since only some fields of that record are
			// overwritten and the rest are sent back as read.
			if(rDoorInfoRecord==null)
			{
				setMsgAndShow(R.string.door_err4);
				return;
			}
			// 校验小区编号长度，1－20个字符
			if (strAreaID.length() < 1 || strAreaID.length() > 20)
			{
				setMsgAndShow(R.string.door_err1);
				eCommunityID.requestFocus();
				return;
			}

			if (strDoorID.length() < 1 || strDoorID.length() > 20)
			{
				setMsgAndShow(R.string.door_err1);
				eDoorID.requestFocus();
				return;
			}

			// 检查IP格式
			if (checkIpInvalid(strLocalIP))
			{
				setMsgAndShow(R.string.door_err1);
				eLocalIp.requestFocus();
				return;
			}
			
			if (checkIpInvalid(strMask))
			{
				setMsgAndShow(R.string.door_err1);
				eMask.requestFocus();
				return;
			}
			
			if (checkIpInvalid(strGateway))
			{
				setMsgAndShow(R.string.door_err1);
				eGateway.requestFocus();
				return;
			}
			// The server addresses are optional: when empty the pattern check is skipped, and the
			// empty string is stored as is.
			if (strLocalServer.trim().length() > 0 && checkIpInvalid(strLocalServer))
			{
				setMsgAndShow(R.string.door_err1);
				eServerip.requestFocus();
				return;
			}
			// 校验远程服务器IP格式
			if (strRemoteIP.trim().length() > 0 && checkIpInvalid(strRemoteIP))
			{
				setMsgAndShow(R.string.door_err1);
				eRemoteIP.requestFocus();
				return;
			}
			
			//解锁时间和门口机音量
			openlockdelay =Integer.parseInt(eUnlockTimeText);
			sysvol =Integer.parseInt(eSysVolText);
			
			// Volume is accepted from 0 to 20, and the unlock delay from 1 to 10; for example 0
			// passes for volume but fails for delay.
			if(sysvol <0|| sysvol >20)
			{
				setMsgAndShow(R.string.door_err1);
				eSysVolume.requestFocus();
				return;
			}
			if(openlockdelay >10|| openlockdelay<1)
			{
				setMsgAndShow(R.string.door_err1);
				eOpenlockDelay.requestFocus();
				return;
			}
			// 校验远程服务器DNS长度
			if (strRemoteDns.trim().length() > 0 && strRemoteDns.length() > 40)
			{
				setMsgAndShow(R.string.door_err1);
				eRemoteDNS.requestFocus();
				return;
			}			
		} catch (Exception e)
		{
			setMsgAndShow(R.string.door_err1);
			return;
		}
		
		// Every write sets OemID to the fixed value 11, whatever the read returned.
		rDoorInfoRecord.OemID = 11;
		rDoorInfoRecord.CommunityID = strAreaID;
		rDoorInfoRecord.doorID = strDoorID;		
		rDoorInfoRecord.localIP = strLocalIP;
		rDoorInfoRecord.localMask = strMask;
		rDoorInfoRecord.localGateWay = strGateway;
		rDoorInfoRecord.localServerIP = strLocalServer;
		rDoorInfoRecord.remoteServerIP = strRemoteIP;
		rDoorInfoRecord.remoteServerDNS = strRemoteDns;		
		rDoorInfoRecord.sysVolume = sysvol;
		rDoorInfoRecord.openlockDelay = openlockdelay;
			
		showProgressDialog(R.string.door_write_title);
		new Thread(new Runnable() {
			public void run() {
					// Runs off the UI thread, so the network call cannot block the UI; a result of
					// 0 means success and any other value means failure.
					int result = CdiNetGlobalCore.gbDoorCfg.WriteDoor(rDoorInfoRecord);				
					Message msg = new Message();
					if (0 == result) {
						msg.what = door_write_succeeds;
					} else { // 操作失败
						msg.what = door_write_err;
					}
					doorHandler.sendMessage(msg);
			}
		}).start();		
	}
	
	//读配置
	public void readConfig()
	{
		// The worker replaces rDoorInfoRecord, which the handler reads only after the message
		// arrives; a null result means no device answered.
		clearErrMsg();		
		showProgressDialog(R.string.door_read_title);
		new Thread(new Runnable() {
			public void run() {
				rDoorInfoRecord = CdiNetGlobalCore.gbDoorCfg.SearchDoor();				
				Message msg = new Message();
				msg.what = door_search_feedback;
				doorHandler.sendMessage(msg);					
			}
		}).start();		
	}
	
	
	private boolean checkIpInvalid(String ip)
	{
		//校验IP地址为有效字符
		final String IPADDRESS_PATTERN = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
		
		Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
		Matcher matcher = pattern.matcher(ip);
		return (!matcher.matches());
	}

	/**
	 * Closes the spinner as well, so none stays on screen once the dialog is gone.
	 */
	public void dismissDialog()
	{
		closeProgressDialog();
		dialog.dismiss();
	}

	// 显示
	public void showDialog()
	{
		// Any dismissal, such as the back key, goes through dismissDialog; calling dialog.dismiss
		// again there does nothing, because Dialog ignores dismissal of a dialog that is no longer
		// showing.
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
	
	private class myHandler extends Handler
	{
		public myHandler()
		{

		}

		// 接受工作线程返回的结果
		@Override
		public void handleMessage(Message msg_from_client)
		{
			// Every reply closes the spinner first, whatever its code.
			closeProgressDialog();
			String errmsg = null;			
			
			switch (msg_from_client.what)
			{
			case door_search_feedback:				
				clearInputText();
				//搜索门口机结果
				if(rDoorInfoRecord==null)
				{
					// Writing is disabled again, so the last good record cannot be written after a
					// failed search.
					write.setEnabled(false);
					errmsg = context.getString(R.string.door_err3);
				}
				else
				{
					write.setEnabled(true);
					eCommunityID.setText(rDoorInfoRecord.CommunityID);					
					eDoorID.setText(rDoorInfoRecord.doorID);
					eLocalIp.setText(rDoorInfoRecord.localIP);
					eMask.setText(rDoorInfoRecord.localMask);
					eGateway.setText(rDoorInfoRecord.localGateWay);
					eServerip.setText(rDoorInfoRecord.localServerIP);
					eRemoteIP.setText(rDoorInfoRecord.remoteServerIP);
					eRemoteDNS.setText(rDoorInfoRecord.remoteServerDNS);
					// The int fields are turned into text by string concatenation, for example 5
					// becomes "5".
					eOpenlockDelay.setText(""+rDoorInfoRecord.openlockDelay);
					eSysVolume.setText(""+rDoorInfoRecord.sysVolume);
				}				
				break;			
			case door_write_err:
				errmsg = context.getString(R.string.door_err2);
				break;
			case door_write_succeeds:
				errmsg = context.getString(R.string.door_succeeds);
				// After a successful write, a new read is needed before the next write.
				write.setEnabled(false);
				break;
			default:
				break;
			}

			// A successful search sets no text, so only failures and write results show a toast.
			if (errmsg != null)
			{
				Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	
}
