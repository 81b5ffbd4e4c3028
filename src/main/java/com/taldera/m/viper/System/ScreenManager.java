/*
 * Wraps a bright-screen wake lock and the keyguard service for one context. Building an instance
 * turns the screen on at once; isScreenLocked reports whether the keyguard is limiting input.
 */
package com.taldera.m.viper.System;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenManager {
	private PowerManager pm;
	private PowerManager.WakeLock screenon;
	private KeyguardManager km;
	

	public ScreenManager(Context context) {
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		screenon = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE
					| PowerManager.FULL_WAKE_LOCK,"screen on");
		forceScreenOn();
	}
	
	public boolean isScreenOn() {
		return pm.isScreenOn();
	}
	
	public void forceScreenOn() {
		// A timed acquire: the lock drops by itself after 5000 ms if release is not called first.
		screenon.acquire(1000 * 5);
	}
	
	public void release() {
		screenon.release();
	}
	
	public boolean isScreenLocked() {
		return km.inKeyguardRestrictedInputMode();
	}
}
