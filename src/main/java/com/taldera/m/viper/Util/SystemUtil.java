package com.taldera.m.viper.Util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.taldera.o2o.app.ViperApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

/**
 * Facts about the phone and the running process.
 */
public class SystemUtil {

	private static final String PREFS = "system_util";
	private static final String KEY_DEVICE_ID = "device_id";

	/** Name of the current process (e.g. "com.taldera.m.viper" or "com.taldera.m.viper:channel"). */
	public static String getCurrentProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= 28) {
			String name = android.app.Application.getProcessName();
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		int pid = Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
			if (infos != null) {
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
						return info.processName;
					}
				}
			}
		}
		String name = readCmdline(pid);
		return TextUtils.isEmpty(name) ? context.getPackageName() : name;
	}

	/** Phone model, e.g. "Pixel 7". */
	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * Stable id of this installation on this phone: ANDROID_ID, or a random id kept in the app's
	 * preferences when there is none.
	 */
	public static String getDeviceId() {
		Context context = ViperApplication.getInstance();
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = prefs.getString(KEY_DEVICE_ID, null);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_DEVICE_ID, id).apply();
		}
		return id;
	}

	private static String readCmdline(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline")));
			String line = reader.readLine();
			return line == null ? null : line.trim().replace("\u0000", "");
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
