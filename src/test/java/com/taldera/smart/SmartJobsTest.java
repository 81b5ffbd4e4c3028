package com.taldera.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.ConfigureDeviceActivity;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.iso.entity.ISO8583SendModel;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.netvideo.EzvizServerUtil;
import com.taldera.netvideo.ui.EZRealPlayActivity;
import com.taldera.netvideo.ui.ModifyCameraRegionActivity;
import com.taldera.netvideo.ui.SeriesNumSearchActivity;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.MatchWifi0Activity;
import com.taldera.o2o.activity.MatchWifi1Activity;
import com.taldera.o2o.activity.MatchWifi2Activity;
import com.taldera.o2o.activity.MatchWifi3Activity;
import com.taldera.o2o.activity.SmartHomeAdjustActivity;
import com.taldera.o2o.activity.SmartHomeInfraredActivity;
import com.taldera.o2o.activity.SmartHomeInfraredKeyActivity;
import com.taldera.o2o.activity.SmartHomeMoreActivity;
import com.taldera.o2o.activity.SmartHomePlugActivity;
import com.taldera.o2o.activity.SmartHomeRecordListActivity;
import com.taldera.o2o.activity.WifiAirDeviceListActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.fragment.Main_HomeVideoFragment;
import com.taldera.o2o.fragment.Main_SmartFragment;
import com.taldera.o2o.fragment.blddh.BlueAppliSettings;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.utils.wifiair.DevCache;
import com.taldera.o2o.work.AppRuntimeWorker;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Smart-home jobs through the app's own screens against the stand-ins: O2oServer with SmartApi (web API, device
 * HTTP API :90/:99) and ImServer, whose gateway answers the page's commands over the IM link from SmartApi's device
 * table. Only replies the stand-in gateway never gives (a failed arm, a failed unbind) are handed to the app the way
 * the IM link delivers them (ChatTransDataEventImpl.onTransBuffer). The IM server listens on the fixed port 10080:
 * another test JVM holding it makes the dashboard tests fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SmartJobsTest {
	private static final String SEED_MAC = "TALDERA_S_A1B2C3D4E5";

	@Before
	public void signIn() {
		TestServers.signIn();
		TestServers.loadHome();
	}

	/** A gateway reply as the IM link delivers it: the ISO packet of the order with its fields. */
	private static void gatewayReplies(String order, String... fields) {
		SparseArray<String> c = new SparseArray<>();
		for (int i = 0; i < fields.length; i++) c.put(i, fields[i]);
		new ChatTransDataEventImpl().onTransBuffer("", 9001, new ISO8583SendModel(order, c).toString());
	}

	private static Main_SmartFragment openSmartPage() {
		Main_SmartFragment f = new Main_SmartFragment();
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// Main_HomeFragment resumes its pages itself when the smart tab is picked; the page loads on that resume.
		f.onResume();
		return f;
	}

	/** The smart page as a signed-in user sees it: the IM link up (as BlueMainActivity's start brings it up). */
	private static Main_SmartFragment openSmartPageOnline() {
		// Alarms stored by earlier tests count as seen (an unseen one turns the page into its alarm view).
		for (MessageModel m : MessageModelDao.queryModelsByType("2")) {
			m.setShowed(true);
			MessageModelDao.updateModel(m);
		}
		// BlueMainActivity's start brings the IM up (AppLoadDelay.logined) and signs in once its home data is in memory.
		ViperApplication.getInstance().getAppLoadDelay().logined();
		IMUtil.login();
		assertTrue("IM signed in", TestServers.waitFor(15000, () -> IMUtil.getIMId() != -1));
		return openSmartPage();
	}

	private static TextView text(Main_SmartFragment f, int id) {
		return (TextView) f.getView().getRootView().findViewById(id);
	}

	// The dashboard loads the gateway's devices, switches a light, arms and disarms, all over the IM link.
	@Test
	public void dashboardLoadsDevicesSwitchesLightAndArms() {
		Main_SmartFragment f = openSmartPageOnline();
		View root = f.getActivity().getWindow().getDecorView();
		assertTrue("lights listed", TestServers.waitFor(() -> {
			GridView v = (GridView) root.findViewById(R.id.smart_home_light_listview);
			return v != null && v.getAdapter() != null && v.getAdapter().getCount() == 2;
		}));
		GridView g = (GridView) root.findViewById(R.id.smart_home_light_listview);
		TextView state = (TextView) root.findViewById(R.id.main_smart_home_device_status);
		assertEquals("当前状态：撤防", state.getText().toString());
		// The indoor unit is cached for the other screens, not marked deleted.
		ArrayList<SmartHomeDevice> cached = new ArrayList<>(SmartHomeDBHelper.getInstence(f.getActivity())
				.findDevices("" + AppRuntimeWorker.getArea_id(), f.getActivity()));
		assertEquals(SEED_MAC, cached.get(0).getDeviceId());
		assertTrue(!cached.get(0).isDelete());

		// The page asks the gateway for its state (29) on resume and reloads on the answer: let that settle.
		ListAdapter first = g.getAdapter();
		TestServers.waitFor(8000, () -> g.getAdapter() != first);
		// A tap on the first light (off) sends ZigBee control 28 to the gateway; its answer lights the icon.
		g.getAdapter().getView(0, null, g).findViewById(R.id.ll_smart_home_item_light).performClick();
		assertTrue("light on", TestServers.waitFor(15000, () -> ((ZigBeeDevice) g.getAdapter().getItem(0)).getStatus() == 1));
		assertEquals(1, gateway("zigbeeStatus", "L001"));

		root.findViewById(R.id.ll_smart_control_device_defence).performClick();
		assertTrue("armed", TestServers.waitFor(15000, () -> "当前状态：布防".equals(state.getText().toString())));
		assertEquals(1, gateway("arming", SEED_MAC));
		root.findViewById(R.id.ll_smart_control_device_disarming).performClick();
		assertTrue("disarmed", TestServers.waitFor(15000, () -> "当前状态：撤防".equals(state.getText().toString())));
		assertEquals(2, gateway("arming", SEED_MAC));
		// A failed arm (state 0, which the stand-in gateway never answers) leaves the state as it is.
		gatewayReplies("0A", "0");
		TestServers.waitFor(300, () -> false);
		assertEquals("当前状态：撤防", state.getText().toString());
	}

	// While the gateway alarms, 撤防 asks it for the alarm (0D to IM id 0 with the unit's session id); the alarm
	// dialog's 撤销报警 cancels it (11) and the page shows the unit disarmed.
	@Test
	public void alarmIsCancelled() throws Exception {
		Class.forName("SmartApi").getMethod("setArming", String.class, int.class).invoke(null, SEED_MAC, 3);
		Main_SmartFragment f = openSmartPageOnline();
		View root = f.getActivity().getWindow().getDecorView();
		assertTrue("page loaded", TestServers.waitFor(() -> root.findViewById(R.id.main_smart_home_device_status) != null
				&& text(f, R.id.main_smart_home_device_status).getText().length() > "当前状态：".length()));
		f.smRefreshClicked.onClick(root); // the home tab's refresh: the page asks the gateway for its state (29)
		TextView state = text(f, R.id.main_smart_home_device_status);
		assertTrue("alarming", TestServers.waitFor(15000, () -> "当前状态：报警".equals(state.getText().toString())));
		root.findViewById(R.id.ll_smart_control_device_disarming).performClick();
		assertTrue("alarm shown", TestServers.waitFor(15000, () -> ShadowDialog.getLatestDialog() instanceof MCTipsDialog));
		MCTipsDialog alarm = (MCTipsDialog) ShadowDialog.getLatestDialog();
		assertEquals("客厅正在报警\n", alarm.msg.getText().toString());
		alarm.rightBtn.performClick();
		assertTrue("disarmed", TestServers.waitFor(15000, () -> "当前状态：撤防".equals(state.getText().toString())));
		assertEquals(2, gateway("arming", SEED_MAC));
	}

	// The unit's switch panel (type 4) brings the gateway's appliances (2A "9527"); floor heating is switched on
	// from the dashboard (2A, 83), and its panel page reads the device's state, switches it off, and switches both
	// floor heatings on and off together.
	@Test
	public void appliancePanelsSwitchFloorHeating() {
		Main_SmartFragment f = openSmartPageOnline();
		FragmentActivity host = f.getActivity();
		View root = host.getWindow().getDecorView();
		assertTrue("appliances listed", TestServers.waitFor(15000, () -> root.findViewById(R.id.tv_sence_items_dn) != null
				&& root.findViewById(R.id.tv_sence_items_dn).getVisibility() == View.VISIBLE
				&& ViperApplication.getInstance().getDevicesDn().size() == 2 && ViperApplication.getInstance().getDevicesDn().get(0).isOnline));
		View dn = root.findViewById(R.id.tv_sence_items_dn);
		root.findViewById(R.id.iv_sence_items_dn_allonoff).performClick();
		assertTrue("floor heating on", TestServers.waitFor(15000, () -> "地暖全开控制成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ViperApplication.getInstance().getDevicesDn().get(0).isPowerOn);

		dn.performClick();
		BlueAppliSettings panel = Robolectric.buildActivity(BlueAppliSettings.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals(2, ((GridView) panel.findViewById(R.id.lv_appli_item_names)).getAdapter().getCount());
		TextView setTemp = (TextView) panel.findViewById(R.id.dn_setdef_temp);
		assertTrue("state read", TestServers.waitFor(15000, () -> "22".equals(setTemp.getText().toString())));
		panel.findViewById(R.id.ll_smart_control_all_appli_off).performClick();
		assertTrue("floor heating off", TestServers.waitFor(15000, () -> !ViperApplication.getInstance().getDevicesDn().get(0).isPowerOn));
		View all = panel.findViewById(R.id.iv_appli_allonoff);
		for (int n = 0; n < 2; n++) {
			all.performClick();
			boolean on = all.isSelected();
			assertTrue("all " + on, TestServers.waitFor(15000, () -> ViperApplication.getInstance().getDevicesDn().stream().allMatch(d -> d.isPowerOn == on)));
		}
	}

	/** The stand-in gateway's device table (SmartApi, same JVM). */
	private static int gateway(String method, String arg) {
		try {
			return (Integer) Class.forName("SmartApi").getMethod(method, String.class).invoke(null, arg);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// The more pages send their controls to the gateway: a plug (energy from the answer), an AC opened then
	// closed, a dimmer's level, an infrared device's learned key.
	@Test
	public void morePagesControlDevices() {
		Main_SmartFragment f = openSmartPageOnline();
		FragmentActivity host = f.getActivity();
		View root = host.getWindow().getDecorView();
		assertTrue("page loaded", TestServers.waitFor(() -> root.findViewById(R.id.main_smart_home_plug_more) != null
				&& ViperApplication.BindAreaDev.deviceStatus == 1));
		TestServers.waitFor(3000, () -> false); // the state poll (29) and its reload

		SmartHomePlugActivity plug = more(host, root, R.id.main_smart_home_plug_more, SmartHomePlugActivity.class);
		ListView pl = (ListView) plug.findViewById(R.id.list_zigbee);
		pl.getAdapter().getView(0, null, pl).findViewById(R.id.btn_switch).performClick();
		assertTrue("plug on, its power shown", TestServers.waitFor(15000, () -> ((ZigBeeDevice) pl.getAdapter().getItem(0)).getStatus() == 1
				&& containsText(pl.getAdapter().getView(0, null, pl), "功率：12.000")));
		assertEquals(1, gateway("zigbeeStatus", "P001"));

		SmartHomeMoreActivity ac = more(host, root, R.id.main_smart_home_air_more, SmartHomeMoreActivity.class);
		ListView al = (ListView) ac.findViewById(R.id.list_zigbee);
		al.getAdapter().getView(0, null, al).findViewById(R.id.ll_smart_control_device_air_open).performClick();
		assertTrue("AC on", TestServers.waitFor(15000, () -> ((ZigBeeDevice) al.getAdapter().getItem(0)).getStatus() == 1));
		assertEquals(1, gateway("zigbeeStatus", "K001"));
		al.getAdapter().getView(0, null, al).findViewById(R.id.ll_smart_control_device_air_close).performClick();
		assertTrue("AC off", TestServers.waitFor(15000, () -> gateway("zigbeeStatus", "K001") == 0));

		// The level bar sends step * 25 + 29; the gateway answers with the level, which the row keeps.
		SmartHomeAdjustActivity adj = more(host, root, R.id.main_smart_home_adjust_more, SmartHomeAdjustActivity.class);
		RecyclerView rv = (RecyclerView) adj.findViewById(R.id.smart_home_light_griveview);
		assertTrue(TestServers.waitFor(() -> rv.getChildCount() == 1));
		SeekBar bar = (SeekBar) rv.getChildAt(0).findViewById(R.id.adjust_seekbar);
		assertEquals(1, bar.getProgress()); // level 54
		bar.setProgress(2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ZigBeeDevice dimmer = adj.getIntent().<ZigBeeDevice>getParcelableArrayListExtra("list").get(0);
		assertTrue("level kept", TestServers.waitFor(15000, () -> "79".equals(dimmer.getProperty().get(0).getActions().get(0).getStatus())));
		assertEquals(79, gateway("zigbeeStatus", "D001"));

		SmartHomeInfraredActivity ir = more(host, root, R.id.main_smart_home_infrared_more, SmartHomeInfraredActivity.class);
		GridView ig = (GridView) ir.findViewById(R.id.smart_home_light_griveview);
		ig.getAdapter().getView(0, null, ig).findViewById(R.id.ll_smart_home_item_switch).performClick();
		SmartHomeInfraredKeyActivity keys = Robolectric.buildActivity(SmartHomeInfraredKeyActivity.class,
				shadowOf(ir).getNextStartedActivity()).setup().get();
		ShadowApplication app = shadowOf(keys.getApplication());
		assertTrue("learned keys shown", TestServers.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()));
		GridView kg = (GridView) app.getLatestPopupWindow().getContentView().findViewById(R.id.act_search_tuan_gv_hot_search);
		assertEquals(2, kg.getAdapter().getCount());
		kg.performItemClick(kg.getAdapter().getView(1, null, kg), 1, 1);
		assertTrue("key sent", TestServers.waitFor(15000, () -> imState().contains("音量+")));
	}

	private static <T extends android.app.Activity> T more(FragmentActivity host, View root, int id, Class<T> cls) {
		root.findViewById(id).performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The IM server's state (users, gateway commands received), from its control page on talk-server.example:91. */
	private static String imState() {
		try (java.util.Scanner sc = new java.util.Scanner(new java.net.URL("http://talk-server.example:91/stub/im/state").openStream(), "UTF-8")) {
			return sc.useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// A stored security alarm appears in the record list.
	@Test
	public void alarmRecordIsListed() {
		MessageModel m = new MessageModel();
		m.setType("2");
		m.setTitle("客厅门磁报警");
		m.setSummary("门磁被打开");
		m.setMsg_id("a1");
		m.setPush_time(String.valueOf(System.currentTimeMillis() / 1000));
		m.setShowed(true);
		assertTrue(MessageModelDao.insertModel(m));
		SmartHomeRecordListActivity a = Robolectric.buildActivity(SmartHomeRecordListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list) != null ? (ListView) a.findViewById(android.R.id.list)
				: firstList(a.getWindow().getDecorView());
		assertNotNull(list);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			found |= row.toString() != null && containsText(row, "客厅门磁报警");
		}
		assertTrue("record listed", found);
	}

	// Device management lists the indoor unit; an air device is bound by serial and listed; an empty name is refused.
	@Test
	public void deviceManagerListsAndBindsAirDevice() {
		Intent i = new Intent().putExtra(ConfigureDeviceActivity.MAC, "AIRSN0000000001").putExtra("type", 1);
		ConfigureDeviceActivity cfg = Robolectric.buildActivity(ConfigureDeviceActivity.class, i).setup().get();
		cfg.findViewById(R.id.smart_home_configure_btn).performClick();
		assertEquals("提示:设备名称不能为空", ((TextView) cfg.findViewById(R.id.smart_home_configure_tips)).getText().toString());
		((TextView) cfg.findViewById(R.id.smart_home_configure_et)).setText("书房空气盒子");
		// With the server out of reach the bind fails and its progress dialog closes.
		String server = ApkConstant.DEFAULT_O2O_SERVERIP;
		ApkConstant.DEFAULT_O2O_SERVERIP = "127.0.0.1:1";
		cfg.findViewById(R.id.smart_home_configure_btn).performClick();
		assertTrue("progress closed", TestServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
		ApkConstant.DEFAULT_O2O_SERVERIP = server;
		cfg.findViewById(R.id.smart_home_configure_btn).performClick();
		assertTrue("bound, back to the main screen", TestServers.waitFor(() -> {
			Intent next = shadowOf(cfg).peekNextStartedActivity();
			return next != null && BlueMainActivity.class.getName().equals(next.getComponent().getClassName());
		}));

		DeviceManagerActivity dm = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
		RecyclerView doors = (RecyclerView) dm.findViewById(R.id.recy_add_device_indoor);
		RecyclerView airs = (RecyclerView) dm.findViewById(R.id.recy_add_device_air);
		assertTrue("devices listed", TestServers.waitFor(() -> doors.getAdapter() != null && doors.getAdapter().getItemCount() == 1
				&& airs.getAdapter() != null && airs.getAdapter().getItemCount() == 1));
		assertTrue(TestServers.state() != null);
		// The indoor unit is removed over IM (cmd 40); the gateway's reply "1" reloads the list.
		gatewayReplies("12", "0");
		TestServers.waitFor(300, () -> false);
		assertEquals(1, doors.getAdapter().getItemCount());
	}

	// An air box is paired up to the Hekr cloud, bound to the indoor unit (device API :99) and its reading, fetched
	// from the cloud stand-in (HekrCloud, https://user-openapi.hekr.me devSnapshot), listed. Step 3 starts with the
	// box id that the Hekr config stand-in reports.
	@Test
	public void airBoxPairedBoundAndListed() {
		Main_SmartFragment f = openSmartPage(); // loads and caches the area's indoor unit
		FragmentActivity host = f.getActivity();
		View root = host.getWindow().getDecorView();
		assertTrue("page loaded", TestServers.waitFor(() -> root.findViewById(R.id.tv_wifiair_more) != null
				&& SmartHomeDBHelper.getInstence(host).findModel("" + AppRuntimeWorker.getArea_id(), host) != null));

		MatchWifi0Activity w0 = Robolectric.buildActivity(MatchWifi0Activity.class).setup().get();
		w0.findViewById(R.id.bt_match_wifi0_next).performClick();
		MatchWifi1Activity w1 = Robolectric.buildActivity(MatchWifi1Activity.class, shadowOf(w0).getNextStartedActivity()).setup().get();
		w1.findViewById(R.id.bt_commit).performClick();
		assertEquals("wifi账号不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) w1.findViewById(R.id.et_wifi_acount)).setText("HomeWiFi");
		((TextView) w1.findViewById(R.id.et_wifi_password)).setText("secret88");
		w1.findViewById(R.id.bt_commit).performClick();
		Intent step2 = shadowOf(w1).getNextStartedActivity();
		assertEquals(MatchWifi2Activity.class.getName(), step2.getComponent().getClassName());
		assertEquals("HomeWiFi", step2.getStringExtra("account"));
		assertEquals("secret88", step2.getStringExtra("pswd"));
		// Step 2 (PIN code from the HTTPS cloud, then the Hekr config) is not started here: its GifDrawable needs the
		// gif library's native code, which does not load under Robolectric.

		MatchWifi3Activity w3 = Robolectric.buildActivity(MatchWifi3Activity.class,
				new Intent().putExtra("airDevId", "HKAIR0001")).setup().get();
		((TextView) w3.findViewById(R.id.et_dev_air)).setText("书房");
		w3.findViewById(R.id.bt_succ_commit).performClick();
		assertTrue("bound", TestServers.waitFor(() -> "添加成功,2分钟后空气检测器将返回空气质量数据".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue("earlier steps closed", w0.isFinishing() && w1.isFinishing());
		// The page hears of the new box (AddDevEvent) and fetches the boxes of the indoor unit from :99.
		assertTrue("box cached", TestServers.waitFor(() -> DevCache.getAirIDS().size() == 1
				&& "HKAIR0001".equals(DevCache.getAirIDS().get(0).getDeviceID())));

		root.findViewById(R.id.tv_wifiair_more).performClick();
		WifiAirDeviceListActivity list = Robolectric.buildActivity(WifiAirDeviceListActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue("reading fetched", TestServers.waitFor(15000, () -> "35".equals(((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.tv_pm25)).getText().toString())));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("25.3", ((TextView) row.findViewById(R.id.tv_temp)).getText().toString()); // raw 65 is 25 above -40
		assertEquals("48", ((TextView) row.findViewById(R.id.tv_wet)).getText().toString());
	}

	// A camera is added by serial (SeriesNumSearchActivity: :90 BindDevice and its region), listed in device
	// management (NetworkCameraAdapter) and opened for live view, its region changed (ModifyCameraRegionActivity);
	// the community camera is played.
	@Test
	public void cameraAddedListedPlayedAndRegionSet() throws Exception {
		EzvizServerUtil.getAccessToken(); // as the app's start does (EzvizConfig): the camera calls need the token
		assertTrue("token", TestServers.waitFor(() -> !EzvizConfig.getInstance(null).isNeedGetAccessToken()));

		Intent add = new Intent().putExtra("SerialNo", "C61234567").putExtra("very_code", "ABCDEF").putExtra("type", 1);
		SeriesNumSearchActivity s = Robolectric.buildActivity(SeriesNumSearchActivity.class, add).setup().get();
		firstOf(s.getWindow().getDecorView(), android.widget.Button.class).performClick();
		assertTrue("added", TestServers.waitFor(s::isFinishing));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		DeviceManagerActivity dm = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
		RecyclerView cams = (RecyclerView) dm.findViewById(R.id.recy_add_device_network_camera);
		assertTrue("camera listed", TestServers.waitFor(() -> cams.getAdapter() != null && cams.getAdapter().getItemCount() == 1
				&& cams.getChildCount() == 1));
		assertTrue(containsText(cams.getChildAt(0), "C61234567"));
		cams.getChildAt(0).findViewById(R.id.item_camera_device_btn_preview).performClick();
		Intent play = shadowOf(dm).getNextStartedActivity();
		assertEquals(EZRealPlayActivity.class.getName(), play.getComponent().getClassName());
		EZRealPlayActivity live = Robolectric.buildActivity(EZRealPlayActivity.class, play).setup().get();
		SurfaceView surface = firstOf(live.getWindow().getDecorView(), SurfaceView.class);
		View status = ((android.view.ViewGroup) surface.getParent()).getChildAt(1); // 加载中... over the picture
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder); // the window gives the surface
		assertTrue("camera playing", TestServers.waitFor(() -> status.getVisibility() == View.GONE));

		Intent region = new Intent().putExtra("com.videogo.EXTRA_NAME", "1").putExtra("com.videogo.EXTRA_DEVICE_ID", "C61234567");
		ModifyCameraRegionActivity r = Robolectric.buildActivity(ModifyCameraRegionActivity.class, region).setup().get();
		((RadioGroup) r.findViewById(R.id.radio_group_region)).check(R.id.radio_button_community);
		r.findViewById(R.id.btn_id_save_region).performClick();
		assertTrue("region saved", TestServers.waitFor(r::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		final String[] type = new String[1];
		EzvizServerUtil.getBindDeviceInfo("C61234567", new EzvizServerUtil.WebServiceCallback() {
			@Override
			public void onSuccess(String result) {
				type[0] = result;
			}

			@Override
			public void onFailure(java.io.IOException e) {
			}
		});
		assertTrue("server keeps the region", TestServers.waitFor(() -> type[0] != null && type[0].contains("\"TYPE\":\"2\"")));

		// 社区监控 lists the community's camera (indexN/villageMonitor); playing it, VideoMonitor logs in to the DVR
		// through the Dahua stand-in and opens the stream; the first frame shown hides the tip.
		Main_HomeVideoFragment monitor = new Main_HomeVideoFragment();
		ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
		page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, monitor).commitNow();
		AdapterView<?> dvrs = (AdapterView<?>) monitor.getView().findViewById(R.id.home_video_list);
		assertTrue("community camera listed", TestServers.waitFor(() -> dvrs.getAdapter().getCount() == 1 && dvrs.getChildCount() == 1));
		View name = dvrs.getChildAt(0).findViewById(R.id.smart_home_item_video_tv); // drawn within the list's height
		android.graphics.Rect at = new android.graphics.Rect(0, 0, name.getWidth(), name.getHeight());
		dvrs.offsetDescendantRectToMyCoords(name, at);
		assertTrue("camera name in sight: " + at, at.top >= 0 && at.bottom <= dvrs.getHeight());
		monitor.videoItemOnclick(0); // what a tap on it does
		View tips = monitor.getView().findViewById(R.id.home_video_tips);
		assertTrue("playing", TestServers.waitFor(15000, () -> tips.getVisibility() == View.GONE));
		page.pause();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T firstOf(View v, Class<T> cls) {
		if (cls.isInstance(v)) return (T) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = firstOf(g.getChildAt(i), cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static ListView firstList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = firstList(g.getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	private static boolean containsText(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) if (containsText(g.getChildAt(i), s)) return true;
		}
		return false;
	}
}
