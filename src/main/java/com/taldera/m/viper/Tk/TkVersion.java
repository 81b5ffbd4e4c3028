package com.taldera.m.viper.Tk;

import android.os.Build;

public class TkVersion {

	/** API level of the running system. */
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
