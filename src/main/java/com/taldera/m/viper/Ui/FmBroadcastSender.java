/*
 * Defines the app's broadcast action strings, static helpers that send them, and a receiver that
 * handles some of them. Each static onXxx helper builds an Intent for one action, puts the payload
 * under fixed extra keys such as "Addr", "State" or "toast", and calls sendBroadcast. onReceive
 * matches the incoming action against the constants and returns after the first match. Only the
 * toast action and the door-show action cause a visible effect.
 */
package com.taldera.m.viper.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taldera.o2o.app.ViperApplication;

public class FmBroadcastSender extends BroadcastReceiver {
	/**
	 * Sent by onLanDoorShow; onReceive answers it by opening ViperMainPrepare.
	 */
	public static final String ACTION_MOBILE_OPENLOCKED = "viper.action.mobile.doormachine";
	
	public static final String ACTION_LANTALK_CALLED = "viper.action.lantalk.called"; 
	public static final String ACTION_LANTALK_HOST_BEGIN = "viper.action.lantalk.host.begin"; 
	public static final String ACTION_LANTALK_SINGLEHOST_BEGIN = "viper.action.lantalk.singlehost.begin";
	public static final String ACTION_MONITOR_HOST_BEGIN = "viper.action.monitor.host.begin";
	public static final String ACTION_LANTALK_OVER = "viper.action.lantalk.over";
	
	public static final String ACTION_LANTALK_HOST_START = "viper.action.lantalk.host.start";
	public static final String ACTION_LOGIN_HOST_START = "viper.action.login.host.start";
	public static final String ACTION_LOGOUT_HOST_TIMEOUT = "viper.action.logout.host.timeout";
	public static final String ACTION_MONITOR_HOST_START = "viper.action.monitor.host.start";
	public static final String ACTION_MONITOR_OVER = "viper.action.monitor.over";
	public static final String ACTION_LOGIN_HOST_END = "viper.action.login.host.end";
	public static final String ACTION_MSG_TEXT = "viper.action.textmsg.incoming";
	public static final String ACTION_PHOTO_TEXT = "viper.action.photomsg.incoming";
	public static final String ACTION_AUDIO_TEXT = "viper.action.audiomsg.incoming";
	public static final String ACTION_TOAST_TEXT = "viper.action.broadcasttoast";
	
	/**
	 * Each matching branch returns at once; an action that matches none of them falls through and
	 * does nothing.
	 */
	public void onReceive(Context context, Intent intent) {
		String str = intent.getAction();
		if(str.equals(ACTION_LANTALK_CALLED)) {
			
			if(intent.hasExtra("Addr") && 
					!intent.hasExtra("Type")) {
			}
			return ;
		}
		
		if(str.equals(ACTION_LANTALK_HOST_BEGIN)) {
			if(intent.hasExtra("Addr"))
			{
			}
		
			return ;
		}
		
		if(str.equals(ACTION_LANTALK_SINGLEHOST_BEGIN)) {
			if(intent.hasExtra("Addr"))
			{
			}
			return ;
		}
		
		if(str.equals(ACTION_MONITOR_HOST_BEGIN)) {
			if(intent.hasExtra("Addr"))
			{
			}
			return ;
		}

		if(str.equals(ACTION_LOGIN_HOST_START)) {
			if(intent.hasExtra("TmName") && intent.hasExtra("Pwd") && intent.hasExtra("SvrIP") && !intent.hasExtra("VCode"))
			{
			}
			return ;
		}
		
		if(str.equals(ACTION_LOGIN_HOST_END)) {
			if(intent.hasExtra("State"))
			{
			}
			return ;
		}
		
		
		// Passed to LogoutTimeOutProc together with the intent.
		if(str.equals(ACTION_LOGOUT_HOST_TIMEOUT)) {
			LogoutTimeOutProc(context,intent);
			return ;
		}
		
		// A toast broadcast without the "toast" extra is ignored.
		if(str.equals(ACTION_TOAST_TEXT)) {
			if(intent.hasExtra("toast"))
			{
				String text =intent.getStringExtra("toast");				
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();				
			}
			return ;
		}
		
		if(str.equals(ACTION_MOBILE_OPENLOCKED)) {
			//开门开屏
			Intent intent2 = new Intent(ViperApplication.getInstance(), ViperMainPrepare.class); 
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 			
			ViperApplication.getInstance().startActivity(intent2); 
			
			return ;
		}		
		
	}
    
