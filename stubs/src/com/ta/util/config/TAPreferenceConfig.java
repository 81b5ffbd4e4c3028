/*
 * Stand-in for ThinkAndroid's TAPreferenceConfig (com.ta.util.config), which no registry serves:
 * one SharedPreferences file per application, read and written by key with typed getters/setters.
 */
package com.ta.util.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TAPreferenceConfig
{
	private static final String PREFERENCE_NAME = "ta_preference_config";
	private static TAPreferenceConfig sInstance;

	private final Context mContext;
	private SharedPreferences mPreferences;

	private TAPreferenceConfig(Context context)
	{
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized TAPreferenceConfig getPreferenceConfig(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new TAPreferenceConfig(context);
		}
		return sInstance;
	}

	public boolean isLoadConfig()
	{
		return mPreferences != null;
	}

	public void loadConfig()
	{
		mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs()
	{
		if (mPreferences == null)
		{
			loadConfig();
		}
		return mPreferences;
	}

	public String getString(String key, String defaultValue)
	{
		return prefs().getString(key, defaultValue);
	}

	public void setString(String key, String value)
	{
		prefs().edit().putString(key, value).commit();
	}

	public int getInt(String key, int defaultValue)
	{
		return prefs().getInt(key, defaultValue);
	}

	public void setInt(String key, int value)
	{
		prefs().edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return prefs().getBoolean(key, defaultValue);
	}

	public void setBoolean(String key, boolean value)
	{
		prefs().edit().putBoolean(key, value).commit();
	}
}
