package com.taldera.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Fn.LogActionList.FnCpLogActionList;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.BarcodeUnlockActivity;
import com.taldera.m.viper.Ui.Set.SettingInterphone;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.UnlockActivity;
import com.taldera.m.viper.Ui.ViperMainFor15;
import com.taldera.m.viper.Ui.ViperMainPrepare;
import com.taldera.m.viper.Ui.view.RegisterDialog;
import com.taldera.m.viper.Util.QRCodeUtil;
import com.taldera.m.viper.iso.entity.ISO8583SendModel;
import com.taldera.m.viper.iso.pack.ISO8583Data;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.Main_HomeCallFragment;
import com.taldera.o2o.fragment.Main_HomeUnlockFragment;
import com.taldera.o2o.model.MainUnlockDoor;
import com.taldera.unlock.ErrorListing;
import com.taldera.unlock.UnlockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Door jobs through the app's own screens and classes, against the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG files for the QR code and the pictures
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DoorJobsTest {

	@Before
	public void setUp() {
		Doors.providers();
		TestServers.signIn();
		TestServers.loadHome();
		Doors.startChannel();
		UnlockManager.initLock(TestServers.lockHost(), 11050, UnlockManager.unlockToken);
	}

	@After
	public void tearDown() {
		UnlockManager.initLock(TestServers.lockHost(), 11050, UnlockManager.unlockToken);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The home page lists the doors; a tap opens one over the lock server (121), the page says so and logs it. */
	@Test
	public void homeDoorOpens() {
		Doors.ensureGranted();
		View root = Doors.host(new Main_HomeUnlockFragment()).get().findViewById(android.R.id.content);
		assertTrue(TestServers.waitFor(() -> Doors.find(root, R.id.blue_main_unlock_rights_lv) != null));
		HorizontalListView lv = (HorizontalListView) Doors.find(root, R.id.blue_main_unlock_rights_lv);
		assertTrue(TestServers.waitFor(() -> lv.getChildCount() > 0));
		assertEquals("南门", ((TextView) lv.getChildAt(0).findViewById(R.id.smart_home_item_video_tv)).getText().toString());
		assertNotNull("more than 3 doors: 'more' entry", Doors.find(root, R.id.blue_main_unlock_rights_more));

		lv.getChildAt(0).findViewById(R.id.smart_home_item_video_iv).performClick();
		assertTrue(TestServers.waitFor(() -> "开锁成功".equals(toast())));
		Cursor c = ViperApplication.getInstance().getContentResolver().query(FnCpLogActionList.URI,
				FnCpLogActionList.PROJECTION, "action=?", new String[]{"开锁"}, null);
		assertNotNull(c);
		assertTrue(c.moveToFirst());
		assertTrue(c.getString(c.getColumnIndex("result")).startsWith("成功"));
		c.close();
		// door 3 is one of 101's; the rights in 102 name only its own doors 1 and 2
		assertEquals(ErrorListing.UNLOCK_FAIL, UnlockManager.getInstance().unlock("102", Doors.MOBILE, "3"));
	}

	/**
	 * Without rights the gate shows ErrorListing's text and the apply panel; an application (138) with the
	 * applicant as contact turns the panel to "under review", its withdrawal (139) back to "apply".
	 */
	@Test
	public void rightsGateApplyAndWithdraw() {
		UnlockManager.getInstance().revokeApplyForRights(Doors.MOBILE, Doors.area());
		ViperMainPrepare a = Robolectric.buildActivity(ViperMainPrepare.class).setup().get();
		a.onWindowFocusChanged(true);
		assertTrue(TestServers.waitFor(() -> ErrorListing.getErrorMessage(ErrorListing.RIGHTS_NOT_FOUND).equals(toast())));
		TextView tv1 = a.findViewById(R.id.tips_tv1);
		assertEquals("您还没有申请授权", tv1.getText().toString());
		// a door without rights is refused by the lock server as well
		assertEquals(ErrorListing.UNLOCK_FAIL, UnlockManager.getInstance().unlock(Doors.area(), Doors.MOBILE, "1"));

		a.findViewById(R.id.tips_btn).performClick();
		RegisterDialog rd = (RegisterDialog) ShadowDialog.getLatestDialog();
		TextView phone = (TextView) ((android.view.ViewGroup) rd.ll.getChildAt(0)).getChildAt(2);
		assertEquals(Doors.MOBILE, phone.getText().toString());
		rd.rightBtn.performClick();
		assertTrue(TestServers.waitFor(() -> "授权审核中".equals(tv1.getText().toString())));
		assertEquals(ErrorListing.AUDITIN, UnlockManager.getInstance().getLockRights(Doors.MOBILE, Doors.area(), 0).getErrorCode());

		a.findViewById(R.id.tips_btn).performClick();
		assertTrue(TestServers.waitFor(() -> "您还没有申请授权".equals(tv1.getText().toString())));
		assertEquals(ErrorListing.RIGHTS_NOT_FOUND, UnlockManager.getInstance().getLockRights(Doors.MOBILE, Doors.area(), 0).getErrorCode());
		assertEquals("权限已过期", ErrorListing.getErrorMessage(ErrorListing.RIGHTS_EXPIRE));
		assertEquals("权限申请已被拒", ErrorListing.getErrorMessage(ErrorListing.APPLY_REFUSE));
	}

	/** With rights in a type-16 community the gate opens the door grid, where a door opens (121). */
	@Test
	public void rightsGateOpensTheDoorGrid() {
		Doors.ensureGranted();
		ViperMainPrepare a = Robolectric.buildActivity(ViperMainPrepare.class).setup().get();
		a.onWindowFocusChanged(true);
		Intent in = Doors.started(a);
		assertEquals(UnlockActivity.class.getName(), in.getComponent().getClassName());
		// On a device onCreate to onResume are one message and the first frame precedes the door list's reply, which
		// the grid needs (it takes the list only once it has a height); Robolectric runs replies between the steps.
		ActivityController<UnlockActivity> uc = Robolectric.buildActivity(UnlockActivity.class, in).create();
		View decor = uc.get().getWindow().getDecorView();
		int w = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY);
		decor.measure(w, h);
		decor.layout(0, 0, 320, 470);
		UnlockActivity u = uc.start().resume().visible().get();
		GridView gv = u.findViewById(R.id.gv);
		assertTrue(TestServers.waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 1));
		assertEquals("北门", ((MainUnlockDoor) gv.getAdapter().getItem(1)).addr); // opened over the network only
		gv.getAdapter().getView(1, null, gv).findViewById(R.id.iv_btn).performClick();
		assertTrue(TestServers.waitFor(() -> "开锁成功".equals(toast())));
	}

	/**
	 * From the home tab, a resident of the type-15 community gets the gate's entry, the gate stores the rights
	 * (140) and opens the LAN door list, which finds the door station (82) on the Wi-Fi and opens it (83).
	 */
	@Test
	public void lanDoorFromTheHomeTabOfAType15Community() {
		Doors.wifi(ViperApplication.getInstance());
		String home = Doors.moveTo(102);
		try {
			Intent in = Doors.throughTheGate();
			assertEquals(ViperMainFor15.class.getName(), in.getComponent().getClassName());
			assertEquals("LK1001", ViperApplication.getInstance().getFnSet().getLocalUnlockID());
			assertEquals(2, ViperApplication.getInstance().getDevice().getDeviceRightsList("102").size());
			ActivityController<ViperMainFor15> c = Robolectric.buildActivity(ViperMainFor15.class, in).setup();
			ViperMainFor15 a = c.get();
			TestServers.waitFor(300, () -> false);
			a.onWindowFocusChanged(true);
			GridView gv = a.findViewById(R.id.gv);
			assertTrue("door station found", TestServers.waitFor(20000, () -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0
					&& gv.getChildCount() > 0));
			// a long press pins the door; no click, so no opening, follows on release
			View held = gv.getChildAt(0).findViewById(R.id.iv_btn);
			long t = SystemClock.uptimeMillis();
			held.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			held.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
			assertFalse("opened by a long press", TestServers.waitFor(3000, () -> "开锁成功".equals(toast())));
			View cell = gv.getAdapter().getView(0, null, gv);
			cell.findViewById(R.id.iv_btn).performClick();
			assertTrue(TestServers.waitFor(() -> "开锁成功".equals(toast())));
			c.pause().stop().destroy();
		} finally {
			Doors.setDefault(home);
		}
	}

	/**
	 * A resident of the community that the lock server answers in mode 17 (103) gets the gate's entry on the home
	 * tab, and the gate opens the QR screen; the QR holds the server's content, the validity goes with the share
	 * request, the link is shared by SMS.
	 */
	@Test
	public void qrCodeUnlock() throws Exception {
		String home = Doors.moveTo(103);
		try {
			Intent in = Doors.throughTheGate();
			assertEquals(BarcodeUnlockActivity.class.getName(), in.getComponent().getClassName());
			String content = in.getStringExtra(BarcodeUnlockActivity.BARCODE_UNLOCK_QRCODE_CONTENT);
			assertTrue(content.startsWith("QRLK1001:" + Doors.MOBILE));

			BarcodeUnlockActivity a = Robolectric.buildActivity(BarcodeUnlockActivity.class, in).setup().get();
			new File(QRCodeUtil.QRIMAGE_PATH).delete();
			TestServers.waitFor(300, () -> false); // laid out: the QR is drawn at the image's width
			a.onWindowFocusChanged(true);
			assertTrue(TestServers.waitFor(() -> new File(QRCodeUtil.QRIMAGE_PATH).length() > 0));
			BufferedImage img = ImageIO.read(new File(QRCodeUtil.QRIMAGE_PATH));
			int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
			String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
			assertEquals(content, read);

			TextView minutes = a.findViewById(R.id.tv_scanner_code_minute);
			a.findViewById(R.id.btn_scanner_code_plus).performClick();
			a.findViewById(R.id.btn_scanner_code_plus).performClick();
			assertEquals("15", minutes.getText().toString());
			a.findViewById(R.id.btn_scanner_code_share).performClick();
			assertTrue(TestServers.waitFor(() -> a.findViewById(R.id.btn_scanner_code_dx).getVisibility() == View.VISIBLE
					&& a.findViewById(R.id.btn_scanner_code_share).getVisibility() == View.GONE));
			assertEquals("15", minutes.getText().toString()); // the server echoes the validity it was sent
			a.findViewById(R.id.btn_scanner_code_dx).performClick();
			Intent sms = shadowOf(a).getNextStartedActivity();
			assertEquals("http://device.example/qr/LK1001/" + Doors.MOBILE, sms.getStringExtra("sms_body"));

			// the lock server silent: sharing again shows no link, the last answer is not taken for this one
			BarcodeUnlockActivity b = Robolectric.buildActivity(BarcodeUnlockActivity.class, in).setup().get();
			TestServers.waitFor(300, () -> false);
			b.onWindowFocusChanged(true);
			assertTrue(TestServers.waitFor(() -> b.findViewById(R.id.btn_scanner_code_share).getVisibility() == View.VISIBLE));
			try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName(UnlockManager.unlockIP))) {
				UnlockManager.unlockPort = silent.getLocalPort();
				b.findViewById(R.id.btn_scanner_code_share).performClick();
				TestServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
				assertTrue(TestServers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
			}
			assertEquals(View.VISIBLE, b.findViewById(R.id.btn_scanner_code_share).getVisibility());
			assertEquals(View.GONE, b.findViewById(R.id.btn_scanner_code_dx).getVisibility());
		} finally {
			Doors.setDefault(home);
		}
	}

	/** A picture from the history strip is uploaded, then pushed to the door stations of the house (313). */
	@Test
	public void pictureToDoorStations() throws Exception {
		File pic = new File(ViperApplication.getInstance().getFilesDir(), "door-ad.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ViperApplication.getInstance().getFnSet().setCloudAdsPath(pic.getAbsolutePath());
		View root = Doors.host(new Main_HomeCallFragment()).get().findViewById(android.R.id.content);
		assertTrue(TestServers.waitFor(() -> Doors.find(root, R.id.iv_crop_1) != null));
		Doors.find(root, R.id.iv_crop_1).performClick();
		Doors.find(root, R.id.btn_upload).performClick();
		assertTrue("upload done, target menu shown", TestServers.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView options = Doors.first(menu.getWindow().getDecorView(), ListView.class);
		assertEquals("1栋2单元3层4号".replaceAll("\\d", ""), options.getAdapter().getItem(0).toString().replaceAll("\\d", ""));
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		assertTrue(TestServers.waitFor(() -> "同步成功".equals(toast())));
	}

	/** The action log is uploaded (115) and the acknowledged rows are deleted; the rights download (111) gets the doors. */
	@Test
	public void logUploadAndRightsDownload() {
		Doors.ensureGranted();
		ViperApplication.getInstance().getFnAccess().insertActionRecord("开锁", "成功 test");
		ViperApplication.getInstance().getFnAccess().insertActionRecord("主界面", "test");
		Cursor c = ViperApplication.getInstance().getContentResolver().query(FnCpLogActionList.URI, null, null, null, null);
		assertTrue(c.getCount() >= 2);
		c.close();
		CdiNetGlobalCore.gbUploadData.UploadData();
		assertTrue("acknowledged rows deleted", TestServers.waitFor(15000, () -> {
			Cursor k = ViperApplication.getInstance().getContentResolver().query(FnCpLogActionList.URI, null, null, null, null);
			int n = k.getCount();
			k.close();
			return n == 0;
		}));

		final boolean[] done = {false};
		ViperApplication.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done[0] = true;
			}
		}, new IntentFilter(ViperMainPrepare.REFRESH_ACTION));
		CdiNetGlobalCore.gbUploadData.downloadData();
		assertTrue(TestServers.waitFor(15000, () -> done[0]));
		List<String> names = new ArrayList<>();
		for (com.taldera.unlock.mode.RightsRecord r : CdiNetGlobalCore.gbGetCommunity.getRightsList()) names.add(r.DoorName);
		assertTrue(names.toString(), names.contains("南门") && names.contains("地下车库"));
	}

	/** The installer settings read the door station's config (80) and write it back unchanged (81). */
	@Test
	@SuppressWarnings("deprecation")
	public void doorStationConfigWrittenBack() {
		Doors.wifi(ViperApplication.getInstance());
		PreferenceActivity s = Robolectric.buildActivity(SettingInterphone.class).setup().get();
		Preference door = s.findPreference("settings_setdoor");
		door.getOnPreferenceClickListener().onPreferenceClick(door);
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.btnread).performClick();
		TextView server = d.findViewById(R.id.editlocalserver);
		assertTrue(TestServers.waitFor(() -> server.getText().length() > 0));
		assertEquals(TestServers.lockHost(), server.getText().toString());
		String ok = s.getString(R.string.door_succeeds);
		d.findViewById(R.id.btnwrite).performClick();
		assertTrue(String.valueOf(toast()), TestServers.waitFor(() -> ok.equals(toast())));
	}

	/** Packet rule: a reply whose bitmap lacks key 0 (0x60) is read as keys 1 and 2. */
	@Test
	public void iso8583BitmapKeepsLeadingZeros() {
		SparseArray<String> f = new SparseArray<>();
		f.put(1, "ab");
		f.put(2, "cde");
		String s = new ISO8583SendModel("2A", f).toString();
		final List<Integer> keys = new ArrayList<>();
		new ISO8583Data(s, true, "") {
			@Override
			public void setModelByBitmap() {
				keys.addAll(getBitmapVaildIndex());
			}
		};
		assertEquals("[1, 2]", keys.toString());
	}
}
