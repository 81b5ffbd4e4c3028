/*
 * Picks an action from the intent's flags value rather than its action string. FLAG_TOASTMSG
 * (0x99) shows the toastmsg extra, FLAG_LOGINED_BY_OTHER (0x9b) opens the main activity with order
 * FLAG_LOGINED_BY_OTHER, and FLAG_ALARM or any other value does nothing.
 */
package com.taldera.m.viper.System;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.taldera.o2o.activity.BlueMainActivity;

public class ViperReceiver extends BroadcastReceiver {
	private static final String TAG = "ViperReceiver";
	public final static int FLAG_ALARM = 0x98;
	public final static int FLAG_TOASTMSG = FLAG_ALARM + 0x01;
	public final static int FLAG_LAUNCH_CALLAGAIN = 0x9a;
	public final static int FLAG_LOGINED_BY_OTHER = FLAG_LAUNCH_CALLAGAIN + 0x01;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 Log.i(TAG,"action:"+intent.getAction()+",flag:"+intent.getFlags());
		
		// The whole flags value must equal one of these numbers; a value with any extra bits set
		// matches no case.
		switch (intent.getFlags()) {
		case FLAG_ALARM:
			break;	
			
		case FLAG_TOASTMSG:
			String toastMsg = intent.getStringExtra("toastmsg");
			Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
			
			break;
		case FLAG_LOGINED_BY_OTHER:
			Log.d("BlueMain","start from ViperReceiver");
			Intent i = new Intent(context,BlueMainActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("order","FLAG_LOGINED_BY_OTHER");
			context.startActivity(i);
			break;
		}
	}
}
