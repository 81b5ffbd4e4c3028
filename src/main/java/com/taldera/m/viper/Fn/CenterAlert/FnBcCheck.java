/*
 * Receives the repeating broadcast that FnCenterAlert schedules. When settings allow center
 * alerts, it runs one FnCenterAlert.Start while holding a partial wake lock. The finally block
 * releases the lock even if Start throws. It skips release when the setting check returned before
 * any lock was taken.
 */
package com.taldera.m.viper.Fn.CenterAlert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.taldera.o2o.app.ViperApplication;

public class FnBcCheck extends BroadcastReceiver
{
	public static final String Tag = "FnBcCheck";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		PowerManager pm = null;
		PowerManager.WakeLock wakeLock = null;
		
		try
		{
			pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			
			if(ViperApplication.getInstance().getFnSet().getReceiveCenterAlert() == false)
			{
				return;
			}
			// Keeps the CPU awake until Start() returns; Start holds its own lock until its poll
			// thread ends.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "screen off"); 
			wakeLock.acquire();
			
			ViperApplication.getInstance().getFnCenterAlert().Start();
		}
		finally
		{
			if (wakeLock != null)
				wakeLock.release();
		}
	}
}
