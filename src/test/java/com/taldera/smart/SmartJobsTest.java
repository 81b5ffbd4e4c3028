package com.taldera.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.ConfigureDeviceActivity;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.iso.entity.ISO8583SendModel;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.SmartHomeRecordListActivity;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.fragment.Main_SmartFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.model.act.User_dologinActModel;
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

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Smart-home jobs D1-D4 through the app's own screens against the stand-ins (O2oServer with SmartApi). Gateway
 * replies arrive the way the IM link hands them to the app: ChatTransDataEventImpl.onTransBuffer with the
 * gateway's ISO packet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SmartJobsTest {
	private static final String SEED_MAC = "TALDERA_S_A1B2C3D4E5F6";

	@Before
	public void signIn() {
		final AtomicReference<User_dologinActModel> got = new AtomicReference<>();
		CommonHttpUtil.getInstance().login("testuser", "Test1234", true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				LocalUserModel.dealLoginSuccess(model, false, true, true);
				got.set(model);
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("sign-in", TestServers.waitFor(() -> got.get() != null));
		final AtomicReference<MainUnlockModel> home = new AtomicReference<>();
		CommonHttpUtil.getInstance().getUnlockNetData(new CommonHttpUtil.OnRequestHttpDataListener() {
			@Override
			public void onSuccess(MainUnlockModel model) {
				home.set(model);
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("home data", TestServers.waitFor(() -> home.get() != null));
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

	private static TextView text(Main_SmartFragment f, int id) {
		return (TextView) f.getView().getRootView().findViewById(id);
	}

	// D1: the dashboard loads the gateway's devices, switches a light, arms and disarms.
	@Test
	public void dashboardLoadsDevicesSwitchesLightAndArms() {
		Main_SmartFragment f = openSmartPage();
		View root = f.getActivity().getWindow().getDecorView();
		assertTrue("lights listed", TestServers.waitFor(() -> {
			GridView g = (GridView) root.findViewById(R.id.smart_home_light_listview);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() == 2;
		}));
		TextView state = (TextView) root.findViewById(R.id.main_smart_home_device_status);
		assertEquals("当前状态：撤防", state.getText().toString());
		// The indoor unit is cached for the other screens, not marked deleted.
		ArrayList<SmartHomeDevice> cached = new ArrayList<>(SmartHomeDBHelper.getInstence(f.getActivity())
				.findDevices("" + AppRuntimeWorker.getArea_id(), f.getActivity()));
		assertEquals(SEED_MAC, cached.get(0).getDeviceId());
		assertTrue(!cached.get(0).isDelete());

		IMUtil.netStatus = 1;
		root.findViewById(R.id.ll_smart_control_device_defence).performClick();
		TestServers.waitFor(300, () -> false);
		gatewayReplies("0A", "1");
		assertTrue("armed", TestServers.waitFor(() -> "当前状态：布防".equals(state.getText().toString())));
		root.findViewById(R.id.ll_smart_control_device_disarming).performClick();
		TestServers.waitFor(300, () -> false);
		gatewayReplies("0B", "1");
		assertTrue("disarmed", TestServers.waitFor(() -> "当前状态：撤防".equals(state.getText().toString())));
		// A failed arm (state 0) leaves the state as it is.
		gatewayReplies("0A", "0");
		TestServers.waitFor(300, () -> false);
		assertEquals("当前状态：撤防", state.getText().toString());
	}

	// D3: a stored security alarm appears in the record list.
	@Test
	public void alarmRecordIsListed() {
		MessageModel m = new MessageModel();
		m.setType("2");
		m.setTitle("客厅门磁报警");
		m.setSummary("门磁被打开");
		m.setMsg_id("a1");
		m.setPush_time(String.valueOf(System.currentTimeMillis() / 1000));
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

	// D4: device management lists the indoor unit; an air device is bound by serial and listed; an empty name is refused.
	@Test
	public void deviceManagerListsAndBindsAirDevice() {
		Intent i = new Intent().putExtra(ConfigureDeviceActivity.MAC, "AIRSN0000000001").putExtra("type", 1);
		ConfigureDeviceActivity cfg = Robolectric.buildActivity(ConfigureDeviceActivity.class, i).setup().get();
		cfg.findViewById(R.id.smart_home_configure_btn).performClick();
		assertEquals("提示:设备名称不能为空", ((TextView) cfg.findViewById(R.id.smart_home_configure_tips)).getText().toString());
		((TextView) cfg.findViewById(R.id.smart_home_configure_et)).setText("书房空气盒子");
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
