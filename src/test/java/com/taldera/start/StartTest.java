package com.taldera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.SplashActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.act.User_dologinActModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app starts against the stand-ins and the splash screen routes by the stored user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StartTest {

	@Test
	public void startWithoutUserOpensLogin() {
		ViperApplication app = ViperApplication.getApplication();
		assertEquals(TestServers.o2oAddress(), ApkConstant.DEFAULT_O2O_SERVERIP);
		assertEquals(TestServers.lockHost(), ApkConstant.DEFAULT_SERVERIP);
		assertNotNull(app.getNetBuffer());
		assertNotNull(app.getDbHelper());
		TestServers.waitFor(1000, () -> ViperApplication.screenManager != null); // the delayed part of the start
		assertNotNull(ViperApplication.screenManager);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startWithSignedInUserOpensMain() {
		final User_dologinActModel[] reply = new User_dologinActModel[1];
		CommonHttpUtil.getInstance().login("testuser", "Test1234", true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				reply[0] = model;
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue(TestServers.waitFor(() -> reply[0] != null));
		com.taldera.o2o.model.LocalUserModel.dealLoginSuccess(reply[0], false, false, true);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BlueMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
