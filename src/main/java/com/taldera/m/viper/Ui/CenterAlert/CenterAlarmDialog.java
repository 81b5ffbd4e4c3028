/*
 * An activity with no title bar shows the pending center-alert text and plays the alarm sound
 * until its single button is pressed. The text is read from the application's center-alert object
 * once, in onCreate. The sound starts at the end of onCreate and is stopped in onDestroy, so it
 * lasts while the activity lives, and the back key is ignored.
 */
package com.taldera.m.viper.Ui.CenterAlert;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class CenterAlarmDialog extends Activity{
	private Button btn_disablealarm;
	private TextView errmsg;
	private TextView lbltitle;	
	private String tmpAlertListString;
	
	@Override
	public void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws. The
		// keep-screen-on flag stops the display from sleeping while the alert is shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        setContentView(R.layout.dialog_center_alarm);        
        
        btn_disablealarm = (Button)this.findViewById(R.id.btn_endCenterAlarm);    
        errmsg = (TextView)this.findViewById(R.id.centerAlertMsg);
        lbltitle = (TextView)this.findViewById(R.id.centerAlerttitle);     
        lbltitle.setText("  ["+getResources().getString(R.string.title_centeralarmdialog)+
        		"]  ");
             	
        tmpAlertListString = ViperApplication.getInstance().getFnCenterAlert().getAlertListStr();
        errmsg.setText(tmpAlertListString);
        errmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        
        btn_disablealarm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
            	// Finishing leads to onDestroy, which stops the alarm sound.
            	finish();
            }
        });  
    	ViperApplication.getInstance().getFnCenterAlert().playAlarmSound();	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		ViperApplication.getInstance().getFnCenterAlert().stopAlarmSound();
	}
	
	// 屏蔽返回键
	@Override
	public void onBackPressed() {
		return;
	}	
}
