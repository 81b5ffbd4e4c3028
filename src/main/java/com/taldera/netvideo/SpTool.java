package com.taldera.netvideo;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldera.o2o.app.ViperApplication;

/**
 * Small key/value store of the camera module (EZVIZ access token and its expiry), kept in the
 * "netvideo" shared preferences of the application.
 */
public class SpTool {

	private static final String PREFS = "netvideo";

	private static SharedPreferences prefs() {
		Context context = ViperApplication.getInstance();
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Returns the stored value, or "" when there is none. */
	public static String obtainValue(String key) {
		SharedPreferences sp = prefs();
		return sp == null ? "" : sp.getString(key, "");
	}

	public static void storeValue(String key, String value) {
		SharedPreferences sp = prefs();
		if (sp != null) {
			sp.edit().putString(key, value).apply();
		}
	}
}
