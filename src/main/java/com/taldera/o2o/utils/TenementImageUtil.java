package com.taldera.o2o.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps lists of image urls in a preferences file, so a screen can show the last images before
 * the server answers.
 */
public class TenementImageUtil {

	private final SharedPreferences mPreferences;

	public TenementImageUtil(Context context, String name) {
		mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The list stored under key, or null when none is stored. */
	public List<String> getDataList(String key) {
		String json = mPreferences.getString(key, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, new TypeToken<List<String>>() {
			}.getType());
		} catch (RuntimeException e) {
			LogUtil.e("TenementImageUtil: bad stored list " + key);
			return null;
		}
	}

	/** Stores list under key; a null list removes the key. */
	public void setDataList(String key, List<String> list) {
		if (list == null) {
			mPreferences.edit().remove(key).apply();
		} else {
			mPreferences.edit().putString(key, new Gson().toJson(list)).apply();
		}
	}

	/** True when both lists hold the same urls in the same order (two nulls are equal). */
	public static boolean compare(List<String> a, List<String> b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equals(b);
	}
}
