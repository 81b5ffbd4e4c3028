/*
 * Collects a resident's pre-registration details in a dialog and reports the outcome by toast and
 * by an inline error line. It sends either the details or a status check to the server on a
 * background thread. The caller attaches its own click handlers to the four buttons through the
 * set...Listener methods. WillReg and checkState each start a new thread, map the integer returned
 * by CdiNetGlobalCore.gWillReg to a message code and post it to myHandler, which closes the
 * spinner and shows the matching text. Form values go into a SharedPreferences file when the
 * remember box is ticked, and the constructor loads them back into the fields.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class WillRegDialog {
	private ProgressDialog m_pDialog;
	/**
	 * Message codes the worker threads send to myHandler. A new Message carries 0 in what, so a
	 * server result that matches no branch arrives as checkout_reg_timeout.
	 */
	private final int checkout_reg_timeout=0;
    private final int checkout_reg_noreg=1;
    private final int checkout_reg_fail=2;
    private final int checkout_reg_ok=3;
    private final int checkout_reg_wait=4;
    private final int checkout_willreg_timeout=5;
    private myHandler wilRegHandler;
    
    /**
     * Written by a worker thread just before it sends its message, and read by myHandler in the
     * fail case; holds either the joined reason list or a single reason text.
     */
    private String errmsgString ="";
    
	 private Activity context;
	private AlertDialog dialog;
	Context cntext;
	private View dialogview;
	private TextView errmsg;
	private Button willreg;
	private Button cancel;
	private Button checkout;
	private Button btnget;
	CheckBox chkRemmberBox;
    LinearLayout eLinearLayout;
	/**
	 * Name of the SharedPreferences file that holds the remembered form values and the remember
	 * flag.
	 */
	public static final String PREFS_NAME = "SetWillRegPreference";
	EditText imeiEditText;
	EditText eUserName;
	EditText eMobile;
	EditText eBuild;
	EditText eUnit;
	EditText eFloor;
	EditText eRoomNo;
	EditText eMemo;
  
	private static String WILLREG_USERNAME="username";
	private static String WILLREG_MOBILE="mobile";
	private static String WILLREG_BUILD="build";
	private static String WILLREG_UNIT="unit";
	private static String WILLREG_FLOOR="floor";
	private static String WILLREG_ROOMNO="roomno";
	private static String WILLREG_MEMO="memo";
	private static String WILLREG_REMMBER="remmber";
	public WillRegDialog(Context context, String title) {
		 Boolean synchro=false;

		this.context = (Activity) context;
		SharedPreferences preferences = this.context.getSharedPreferences(PREFS_NAME, 0);
		// Handler() binds to the Looper of the thread running the constructor, so handleMessage
		// runs there, while the worker threads only hand back a message.
		wilRegHandler = new myHandler();
		dialogview = this.context.getLayoutInflater().inflate(
				R.layout.dialog_willreg, null);
		chkRemmberBox=(CheckBox)dialogview.findViewById(R.id.chkRemmber);
		willreg=(Button)dialogview.findViewById(R.id.btnReg);
		cancel=(Button)dialogview.findViewById(R.id.btncancel);
		checkout=(Button)dialogview.findViewById(R.id.btnCheck);
		btnget =(Button)dialogview.findViewById(R.id.btnGet);
		errmsg =(TextView)dialogview.findViewById(R.id.erromsg);
		imeiEditText=(EditText)dialogview.findViewById(R.id.editImei);
		eUserName=(EditText)dialogview.findViewById(R.id.editUserName);
		eMobile=(EditText)dialogview.findViewById(R.id.editMobile);
		eBuild=(EditText)dialogview.findViewById(R.id.editBuild);
		eUnit=(EditText)dialogview.findViewById(R.id.editUnit);
		eFloor=(EditText)dialogview.findViewById(R.id.editFloor);
		eRoomNo=(EditText)dialogview.findViewById(R.id.editRoomNo);
		eMemo=(EditText)dialogview.findViewById(R.id.editMemo);
	    eLinearLayout=(LinearLayout)dialogview.findViewById(R.id.layoutEdit);
	    // When no flag has been saved, the box starts ticked and the fields get defaults: an empty
	    // user name and memo, "135" for mobile, and "11" for building, unit, floor and room.
	    Boolean remember = preferences.getBoolean(WILLREG_REMMBER, true);
	    // The IMEI field is filled every time, whatever the remember flag says.
	    imeiEditText.setText(ViperApplication.getInstance().getFnSet().getMobileIMEI());
	    eUserName.requestFocus();
	    if(remember){
	    	eUserName.setText(preferences.getString(WILLREG_USERNAME, ""));
			eMobile.setText(preferences.getString(WILLREG_MOBILE, "135"));
			eBuild.setText(preferences.getString(WILLREG_BUILD, "11"));
			eUnit.setText(preferences.getString(WILLREG_UNIT, "11"));
			eFloor.setText(preferences.getString(WILLREG_FLOOR, "11"));
			eRoomNo.setText(preferences.getString(WILLREG_ROOMNO, "11"));
			eMemo.setText(preferences.getString(WILLREG_MEMO, ""));
	    }
	    chkRemmberBox.setChecked(remember);
	    // Toggling the box saves only the flag, and does so at once; the field values are saved or
	    // blanked only when WillReg runs.
	    chkRemmberBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences settings = WillRegDialog.this.context.getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(WILLREG_REMMBER, isChecked);
				editor.commit();	
			}
	      });
		

		dialog = new AlertDialog.Builder(this.context).setTitle(
				title).setView(dialogview).create();
	}
	private void closeProgressDialog() {
		if (m_pDialog != null) {
			m_pDialog.dismiss();
			m_pDialog = null;
		}
	}

	private void showProgressDialog(int nID) {
		// Reuses an open spinner and only swaps its message, so back-to-back calls do not stack
		// dialogs. The spinner is not cancelable, so only closeProgressDialog removes it.
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(context);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(false);
		}
		m_pDialog.setMessage(context.getResources().getString(nID));
		m_pDialog.show();
	}
	public WillRegDialog(Context context, int tittle) {
		this(context, context.getResources().getString(tittle));
	}
		
	public void setPosBtnOnClickListener(View.OnClickListener onClickListener) {
		willreg.setOnClickListener(onClickListener);
	}

	public void setNegBtnOnClickListener(View.OnClickListener onClickListener) {
		cancel.setOnClickListener(onClickListener);
	}
	public void setNeutralBtnOnClickListener(View.OnClickListener onClickListener) {
		checkout.setOnClickListener(onClickListener);
	}
	public void setGetRightnOnClickListener(View.OnClickListener onClickListener) {
		btnget.setOnClickListener(onClickListener);
	}
	/**
	 * Empties the editable form fields only; the IMEI field and the stored preferences stay as
	 * they are.
	 */
	public void clearInputText(){
		eUserName.setText("");
		eMobile.setText("");
		eBuild.setText("");
		eUnit.setText("");
		eFloor.setText("");
		eRoomNo.setText("");
		eMemo.setText("");
	}
	public void setMsgAndShow(int messageID){
		String message=context.getResources().getString(messageID);
		errmsg.setText(message);
		errmsg.setVisibility(View.VISIBLE);
	}
	public void setMsgAndShow(String message){
		errmsg.setText(message);
		errmsg.setVisibility(View.VISIBLE);
	}
	private void clearErrMsg(){
		
		errmsg.setText("");
		errmsg.setVisibility(View.GONE);
	}
	private class myHandler extends Handler {
		
	 @Override
	  public void handleMessage(Message msg) {
		 // Every reply closes the spinner first, whatever its code.
		 closeProgressDialog();
		 String text = null;
		 switch (msg.what){
		 case checkout_reg_ok:
			 text=context.getString(R.string.willreg_err_msg5);
		   break;
		  case checkout_reg_noreg:
		
			  text=  context.getString(R.string.willreg_err_msg3);
			  
			
		    break;
		  case checkout_reg_wait:
		
			  text=  context.getString(R.string.willreg_err_msg6);
			  
			
			   break;
		  // Besides the toast, the fail case puts the server's reason text in the inline error
		  // line. That line stays visible until clearErrMsg runs on the next submission or check.
		  case checkout_reg_fail:
			  text=  context.getString(R.string.willreg_err_msg4);
				setMsgAndShow(errmsgString);			
				   break;
		  case checkout_willreg_timeout:
			  
				  text=  context.getString(R.string.willreg_err_msg7);
				 
			     break;
           case checkout_reg_timeout:
			  text=  context.getString(R.string.willreg_err_msg2);

			     break;
			  
		  }
		 if (text != null){
		 Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			 
		 }

	  

	 }
	}
	public void WillReg(){
		final String username=new String(eUserName.getText().toString()).trim();
		final String mobile=new String(eMobile.getText().toString()).trim();
		final String build=new String(eBuild.getText().toString()).trim();
		final String unit=new String(eUnit.getText().toString()).trim();
		final String floor=new String(eFloor.getText().toString()).trim();
		final String roomno=new String(eRoomNo.getText().toString()).trim();
		final String memo=new String(eMemo.getText().toString()).trim();
		Boolean remember =chkRemmberBox.isChecked();
		
        // Only the user name is checked, and the other fields may be blank. An empty name shows
        // msg1 and returns before the spinner appears or anything is saved.
        try{
        	clearErrMsg();
			if(username.length() <1){
				
				setMsgAndShow(R.string.willreg_err_msg1);
				return;
			}
			}	
		
        catch(Exception err){
        	setMsgAndShow(R.string.willreg_err_msg1);			
			return;
        }
        showProgressDialog(R.string.willreg_dialog_msg1);
        SharedPreferences preferences = this.context.getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = preferences.edit();
    	// With the box ticked, the trimmed values are saved. Otherwise the stored values are
    	// blanked, so if the box is ticked again later the constructor loads empty strings instead
    	// of the defaults.
    	if(remember){
    		editor.putString(WILLREG_USERNAME,username);
  		  	editor.putString(WILLREG_MOBILE,mobile);
  		  	editor.putString(WILLREG_BUILD,build);
  		  	editor.putString(WILLREG_UNIT,unit);
  		  	editor.putString(WILLREG_FLOOR,floor);
		  	editor.putString(WILLREG_ROOMNO,roomno);
		  	editor.putString(WILLREG_MEMO,memo);
    	}else{
    		editor.putString(WILLREG_USERNAME,"");
  		  	editor.putString(WILLREG_MOBILE,"");
  		  	editor.putString(WILLREG_BUILD,"");
  		  	editor.putString(WILLREG_UNIT,"");
  		  	editor.putString(WILLREG_FLOOR,"");
		  	editor.putString(WILLREG_ROOMNO,"");
		  	editor.putString(WILLREG_MEMO,"");
    	}
    	// commit writes synchronously on the calling thread, finishing before the network thread
    	// starts.
    	editor.commit();
		new Thread(new Runnable() {
			
		
			@Override
			public void run() {
				Message msg = new Message();
				int willregRet = 0;
				// Blocks only this worker thread while it waits for the server; the values sent
				// are the trimmed copies captured above.
				willregRet =CdiNetGlobalCore.gWillReg.WillReg(username, mobile, build, unit, floor, roomno, memo);
			   errmsgString="";
				// In this call, 0 maps to checkout_willreg_timeout, and both 10 and 12 map to
				// "wait".
				// The answer pack writes 10 = accepted, 11 = refused with reasons, 12 = failed, retry.
				if(willregRet==0) msg.what = checkout_willreg_timeout;
				else if(willregRet==10) msg.what = checkout_reg_ok;
				else if(willregRet==11 || willregRet==12) {
					// Both 11 and 12 land here. The reason list is joined with newlines, so
					// ["a","b"] becomes "a\nb", and a null list gives an empty line. Any code
					// other than 0, 10, 11 or 12 leaves what at 0 and is shown as
					// checkout_reg_timeout.
					msg.what = checkout_reg_fail ;
					java.util.List<String> reasons = CdiNetGlobalCore.gWillReg.getPreRegisterResult();
					errmsgString = reasons == null ? "" : android.text.TextUtils.join("\n", reasons);
				}	 
				 wilRegHandler.sendMessage(msg);
			}
		}).start();
		
	}
	public void checkState(){
		clearErrMsg();
		showProgressDialog(R.string.willreg_dialog_msg2);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				int retroomStatus =0;
			 
					retroomStatus =CdiNetGlobalCore.gWillReg.checkOut();
					errmsgString="";
					Message msg = new Message();
					
				// Status codes: 0 and any unlisted value read as checkout_reg_timeout, 10 as
				// noreg, 11 as ok, 12 as wait, and 13 as fail with the text from getReason.
				if(retroomStatus==0) msg.what = checkout_reg_timeout;
				else if(retroomStatus==10) msg.what = checkout_reg_noreg;
				else if(retroomStatus==11) msg.what = checkout_reg_ok;
				else if(retroomStatus==12) msg.what = checkout_reg_wait;
				else if(retroomStatus==13) {
					msg.what = checkout_reg_fail ;
					// A single reason string here, where WillReg joins a list.
					errmsgString=CdiNetGlobalCore.gWillReg.getReason();
					
				}
				wilRegHandler.sendMessage(msg);
			}
		    }).start();

	}
	/**
	 * Also closes the spinner so it does not outlive the form. A running worker thread is not
	 * stopped, and its reply still reaches the handler and shows a toast.
	 */
	public void dismissDialog(){
	
		closeProgressDialog();	
		dialog.dismiss();	
		
	}
	public void showDialog(){
		// Set on each show, so any dismissal, including back, goes through dismissDialog and the
		// spinner is closed with the form.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog_BS) {
				WillRegDialog.this.dismissDialog();
			}	
		}
		);
		dialog.show();
	}
	
}