    private void LogoutTimeOutProc(Context context,Intent intent)
    {
    }
    
	/**
	 * Type is stored as the string "1", not as an int extra.
	 */
	public static void onLanTalkCalled(Context context,String addr) {
		Bundle bundle = new Bundle();
		bundle.putString("Addr", addr);
		bundle.putString("Type", String.valueOf(1));
		Intent intent = new Intent(ACTION_LANTALK_CALLED);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	
	/**
	 * Carries no extras; the receiver needs only the action itself.
	 */
	public static void onLanDoorShow(Context context) {
		System.out.println("onLanDoorShow............");
		Intent intent = new Intent(ACTION_MOBILE_OPENLOCKED);
		context.sendBroadcast(intent);
	}
	
	public static void onLanTalkOver(Context context) {			
		Intent intent = new Intent(ACTION_LANTALK_OVER);
		context.sendBroadcast(intent);
	}
	
	public static void onMonitorOver(Context context) {			
		Intent intent = new Intent(ACTION_MONITOR_OVER);
		context.sendBroadcast(intent);
	}

	public static void onLanTalkHostBegin(Context context,String addr) {
		Bundle bundle = new Bundle();
		bundle.putString("Addr", addr);
		Intent intent = new Intent(ACTION_LANTALK_HOST_BEGIN);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	public static void onLanTalkSingleHostBegin(Context context,String addr) {
		Bundle bundle = new Bundle();
		bundle.putString("Addr", addr);
		Intent intent = new Intent(ACTION_LANTALK_SINGLEHOST_BEGIN);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The monitor code travels as the int extra "Index" next to the address.
	 */
	public static void onMonitorHostBegin(Context context,String addr,int nCode) {
		Bundle bundle = new Bundle();
		bundle.putString("Addr", addr);
		bundle.putInt("Index", nCode);
		Intent intent = new Intent(ACTION_MONITOR_HOST_BEGIN);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static void onLanTalkHostStart(Context context) {			
		Intent intent = new Intent(ACTION_LANTALK_HOST_START);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The user name, password, server IP and verification code are sent as string extras under
	 * fixed keys.
	 */
	public static void onLoginHostStart(Context context,String TmName, String Pwd, String SvrIP, String vcode) {
		Bundle bundle = new Bundle();
		bundle.putString("TmName", TmName);
		bundle.putString("Pwd", Pwd);
		bundle.putString("SvrIP", SvrIP);
		bundle.putString("VCode", vcode);
		Intent intent = new Intent(ACTION_LOGIN_HOST_START);
		// Only this helper calls setPackage, which limits delivery to receivers in the app's own
		// package.
		intent.setPackage(context.getPackageName());
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The login result travels as the int extra "State".
	 */
	public static void onLoginHostEnd(Context context,int state) {
		Bundle bundle = new Bundle();
		bundle.putInt("State", state);
		Intent intent = new Intent(ACTION_LOGIN_HOST_END);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	 public static void onLogOutTimeOut(Context context) {			
		 Intent intent = new Intent(ACTION_LOGOUT_HOST_TIMEOUT);
		 context.sendBroadcast(intent);
	 }
	
	 /**
	  * The text sent here is shown by onReceive through Toast, using whatever Context the receiver
	  * is given.
	  */
	 public static void onToast(Context context,String toast) {
		 Bundle bundle = new Bundle();
		 bundle.putString("toast", toast);
		 Intent intent = new Intent(ACTION_TOAST_TEXT);
		 intent.putExtras(bundle);
		 context.sendBroadcast(intent);
	 }
	
}
