/*
 * Thread that broadcasts the viper.action.ProtecterBroadcast intent every five seconds; an
 * interrupt is only printed, so the loop never exits.
 */
package com.taldera.m.viper.System;

import android.content.Context;
import android.content.Intent;

public class WatchDog extends Thread {
	private Context mContext;
	public WatchDog(Context ctx){
		mContext = ctx;
	}
	public void run() {
		
		Intent start = new Intent();
		start.setAction("viper.action.ProtecterBroadcast");
		
		while(true) {
			try {
				mContext.sendBroadcast(start);
				sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
