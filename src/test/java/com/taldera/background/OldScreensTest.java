package com.taldera.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.Preference;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.StartScRoot;
import com.taldera.m.viper.System.Verify;
import com.taldera.m.viper.Ui.FeedbackDialog;
import com.taldera.m.viper.Ui.Set.SettingMain;
import com.taldera.m.viper.Ui.SmartHome.ScannerChoserActivity;
import com.taldera.m.viper.Ui.SmartHome.SmartHome;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.UiSetup;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.MySmarthomeCaptureActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.work.AppRuntimeWorker;

import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

/** I1 and I2: the older screens against the lock-server and door-station stand-ins (stubs/lockserver). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class OldScreensTest {

	@Before
	public void setUp() {
		Robolectric.buildService(StartScRoot.class).create(); // lock-server channel (11050) and LAN listener (10000)
	}

	private static String str(int id) {
		return ViperApplication.getInstance().getString(id);
	}

	/** I1: feedback (114): too short is refused by the form; a real text reaches the lock server, which thanks. */
	@Test
	public void feedbackIsSent() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final FeedbackDialog fb = new FeedbackDialog(host, "意见反馈");
		fb.setPosBtnOnClickListener(v -> fb.writeConfig());
		fb.showDialog();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TextView text = d.findViewById(R.id.editfeedback), err = d.findViewById(R.id.erromsg);
		text.setText("门坏");
		d.findViewById(R.id.btnsend).performClick();
		assertEquals(str(R.string.Feedbackerr1), err.getText().toString());

		text.setText("三号门的门禁反应慢，请检查");
		d.findViewById(R.id.btnsend).performClick();
		assertTrue(TestServers.waitFor(10000, () -> str(R.string.Feedbackerr4).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(d.isShowing());
	}

	/** I1: pre-registration from SettingMain: a name is required; 117 finds none (10), 116 is accepted (10) and stored, 117 then finds it (11). */
	@SuppressWarnings("deprecation")
	@Test
	public void preRegistrationFromSettings() {
		SettingMain s = Robolectric.buildActivity(SettingMain.class).setup().get();
		Preference p = s.findPreference("settings_willreg");
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TextView name = d.findViewById(R.id.editUserName), err = d.findViewById(R.id.erromsg);
		name.setText(" ");
		d.findViewById(R.id.btnReg).performClick();
		assertEquals(str(R.string.willreg_err_msg1), err.getText().toString());

		d.findViewById(R.id.btnCheck).performClick();
		assertTrue("117 not registered", TestServers.waitFor(10000, () -> str(R.string.willreg_err_msg3).equals(ShadowToast.getTextOfLatestToast())));

		name.setText("张三");
		ShadowToast.reset();
		d.findViewById(R.id.btnReg).performClick();
		assertTrue("116 accepted", TestServers.waitFor(10000, () -> str(R.string.willreg_err_msg5).equals(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
		d.findViewById(R.id.btnCheck).performClick();
		assertTrue("117 registered", TestServers.waitFor(10000, () -> str(R.string.willreg_err_msg5).equals(ShadowToast.getTextOfLatestToast())));
	}

	/** I1: the licence check stays in force: without a registration file, and with a made-up code, Verify refuses. */
	@Test
	public void licenceCheckRefuses() throws Exception {
		Verify v = ViperApplication.getInstance().getViperVerify();
		File reg = new File(Verify.RegFile);
		reg.delete();
		assertEquals(-1, v.verifyId());
		reg.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(reg)) {
			w.write("IDCANDR12345678");
		}
		assertEquals(-1, v.verifyId());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UiSetup.setMenuItem(host, new RoboMenuItem(Menu.FIRST + 150)); // registration menu: shows this device's id
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.contains(str(R.string.menu_regSn)) && msg.contains(v.getIDHash()));
	}

	/** I2 on the LAN, with no IM link: the page finds the house's unit alarming (206), cancels the alarm (209), arms and disarms it (207). */
	@Test
	public void oldSmartHomeCancelsArmsAndDisarmsOverLan() throws Exception {
		wifi(ViperApplication.getInstance());
		Context app = ViperApplication.getInstance();
		SmartHomeDevice dev = new SmartHomeDevice(); // cached by a former visit
		dev.setDeviceId((String) Class.forName("SmartApi").getField("SEED_MAC").get(null));
		dev.setUserGroup_code(AppRuntimeWorker.getArea_id());
		dev.setIs_default(true);
		dev.setUserState(1);
		SmartHomeDBHelper.getInstence(app).insert(Collections.singletonList(dev), app);
		assertEquals(1, SmartHomeDBHelper.getInstence(app).findDevices(AppRuntimeWorker.getArea_id() + "", app).get(0).getUserState());
		SmartHome a = Robolectric.buildActivity(SmartHome.class).setup().windowFocusChanged(true).get();
		TextView status = a.findViewById(R.id.tv_smart_home_divice_status);
		Button btn = a.findViewById(R.id.btn_smart_home_divice_control);
		assertTrue("alarming", TestServers.waitFor(10000, () -> "当前安防状态：报警".equals(status.getText().toString())));
		assertEquals("撤销报警", btn.getText().toString());
		for (String next : new String[] {"撤防", "布防", "撤防"}) {
			btn.performClick();
			assertTrue(next, TestServers.waitFor(10000, () -> ("当前安防状态：" + next).equals(status.getText().toString())));
		}
		// The add button's choices open the scanner for the indoor unit or for a network camera.
		a.findViewById(R.id.btn_smart_home_divice_add).performClick();
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ScannerChoserActivity choices = Robolectric.buildActivity(ScannerChoserActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		int[][] scans = {{R.id.scanner_choices_device, DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_INDOOR},
				{R.id.scanner_choices_camera, DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_NETWORK_CAMERA}};
		for (int[] scan : scans) {
			choices.findViewById(scan[0]).performClick();
			Intent capture = shadowOf(choices).getNextStartedActivity();
			assertEquals(MySmarthomeCaptureActivity.class.getName(), capture.getComponent().getClassName());
			assertEquals(scan[1], capture.getIntExtra("type", -1));
		}
	}

	/**
	 * I2: the old smart-home page of a signed-in user shows the house's indoor unit (:16500, the web API's units),
	 * not yet armed, and arms and disarms it over the IM link (0A, 0B to the unit's gateway), as the gateway's state
	 * shows.
	 */
	@Test
	public void oldSmartHomeArmsTheUnit() throws Exception {
		TestServers.signIn();
		TestServers.loadHome();
		wifi(ViperApplication.getInstance());
		Class<?> smart = Class.forName("SmartApi");
		smart.getMethod("setArming", String.class, int.class).invoke(null, smart.getField("SEED_MAC").get(null), 0);
		SmartHome a = Robolectric.buildActivity(SmartHome.class).setup().windowFocusChanged(true).get();
		TextView status = a.findViewById(R.id.tv_smart_home_divice_status);
		Button btn = a.findViewById(R.id.btn_smart_home_divice_control);
		assertTrue("unit shown, IM up", TestServers.waitFor(15000, () -> "当前安防状态：未布防".equals(status.getText().toString())
				&& IMUtil.getIMId() != -1));
		assertEquals("客厅室内机", ((TextView) a.findViewById(R.id.tv_smart_home_title_divice1)).getText().toString());
		btn.performClick();
		assertTrue("armed", TestServers.waitFor(15000, () -> "当前安防状态：布防".equals(status.getText().toString())));
		assertEquals(1, arming());
		btn.performClick();
		assertTrue("disarmed", TestServers.waitFor(15000, () -> "当前安防状态：撤防".equals(status.getText().toString())));
		assertEquals(2, arming());
	}

	/** The arming state of the web API's indoor unit, which the gateway behind the IM server keeps (SmartApi). */
	private static int arming() throws Exception {
		Class<?> smart = Class.forName("SmartApi");
		return (Integer) smart.getMethod("arming", String.class).invoke(null, smart.getField("SEED_MAC").get(null));
	}

	/** Wi-Fi connected on this machine's loopback net (broadcast 127.255.255.255), as a phone on the home LAN. */
	private static void wifi(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		shadowOf(cm).setActiveNetworkInfo(ni);
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo d = new DhcpInfo();
		d.ipAddress = 0x0100007F; // 127.0.0.1, little-endian as Android gives it
		d.netmask = 0x000000FF; // 255.0.0.0
		shadowOf(wm).setDhcpInfo(d);
		ViperApplication.getInstance().getFnSet().updateLocalIp();
	}
}
