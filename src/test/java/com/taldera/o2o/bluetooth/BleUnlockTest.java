package com.taldera.o2o.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.ImageView;

import com.taldera.TestApp;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BleSetActivity;
import com.taldera.o2o.activity.UnlockMoreActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.ble.BleConnecter;
import com.taldera.o2o.ble.BleManager;
import com.taldera.o2o.ble.BleScanner;
import com.taldera.o2o.ble.callback.IConnectBle;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.bluetooth.db.BluUnlockProvider;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluDevice;
import com.taldera.o2o.bluetooth.db.bean.BluEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Bluetooth unlock against the stand-in door controller BleDoorPeer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BleUnlockTest {
	private static final String PHONE = "13800138000", UNIT = "0101020304";
	private Application app;
	private DBResolver resolver;
	private ServiceController<BleUnlockService> service;
	private final List<Intent> results = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(BluUnlockProvider.class, "com.szideacomm.viper.provider");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
		resolver = new DBResolver(app);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, new IntentFilter("com.szIdeaComm.Viper.Unlock"));
		shadowOf(app).clearStartedServices();
	}

	@After
	public void tearDown() {
		// Bluetooth off: the service drops its links and its scan cache (they are static).
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the door's row as the door list does; returns the name the app gives the door. */
	private String storeDoor(int community, int group, int door, String mac) {
		String name = "Mc" + "A1B2C3D4" + BleManager.getAddress("" + community, "" + group, "" + door);
		BluDevice row = new BluDevice(name, "" + community, "" + group, "" + door, PHONE, UNIT);
		row.blu_mac = mac;
		ArrayList<BluDevice> rows = new ArrayList<>();
		rows.add(row);
		resolver.updateUnlock(rows);
		return name;
	}

	/** Hands what the app started (start intents, scan PendingIntents) to the running service. */
	private void deliver() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent() == null || !BleUnlockService.class.getName().equals(i.getComponent().getClassName())) {
				continue;
			}
			if (service == null) {
				service = Robolectric.buildService(BleUnlockService.class, i).create();
			}
			service.withIntent(i).startCommand(0, 1);
		}
	}

	/** Runs the main looper and the app's threads until done, the peers advertising meanwhile. */
	private void await(BooleanSupplier done, BleDoorPeer... peers) throws InterruptedException {
		for (int n = 0; n < 300 && !done.getAsBoolean(); n++) {
			if (n % 10 == 0) {
				for (BleDoorPeer p : peers) {
					p.advertise(-60);
				}
			}
			deliver();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private Intent unlockIntent(String name, int index) {
		return new Intent(app, BleUnlockService.class).putExtra("action", "unlock").putExtra("name", name).putExtra("index", index);
	}

	private long vibrated() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void oneTapOpensTheDoorWithTheTwentyByteFrame() throws Exception {
		BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:00:01", 12, 3, 45, false);
		String name = storeDoor(12, 3, 45, "");
		app.startService(unlockIntent(name, 2));
		await(() -> !results.isEmpty(), peer);

		assertEquals(0, results.get(0).getIntExtra("errorCode", -9));
		assertEquals(2, results.get(0).getIntExtra("index", -1));
		assertEquals(20, peer.frames.get(0).length);
		assertEquals("0101020304", peer.field(4, 5));
		assertEquals("000012", peer.field(9, 3));
		assertEquals("013800138000", peer.field(14, 6));
	}

	@Test
	public void oneTapReportsTheControllersRefusal() throws Exception {
		BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:00:02", 12, 3, 46, false).refuse();
		app.startService(unlockIntent(storeDoor(12, 3, 46, ""), 0));
		await(() -> !results.isEmpty(), peer);
		assertEquals(-1, results.get(0).getIntExtra("errorCode", -9));
	}

	@Test
	public void screenOnOpensTheDoor() throws Exception {
		BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:00:03", 12, 3, 47, false);
		storeDoor(12, 3, 47, "");
		ViperApplication.getInstance().getFnSet().setBLE_Enable(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals("screen_on", started.getStringExtra("action"));
		await(() -> vibrated() == 300, peer);
		assertEquals(1, peer.frames.size());
	}

	@Test
	public void userPresentReachesTheServiceAsPresent() {
		ViperApplication.getInstance().getFnSet().setBLE_Enable(true);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("present", shadowOf(app).getNextStartedService().getStringExtra("action"));
	}

	@Test
	public void shakeOpensTheDoorThroughTheScanPendingIntent() throws Exception {
		BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:00:04", 12, 3, 48, false);
		storeDoor(12, 3, 48, "");
		BluEnable enable = resolver.queryEnable();
		enable.shake = true;
		resolver.updateEnable(enable);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(accel);
		app.startService(new Intent(app, BleUnlockService.class).putExtra("action", "start"));
		deliver();

		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{0f, 30f, 0f}).build());
		await(() -> vibrated() == 300, peer);
		assertEquals("000012", peer.field(9, 3));
	}

	@Test
	public void fiveDoorsKeepAtMostFourLinksWhateverTheSignal() throws Exception {
		List<BleDoorPeer> peers = new ArrayList<>();
		for (int d = 1; d <= 5; d++) {
			BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:01:0" + d, 20, 1, d, false);
			peers.add(peer);
			results.clear();
			String name = storeDoor(20, 1, d, "");
			app.startService(unlockIntent(name, d));
			deliver();
			for (int n = 0; n < 200 && results.isEmpty(); n++) {
				if (n % 10 == 0) {
					peer.advertise(65);   // a positive signal, as the service itself caches one
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			assertEquals(name, results.get(0).getStringExtra("name"));
			assertEquals(0, results.get(0).getIntExtra("errorCode", -9));
			// the opening thread sends its last repeats over the next 2 s: let it end first
			for (int n = 0; n < 50; n++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(50);
			}
		}
		int up = 0;
		for (BleDoorPeer p : peers) {
			up += p.connected() ? 1 : 0;
		}
		assertEquals(4, up);
		assertTrue(peers.get(4).connected());
		for (BleDoorPeer p : peers) {
			assertEquals(1, p.links.size());
		}
	}

	@Test
	public void aNamelessSightingOfAKnownDoorLinksOnce() throws Exception {
		BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:00:05", 12, 3, 49, false);
		storeDoor(12, 3, 49, peer.mac);
		service = Robolectric.buildService(BleUnlockService.class, new Intent(app, BleUnlockService.class)).create();
		peer.advertiseNameless(-60);
		await(peer::connected);
		peer.advertiseNameless(-60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(1, peer.links.size());
	}

	@Test
	public void guideFromTheSettingsScreenSavesShakeAndStartsTheService() {
		BleSetActivity set = Robolectric.buildActivity(BleSetActivity.class).setup().get();
		set.findViewById(R.id.ll_ble_shake).performClick();
		Intent guide = shadowOf(set).getNextStartedActivity();
		assertEquals(BluGuideActivity.class.getName(), guide.getComponent().getClassName());
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NotificationListener.class).flattenToString());

		Robolectric.buildActivity(BluGuideActivity.class, guide).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();

		assertTrue(ViperApplication.getInstance().getFnSet().getBLE_Enable());
		assertTrue(resolver.queryEnable().shake);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(BleUnlockService.class.getName(), start.getComponent().getClassName());
		assertEquals("start", start.getStringExtra("action"));
	}

	@Test
	public void guideChecklistTicksThePermissionAfterTheGrant() {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		BluGuideActivity guide = Robolectric.buildActivity(BluGuideActivity.class).setup().get();
		BluTipsDialog dialog = (BluTipsDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ll_permission).performClick();
		assertEquals(10003, shadowOf(guide).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		guide.onRequestPermissionsResult(10003, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
		shadowOf(Looper.getMainLooper()).idle();
		ImageView tick = dialog.findViewById(R.id.iv_permission);
		assertEquals(R.drawable.blu_selected, shadowOf(tick.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void moreDoorsScreenGetsItsPermissionAnswer() {
		Activity more = Robolectric.buildActivity(UnlockMoreActivity.class).setup().get();
		more.onRequestPermissionsResult(1002, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有权限，请到设置中打开定位和蓝牙权限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foregroundUnlockSendsTheTwentyOneByteFrameToAnFee9Door() throws Exception {
		BleDoorPeer peer = new BleDoorPeer("C0:00:00:00:00:06", 7, 2, 9, true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<byte[]> replies = new CopyOnWriteArrayList<>();
		BleManager.getInstance().setBleNameStart("McA1B2C3D4" + BleManager.getAddress("7", "2", "9"), 0);
		BleManager.getInstance().setBleOpenLockParam("7", "2", "9", "1");
		BleManager.getInstance().initBLE(activity, sdi -> {
			BleScanner.getInstance().scanLeDevice(false);
			BleConnecter.getInstance().tryConnectDevice(BleScanner.getInstance().getBleDevice(), activity, new IConnectBle() {
				@Override
				public void onConnChange(boolean connected) {
					if (connected) {
						BleManager.getInstance().sendOpenLockCmd(PHONE, UNIT);
					}
				}

				@Override
				public void onReadReceive(byte[] value) {
					replies.add(value);
				}
			});
		});
		BleScanner.getInstance().scanLeDevice(true);
		await(() -> !replies.isEmpty() && peer.action >= 0, peer);

		assertTrue(BleManager.isBleOpenLockResult(replies.get(0)));
		assertTrue(BleManager.getOpenLockResult(replies.get(0)));
		assertEquals(1, peer.action);
		assertEquals("000007", peer.field(9, 3));
		BleManager.getInstance().deinitBLE(activity);
		BleScanner.getInstance().clearBleDevice();
		assertFalse(BleConnecter.getInstance().isConnInit());
		assertNotNull(peer.device);
	}
}
