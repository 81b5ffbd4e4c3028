package com.taldera.m.viper.Tk;

import android.os.Environment;

public class TkFile {

	/** Root directory of the external storage (the "SD card"). */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
