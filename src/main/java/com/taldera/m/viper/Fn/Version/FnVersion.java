/*
 * Reads the installed package's version name and code once, and builds a display string by adding
 * a suffix worked out from the numeric code. Each public getter calls init while isInited is
 * false, so init is retried on every call until it succeeds. After a failed init, appVersionCode
 * stays 0 and appVersionFullName stays empty. getUpgrade compares a target code with the stored
 * code.
 */
package com.taldera.m.viper.Fn.Version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class FnVersion {
	private static final int STD_VERSION = 50;
	private static int appVersionCode;
	private static String appVersionFullName = "";
	private static String appVersionName = "";
	private static final String OEM_VERSION = "";
	private static boolean isInited = false;

	private static String oemVersionName = "";

	public static String getVersionName() {
		if(isInited == false)
			init();
		// When oemVersionName is empty, the program_name string resource is returned instead.
		if (!oemVersionName.equals("")) {
			return oemVersionName;
		}
		return ViperApplication.viperRes.getString(R.string.program_name);
	}

	public static String getVersion() {
		if(isInited == false)
			init();
		
		return appVersionName;
	}
	
	public static boolean getUpgrade(int tagVersion) {
		if(isInited == false)
			init();
		// A target of zero or less always counts as an upgrade.
		if(tagVersion <= 0){
			return true;
		}
		
		try{
			if(tagVersion > appVersionCode){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
		
	}

	public static String getFullVersionName() {
		if(isInited == false)
			init();
		return appVersionFullName;
	}

	/**
	 * Worked example: code 1052 gives major 1, minor 52 / 10 = 5 and build 2, so versionName "2.0"
	 * becomes "2.0-1B5". Minor 50 adds no letter, and code 1632 gives minor 63, which adds "F13".
	 */
	private static boolean init() {
		boolean initFlag = false;
		try {
			PackageManager pm = ViperApplication.getInstance().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ViperApplication.getInstance().getPackageName(), 0);

			appVersionName = pi.versionName;
			// In these cases it returns false without setting isInited, so the next getter call
			// tries again.
			if (appVersionName == null || appVersionName.length() <= 0 || pi.versionCode == 0) {
				return initFlag;
			}

			int major = pi.versionCode / 1000; // 主版本 大版本
			int minor = pi.versionCode % 1000 / 10; // 次版本号 小版本
			int builds = pi.versionCode % 10; // 内部编译版本号

			appVersionCode = pi.versionCode;

			appVersionName += "-" + major;
			if (minor < STD_VERSION) {
				appVersionName += "B" + minor;
			} else if (minor > STD_VERSION) {
				appVersionName += "F" + (minor - STD_VERSION);
			}

			appVersionFullName = appVersionName;
			initFlag = true;

		} catch (Exception e) {
			return initFlag;
		}
		
		isInited = true;
		return initFlag;
	}

}
