package com.taldera.o2o.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness for showing a QR code: the window of the activity is brightened; the system
 * setting is changed only where the app may write settings.
 */
public class BrightnessTools {

	/** System brightness 0-255 (128 when it cannot be read). */
	public static int getScreenBrightness(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 128;
		}
	}

	public static boolean isAutoBrightness(ContentResolver resolver) {
		try {
			return Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	/** Switches the system to manual brightness when allowed. */
	public static void stopAutoBrightness(Activity activity) {
		putBrightnessMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/** Switches the system back to automatic brightness when allowed. */
	public static void startAutoBrightness(Activity activity) {
		putBrightnessMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	private static void putBrightnessMode(Activity activity, int mode) {
		if (!canWriteSettings(activity)) {
			return;
		}
		try {
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (RuntimeException e) {
			LogUtil.e("BrightnessTools.putBrightnessMode: " + e);
		}
	}

	/** Sets the brightness (0-255) of the activity's window. */
	public static void setBrightness(Activity activity, int brightness) {
		int value = Math.max(1, Math.min(255, brightness));
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value / 255f;
		activity.getWindow().setAttributes(lp);
	}

	private static boolean canWriteSettings(Activity activity) {
		return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity);
	}
}
