package com.taldera.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.TestServers;
import com.taldera.m.viper.Fn.CommunityInfo.FnCpCommunityInfo;
import com.taldera.m.viper.Fn.CommunityRights.FnCpCommunityRights;
import com.taldera.m.viper.Fn.LogActionList.FnCpLogActionList;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.StartScRoot;
import com.taldera.m.viper.Ui.ViperMainPrepare;
import com.taldera.m.viper.Ui.view.DialogContacts;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.Main_HomeUnlockFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaCreateModel;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.mode.RightsResponseMode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.function.Supplier;

/** What the door tests share: sign in and load the home data as the app does, start the lock-server channel. */
final class Doors {
	static final String MOBILE = "13800138000";

	private Doors() {
	}

	/** The app's local stores, unless the manifest in use declares them (tools/manifest/doorsui.xml). */
	static void providers() {
		if (ViperApplication.getInstance().getContentResolver().acquireContentProviderClient(FnCpLogActionList.AUTHORITY) == null) {
			Robolectric.setupContentProvider(FnCpLogActionList.class, FnCpLogActionList.AUTHORITY);
			Robolectric.setupContentProvider(FnCpCommunityRights.class, FnCpCommunityRights.AUTHORITY);
			Robolectric.setupContentProvider(FnCpCommunityInfo.class, FnCpCommunityInfo.AUTHORITY);
		}
	}

	/** Binds a house in that community and makes it the default, as the house pages do; returns the former default. */
	static String moveTo(int areaId) {
		final BindAreaCreateModel[] got = new BindAreaCreateModel[1];
		CommonHttpUtil.getInstance().bindOrEditArea("1", "1", "2", "3", areaId, "张三", false, null,
				new CommonHttpUtil.OnCommonHttpDataListener<BindAreaCreateModel>() {
					@Override
					public void onSuccess(BindAreaCreateModel m) {
						got[0] = m;
					}

					@Override
					public void onFailure() {
					}
				});
		assertTrue("house bound", TestServers.waitFor(() -> got[0] != null));
		String old = null, added = null;
		for (BindAreaModel b : got[0].getBindarea()) {
			if ("1".equals(b.getIs_default())) old = b.getId();
			if (String.valueOf(areaId).equals(b.getArea_id())) added = b.getId();
		}
		setDefault(added);
		return old;
	}

	/** The home tab's gate entry (a lock-type-15 home) tapped, the gate passed; returns the screen that it starts. */
	static Intent throughTheGate() {
		ActivityController<FragmentActivity> tab = host(new Main_HomeUnlockFragment());
		View root = tab.get().findViewById(android.R.id.content);
		assertTrue(TestServers.waitFor(() -> find(root, R.id.blue_main_unlock_15_rights) != null));
		find(root, R.id.blue_main_unlock_15_rights).performClick();
		Intent gate = started(tab.get());
		assertEquals(ViperMainPrepare.class.getName(), gate.getComponent().getClassName());
		ViperMainPrepare p = Robolectric.buildActivity(ViperMainPrepare.class, gate).setup().get();
		p.onWindowFocusChanged(true);
		return started(p);
	}

	/** Makes that house the default (the house list's tap) and loads the home data again. */
	static void setDefault(String houseId) {
		final boolean[] done = new boolean[1];
		CommonHttpUtil.getInstance().saveDefaultArea(houseId, new CommonHttpUtil.OnCommonHttpDataListener<BaseActModel>() {
			@Override
			public void onSuccess(BaseActModel m) {
				done[0] = true;
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("default house", TestServers.waitFor(() -> done[0]));
		TestServers.loadHome();
	}

	/** Starts the lock-server channel service (UDP 11050 and the LAN listener on 10000), as BlueMainActivity binds it. */
	static void startChannel() {
		Robolectric.buildService(StartScRoot.class).create();
	}

	static String area() {
		return AppRuntimeWorker.getArea_id() + "";
	}

	/** Makes the lock server grant this mobile its doors again (apply, then wait for the approval). */
	static void ensureGranted() {
		UnlockManager um = UnlockManager.getInstance();
		for (int i = 0; i < 15; i++) {
			RightsResponseMode r = um.getLockRights(MOBILE, area(), 0);
			if (r != null && r.getErrorCode() == 2) return;
			if (r != null && r.getErrorCode() == 62)
				um.applyForRightsForMulty(MOBILE, "测试", "1", "1", "2", "3", area(), "", new ArrayList<DialogContacts>());
			sleep(1000);
		}
		fail("rights not granted");
	}

	/** Another lock server (another loopback address) answering in the given unlock mode; returns its address. */
	static String lockServer(int mode, String... more) {
		String base = TestServers.lockHost();
		String host = base.substring(0, base.lastIndexOf('.') + 1) + (Integer.parseInt(base.substring(base.lastIndexOf('.') + 1)) + 100 + mode);
		String key = "doors.test.lockServer." + host;
		if (System.getProperty(key) == null) {
			System.setProperty(key, "1");
			String[] args = new String[2 + more.length];
			args[0] = "--host=" + host;
			args[1] = "--mode=" + mode;
			System.arraycopy(more, 0, args, 2, more.length);
			Thread t = new Thread(() -> {
				try {
					Class.forName("LockServer").getMethod("main", String[].class).invoke(null, (Object) args);
				} catch (Exception e) {
					System.out.println("LockServer " + host + " stopped: " + e);
				}
			});
			t.setDaemon(true);
			t.start();
			sleep(500);
		}
		return host;
	}

	/** Wi-Fi "doors-lan" connected with this machine's loopback net (broadcast 127.255.255.255), as a phone on the door LAN. */
	static void wifi(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		shadowOf(cm).setActiveNetworkInfo(ni);
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("doors-lan");
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo d = new DhcpInfo();
		d.ipAddress = 0x0100007F; // 127.0.0.1, little-endian as Android gives it
		d.netmask = 0x000000FF; // 255.0.0.0
		shadowOf(wm).setDhcpInfo(d);
		// the app took its address when it started, on the mobile network; on joining a Wi-Fi it reads it again as
		// FnAccess's scan task does (on a host with a network card the old one is not on this loopback LAN)
		ViperApplication.getInstance().getFnSet().updateLocalIp();
	}

	/** A plain host activity holding one fragment, as Main_HomeFragment's pager holds its pages. */
	static ActivityController<FragmentActivity> host(Fragment f) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		TestServers.waitFor(300, () -> false);
		return c;
	}

	/** Waits for the activity to start another one and returns that intent. */
	static Intent started(Activity a) {
		Supplier<Intent> next = () -> shadowOf(a).peekNextStartedActivity();
		assertTrue("no screen started", TestServers.waitFor(15000, () -> next.get() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	/** First shown descendant with this id (depth first). */
	static View find(View root, int id) {
		if (root.getId() == id && root.isShown()) return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), id);
				if (v != null) return v;
			}
		}
		return null;
	}

	static <T extends View> T first(View root, Class<T> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T v = first(g.getChildAt(i), cls);
				if (v != null) return v;
			}
		}
		return null;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
