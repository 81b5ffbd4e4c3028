/*
 * Static entry points to acquire and release a CPU wake lock, plus a public Tag string; the class
 * keeps no lock state.
 */
package com.taldera.m.viper.Tk;

import android.content.Context;

public class TkAlarmAlertWakeLock {
	public static String Tag = "AlarmAlertWakeLock :";
	 public static void acquireCpuWakeLock(Context context,String WhauString)
	    {
	    }

	    
	    
	    public static void releaseCpuLock()
	    {
	    }
}
