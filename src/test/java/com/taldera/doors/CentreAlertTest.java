package com.taldera.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.Fn.CenterAlert.FnBcCheck;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.CenterAlert.CenterAlarmDialog;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.constant.ApkConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The property-centre alert poll (122) raises the full-screen alarm once a centre is reported twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CentreAlertTest.AlertApp.class)
public class CentreAlertTest {

	/** The app with centre alerts switched on, polling a lock server that has an alert for community 101. */
	public static class AlertApp extends TestApp {
		@Override
		public void onCreate() {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("settings_ReviceAlert_enable", true).commit();
			super.onCreate();
			String keep = ApkConstant.DEFAULT_SERVERIP;
			ApkConstant.DEFAULT_SERVERIP = Doors.lockServer(16, "--alerts=101:物业中心一号岗");
			getFnCenterAlert();
			ApkConstant.DEFAULT_SERVERIP = keep;
		}
	}

	@Test
	public void centreAlertShowsAlarm() {
		Doors.providers();
		Doors.startChannel();
		PreferenceManager.getDefaultSharedPreferences(ViperApplication.getInstance()).edit()
				.putBoolean("settings_Alertcommunity_enable", true).commit();
		ViperApplication app = ViperApplication.getInstance();
		Intent next = null;
		for (int i = 0; i < 3 && next == null; i++) { // the alarm manager's ticks
			new FnBcCheck().onReceive(app, new Intent(app, FnBcCheck.class));
			TestServers.waitFor(12000, () -> shadowOf(app).peekNextStartedActivity() != null);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(CenterAlarmDialog.class.getName(), next.getComponent().getClassName());
		assertEquals("物业中心一号岗", app.getFnCenterAlert().getAlertListStr());
		CenterAlarmDialog d = Robolectric.buildActivity(CenterAlarmDialog.class, next).setup().get();
		assertTrue(((TextView) d.findViewById(R.id.centerAlertMsg)).getText().toString().contains("物业中心一号岗"));
		// the lock server pushed its area name (cmd 2) on first contact
		assertTrue(TestServers.waitFor(() -> "阳光花园".equals(app.getFnSet().getAreaName())));
	}
}
