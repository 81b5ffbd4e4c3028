/*
 * Two static helpers that vibrate through the application's vibrator: one 300 ms pulse for success
 * and a short pulse pattern for failure.
 */
package com.taldera.m.viper.System;

import android.os.Vibrator;

import com.taldera.o2o.app.ViperApplication;

public class VibratorManager {

	public static void vibratorSuccess() {
		Vibrator vibrator = (Vibrator) ViperApplication.getInstance().getSystemService(ViperApplication.VIBRATOR_SERVICE);
		vibrator.vibrate(300); // 300ms短震动提示
	}

	public static void vibratorFail() {
		Vibrator vibrator = (Vibrator) ViperApplication.getInstance().getSystemService(ViperApplication.VIBRATOR_SERVICE);
		// Times are in ms, alternating off and on: wait 100, vibrate 100, wait 100, vibrate 100.
		long[] pattern = { 100, 100, 100, 100 };
		// -1表示不重复
		vibrator.vibrate(pattern, -1);
	}
}
