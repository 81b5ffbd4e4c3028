package com.taldera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceActivity;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.Set.SettingInterphone;
import com.taldera.m.viper.Ui.view.VerifyDialog;
import com.taldera.o2o.activity.AreaBindActivity;
import com.taldera.o2o.activity.BindAreaActivity;
import com.taldera.o2o.activity.BindAreaListActivity;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.ModifyPasswordActivity;
import com.taldera.o2o.activity.ModifyUserInfoActivity;
import com.taldera.o2o.activity.MyCaptureActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.fragment.Main_CircumFragment;
import com.taldera.o2o.fragment.Main_TenementFragment;
import com.taldera.o2o.fragment.MyAccountFragment;
import com.taldera.o2o.fragment.TipsFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.secret.AllSecretActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** New device, guest / QR, consent, installer settings, sign-out, account, houses, main shell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountJobsTest {

	@Before
	public void noStoredUser() {
		O2oConfig.setSecretShow(false);
		ViperApplication.getApplication().clearAppsLocalUserModel();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void closeScreens() { // screens left open stay on the event bus of later tests
		for (ActivityController<?> c : open) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished or destroyed
			}
		}
		open.clear();
	}

	// ------------------------------------------------------------------ helpers

	private static final List<ActivityController<?>> open = new ArrayList<>();

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		open.add(c);
		return c.setup().get();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	private static LoginActivity login() {
		return start(LoginActivity.class);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
	}

	/** The next activity that a started, of class cls (others are skipped), or null. */
	private static Intent started(Activity a, Class<?> cls) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
		}
		return null;
	}

	private static boolean startedMain(Activity a) {
		return started(a, BlueMainActivity.class) != null;
	}

	private static View dialogRoot() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d.getWindow().getDecorView();
	}

	private static View viewWithText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		}
		return null;
	}

	/** Starts the activity the way a started for a result, and hands the result back to a when it finishes. */
	private static <T extends Activity> T forResult(Activity a, Class<T> cls) {
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	private static void resultBack(Activity from, Activity to) {
		assertTrue(TestServers.waitFor(from::isFinishing));
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static User_dologinActModel signIn(String user, String pwd) {
		final User_dologinActModel[] reply = new User_dologinActModel[1];
		CommonHttpUtil.getInstance().login(user, pwd, true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				reply[0] = model;
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue(TestServers.waitFor(() -> reply[0] != null));
		assertEquals(1, reply[0].getStatus());
		LocalUserModel.dealLoginSuccess(reply[0], false, true, true);
		return reply[0];
	}

	private static String sendCode(String mobile) {
		CommonInterface.requestValidateCode(mobile, 0, new RequestValidateCodeListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json, Sms_send_sms_codeActModel model) {
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onFinish() {
			}
		});
		assertTrue(TestServers.waitFor(() -> TestServers.smsCode(mobile) != null));
		return TestServers.smsCode(mobile);
	}

	/** Registers a new account (no house) with the requests the register screen sends, and signs it in. */
	private static String newUser(String pwd) {
		String mobile = "136" + String.format("%08d", new Random().nextInt(100000000));
		RequestModel model = new RequestModel();
		model.putCtl("user");
		model.putAct("doregister");
		model.put("user_pwd", pwd);
		model.put("mobile", mobile);
		model.put("sms_verify", sendCode(mobile));
		final boolean[] done = new boolean[1];
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> r) {
				done[0] = true;
			}
		});
		assertTrue(TestServers.waitFor(() -> done[0]));
		signIn(mobile, pwd);
		return mobile;
	}

	private static com.google.gson.JsonObject account(String name) {
		for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(TestServers.state()).getAsJsonObject()
				.getAsJsonArray("accounts")) {
			if (name.equals(e.getAsJsonObject().get("user_name").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	private static Class<?> shownTab(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.main_content) return f.getClass();
		}
		return null;
	}

	private static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] px = new int[240 * 240];
		for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) px[y * 240 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
		return Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888);
	}

	// ------------------------------------------------------------------ new device, guest, consent

	@Test
	public void newDeviceAsksForSmsCode() {
		LoginActivity a = login();
		type(a.getWindow().getDecorView(), R.id.act_login_et_email, "lisi");
		type(a.getWindow().getDecorView(), R.id.act_login_et_pwd, "Test1234");
		click(a.getWindow().getDecorView(), R.id.act_login_tv_login);
		assertTrue(TestServers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog));
		VerifyDialog vd = (VerifyDialog) ShadowDialog.getLatestDialog();
		assertEquals("您绑定的手机号为:139****9000", vd.phone_tips.getText().toString());
		assertFalse(startedMain(a));

		vd.btn.performClick();
		assertTrue(TestServers.waitFor(() -> TestServers.smsCode("13900139000") != null));
		vd.et.setText("000000");
		vd.rightBtn.performClick();
		assertTrue(TestServers.waitFor(() -> "无效的验证码".equals(ShadowToast.getTextOfLatestToast())));
		vd.et.setText(TestServers.smsCode("13900139000"));
		vd.rightBtn.performClick();
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
		assertEquals("13900139000", AppHelper.getLocalUser().getUser_mobile());
	}

	@Test
	public void guestEntryAndQrSignIn() throws Exception {
		LoginActivity a = login();
		click(a.getWindow().getDecorView(), R.id.login_guest);
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
		assertTrue(AppHelper.isGuest());

		ViperApplication.getApplication().clearAppsLocalUserModel();
		LoginActivity b = login();
		click(b.getWindow().getDecorView(), R.id.login_qr);
		MyCaptureActivity scan = forResult(b, MyCaptureActivity.class);
		scan.decodeFrame(qr("13800138000"));
		resultBack(scan, b);
		assertEquals("13800138000", shadowOf(scan).getResultIntent().getStringExtra("ext"));
		assertTrue(TestServers.waitFor(() -> startedMain(b)));
		assertEquals("13800138000", AppHelper.getLocalUser().getUser_mobile());
		assertFalse(AppHelper.isGuest());
	}

	@Test
	public void privacyConsentGatesTheLoginScreen() {
		O2oConfig.setSecretShow(true);
		LoginActivity a = login();
		View d = dialogRoot();
		TextView content = d.findViewById(R.id.tv_content);
		Spanned text = (Spanned) content.getText();
		text.getSpans(130, 131, ClickableSpan.class)[0].onClick(content); // 《服务协议》
		assertEquals(1, started(a, AllSecretActivity.class).getIntExtra("type", 0));
		text.getSpans(137, 138, ClickableSpan.class)[0].onClick(content); // 《隐私政策》
		Intent privacy = started(a, AllSecretActivity.class);
		assertEquals(2, privacy.getIntExtra("type", 0));
		assertNotNull(start(AllSecretActivity.class, privacy).findViewById(android.R.id.content));

		click(d, R.id.dialog_agreenot); // refused: the guest entry only shows the dialog again
		assertTrue(O2oConfig.isSecretShow());
		click(a.getWindow().getDecorView(), R.id.login_guest);
		View again = dialogRoot();
		assertTrue(again != d && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(TestServers.waitFor(500, () -> startedMain(a)));
		click(again, R.id.dialog_agree);
		assertFalse(O2oConfig.isSecretShow());
		click(a.getWindow().getDecorView(), R.id.login_guest);
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
	}

	// ------------------------------------------------------------------ settings and account

	@Test
	public void elevenTapsAndAdminPasswordOpenInstallerSettings() {
		LoginActivity a = login();
		View kf = a.findViewById(R.id.login_KfMail);
		for (int i = 0; i < 10; i++) kf.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		kf.performClick();
		View d = dialogRoot();
		type(d, R.id.inputtext, "wrong");
		click(d, R.id.ok);
		assertEquals(a.getString(R.string.dialog_inputErrorPwd), ((TextView) d.findViewById(R.id.erromsg)).getText().toString());
		assertNull(started(a, SettingInterphone.class));
		type(d, R.id.inputtext, ViperApplication.getInstance().getFnSet().getMngPwd());
		click(d, R.id.ok);
		Intent settings = started(a, SettingInterphone.class);
		assertNotNull(settings);

		PreferenceActivity s = start(SettingInterphone.class, settings);
		Preference pwd = s.findPreference("settings_mngpwd");
		pwd.getOnPreferenceClickListener().onPreferenceClick(pwd);
		View p = dialogRoot();
		String old = ViperApplication.getInstance().getFnSet().DFT_MNG_SET_PWD;
		type(p, R.id.inputold_pwd, "wrong");
		click(p, R.id.ok);
		assertEquals(s.getString(R.string.dialog_invalidOrgPwd), ((TextView) p.findViewById(R.id.erromsg)).getText().toString());
		type(p, R.id.inputold_pwd, old);
		type(p, R.id.inputnew_pwd, "PH_NEW_PWD");
		type(p, R.id.reinputnew_pwd, "PH_NEW_PW");
		click(p, R.id.ok);
		assertEquals(s.getString(R.string.dialog_invalidNewPwd), ((TextView) p.findViewById(R.id.erromsg)).getText().toString());
		type(p, R.id.reinputnew_pwd, "PH_NEW_PWD");
		click(p, R.id.ok);
		assertEquals("PH_NEW_PWD", ViperApplication.getInstance().getFnSet().getMngPwd());

		LoginActivity b = login(); // the changed password now opens the settings too
		for (int i = 0; i < 11; i++) b.findViewById(R.id.login_KfMail).performClick();
		type(dialogRoot(), R.id.inputtext, "PH_NEW_PWD");
		click(dialogRoot(), R.id.ok);
		assertNotNull(started(b, SettingInterphone.class));
	}

	@Test
	public void signOutFromAccountTab() {
		signIn("testuser", "Test1234");
		BlueMainActivity m = start(BlueMainActivity.class);
		ViewGroup tabs = m.findViewById(R.id.main_tab);
		TestServers.waitFor(2000, () -> shownTab(m) != null);
		tabs.getChildAt(3).performClick();
		assertTrue(TestServers.waitFor(() -> shownTab(m) == MyAccountFragment.class));
		// the tab's own signed-in request answered first: one handled after the sign-out would sign the user in again
		TextView name = m.findViewById(R.id.frag_my_account_tv_username);
		assertTrue(TestServers.waitFor(() -> "testuser".equals(name.getText().toString())));
		View out = m.findViewById(R.id.frag_my_account_btn_logout);
		if (out.getVisibility() != View.VISIBLE) out = m.findViewById(R.id.frag_my_account_btn_logout2);
		out.performClick();
		assertTrue(TestServers.waitFor(() -> started(m, LoginActivity.class) != null));
		assertNull(AppHelper.getLocalUser());
		assertFalse(account("testuser").get("signed_in").getAsBoolean());
	}

	@Test
	public void editInfoBindPhoneChangePassword() {
		String mobile = newUser("Old12345");
		ModifyUserInfoActivity info = start(ModifyUserInfoActivity.class);
		View v = info.getWindow().getDecorView();
		type(v, R.id.real_name, "");
		info.onRightClick_SDTitleListener(null, 0, null);
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(v, R.id.real_name, "王五");
		type(v, R.id.et_email, "wangwu@example.com");
		info.onRightClick_SDTitleListener(null, 0, null);
		assertTrue(TestServers.waitFor(info::isFinishing));
		assertEquals("王五", O2oConfig.getRealName(AppHelper.getLocalUser().getUser_name()));
		assertEquals("wangwu@example.com", account(mobile).get("email").getAsString());

		String phone = "135" + mobile.substring(3);
		ModifyUserInfoActivity info2 = start(ModifyUserInfoActivity.class);
		click(info2.getWindow().getDecorView(), R.id.ssi_bind_phone);
		View d = dialogRoot();
		type(d, R.id.cet_mobile, phone);
		click(d, R.id.svb_send_code);
		assertTrue(TestServers.waitFor(() -> TestServers.smsCode(phone) != null));
		type(d, R.id.cet_code, TestServers.smsCode(phone));
		assertTrue(viewWithText(d, "提交").performClick());
		assertTrue(TestServers.waitFor(info2::isFinishing));
		assertEquals(phone, AppHelper.getLocalUser().getUser_mobile());

		ModifyPasswordActivity pw = start(ModifyPasswordActivity.class);
		View p = pw.getWindow().getDecorView();
		assertEquals(phone, ((EditText) p.findViewById(R.id.act_modify_password_et_mobile)).getText().toString());
		click(p, R.id.act_modify_password_btn_send_code);
		assertTrue(TestServers.waitFor(() -> TestServers.smsCode(phone) != null));
		type(p, R.id.act_modify_password_et_code, TestServers.smsCode(phone));
		type(p, R.id.act_modify_password_et_pwd, "New67890");
		type(p, R.id.act_modify_password_et_pwd_confirm, "New6789");
		click(p, R.id.act_modify_password_btn_submit);
		assertEquals(pw.getString(R.string.dialog_invalidNewPwd), ShadowToast.getTextOfLatestToast());
		type(p, R.id.act_modify_password_et_pwd_confirm, "New67890");
		click(p, R.id.act_modify_password_btn_submit);
		assertTrue(TestServers.waitFor(pw::isFinishing));

		ViperApplication.getApplication().clearAppsLocalUserModel();
		LoginActivity a = login();
		type(a.getWindow().getDecorView(), R.id.act_login_et_email, phone);
		type(a.getWindow().getDecorView(), R.id.act_login_et_pwd, "Old12345");
		click(a.getWindow().getDecorView(), R.id.act_login_tv_login);
		assertTrue(TestServers.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(a.getWindow().getDecorView(), R.id.act_login_et_pwd, "New67890");
		click(a.getWindow().getDecorView(), R.id.act_login_tv_login);
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
	}

	// ------------------------------------------------------------------ houses, main shell

	private static void bindHouse(BindAreaListActivity list, String room, boolean askName) {
		click(list.getWindow().getDecorView(), R.id.act_bind_area_list_add);
		BindAreaActivity bind = start(BindAreaActivity.class, started(list, BindAreaActivity.class));
		View v = bind.getWindow().getDecorView();
		if (askName) { // no real name yet: refused, then fetched through ModifyUserInfoActivity (result 103)
			click(v, R.id.bind_area_commit);
			assertEquals(bind.getString(R.string.real_name_tip), ShadowToast.getTextOfLatestToast());
			click(v, R.id.bind_area_name);
			ModifyUserInfoActivity info = forResult(bind, ModifyUserInfoActivity.class);
			type(info.getWindow().getDecorView(), R.id.real_name, "赵六");
			info.onRightClick_SDTitleListener(null, 0, null);
			resultBack(info, bind);
		}
		click(v, R.id.bind_area_selector);
		AreaBindActivity pick = forResult(bind, AreaBindActivity.class);
		ListView lv = pick.findViewById(R.id.act_area_list_lv_citys);
		assertTrue(TestServers.waitFor(() -> lv.getAdapter().getCount() > 0));
		type(pick.getWindow().getDecorView(), R.id.act_area_list_et_search, "阳光");
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_content).performClick();
		resultBack(pick, bind);
		assertEquals("阳光花园", ((TextView) v.findViewById(R.id.bind_area_selector)).getText().toString());
		type(v, R.id.bind_area_floor, "2");
		type(v, R.id.bind_area_unit, "1");
		type(v, R.id.bind_area_storey, "5");
		type(v, R.id.bind_area_room, "x");
		click(v, R.id.bind_area_commit);
		assertEquals(bind.getString(R.string.bind_area_tip4), ShadowToast.getTextOfLatestToast());
		type(v, R.id.bind_area_room, room);
		click(v, R.id.bind_area_commit);
		assertTrue(TestServers.waitFor(bind::isFinishing));
	}

	@Test
	public void bindListDefaultDeleteHouses() {
		String mobile = newUser("Pass1234");
		BindAreaListActivity list = start(BindAreaListActivity.class);
		ListView lv = list.findViewById(R.id.act_bind_area_list_lv);
		assertTrue(TestServers.waitFor(() -> list.findViewById(R.id.act_bind_area_list_empty).getVisibility() == View.VISIBLE));
		bindHouse(list, "8", true);
		bindHouse(list, "9", false);
		assertTrue(TestServers.waitFor(() -> lv.getAdapter().getCount() == 2)); // AREA_LIST_CHANGE reloads the list
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("住户:2栋1单元5层9室", ((TextView) second.findViewById(R.id.bind_area_list_item_room)).getText().toString());
		assertEquals("赵六", account(mobile).get("real_name").getAsString());

		second.performClick(); // make it the default
		assertTrue(TestServers.waitFor(list::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		BindAreaListActivity list2 = start(BindAreaListActivity.class);
		ListView lv2 = list2.findViewById(R.id.act_bind_area_list_lv);
		assertTrue(TestServers.waitFor(() -> lv2.getAdapter().getCount() == 2));
		int nine = indexOf(lv2, "9");
		assertEquals("1", ((BindAreaModel) lv2.getAdapter().getItem(nine)).getIs_default());
		assertEquals("0", ((BindAreaModel) lv2.getAdapter().getItem(1 - nine)).getIs_default());

		lv2.getAdapter().getView(nine, null, lv2).findViewById(R.id.bind_area_list_item_default).performClick(); // edit -> delete
		BindAreaActivity edit = start(BindAreaActivity.class, started(list2, BindAreaActivity.class));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bind_area_cancel).getVisibility());
		click(edit.getWindow().getDecorView(), R.id.bind_area_cancel);
		assertTrue(TestServers.waitFor(edit::isFinishing));
		assertTrue(TestServers.waitFor(() -> lv2.getAdapter().getCount() == 1));
		assertEquals("8", ((BindAreaModel) lv2.getAdapter().getItem(0)).getRoom());
	}

	private static int indexOf(ListView lv, String room) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (room.equals(((BindAreaModel) lv.getAdapter().getItem(i)).getRoom())) return i;
		}
		return -1;
	}

	@Test
	public void mainShellTabsTipsAndDoubleBack() {
		newUser("Pass1234");
		BlueMainActivity m = start(BlueMainActivity.class);
		ViewGroup tabs = m.findViewById(R.id.main_tab);
		assertTrue(TestServers.waitFor(() -> shownTab(m) == TipsFragment.class)); // no house bound
		assertEquals("您还没有绑定小区", ((TextView) m.findViewById(R.id.tips_tv1)).getText().toString());
		assertEquals(View.GONE, m.findViewById(R.id.scrollView_loading_iv).getVisibility());

		Class<?>[] expect = {Main_CircumFragment.class, Main_TenementFragment.class, MyAccountFragment.class, TipsFragment.class};
		for (int i = 0; i < 4; i++) {
			int tab = (i + 1) % 4;
			tabs.getChildAt(tab).performClick();
			final Class<?> want = expect[i];
			assertTrue("tab " + tab, TestServers.waitFor(2000, () -> shownTab(m) == want));
			assertFalse(tabs.getChildAt(tab).isEnabled());
		}
		click(m.getWindow().getDecorView(), R.id.tips_btn);
		Intent bind = started(m, BindAreaActivity.class);
		assertTrue(bind.getBooleanExtra(BindAreaActivity.IS_FINISH, false));

		m.onBackPressed();
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
	}
}
