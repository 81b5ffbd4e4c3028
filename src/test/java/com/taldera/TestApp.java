package com.taldera;

import android.preference.PreferenceManager;
import android.provider.Settings;

import com.taldera.o2o.app.ViperApplication;

/**
 * The app as the tests start it: the stand-ins of stubs/ run (TestServers) and the settings point the app at them
 * before ViperApplication's own start runs; the device has a fixed ANDROID_ID. Tests use @Config(application = TestApp.class).
 */
public class TestApp extends ViperApplication {
	@Override
	public void onCreate() {
		TestServers.start();
		// all tests are one device (ShopTestSupport sets the same id): no SMS check of a device an account has used
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "shopa-test-device");
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("lock_serv_address", TestServers.lockHost())
				.putString("o2o_serv_address", TestServers.o2oAddress())
				.commit();
		super.onCreate();
	}
}
