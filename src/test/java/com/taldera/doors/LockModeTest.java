package com.taldera.doors;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.taldera.TestApp;
import com.taldera.m.viper.Fn.Set.FnSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The door-opening mode saved before the app closed is the one it starts again with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LockModeTest.RestartedApp.class)
public class LockModeTest {

	/** The app starting again after open-lock mode 16 was saved. */
	public static class RestartedApp extends TestApp {
		@Override
		public void onCreate() {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("settings_openlock_mode", 16).commit();
			super.onCreate();
		}
	}

	@Test
	public void savedLockModeLoadedAtStart() {
		assertEquals(16, FnSet.OpenlockMode);
	}
}
