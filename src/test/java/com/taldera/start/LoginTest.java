package com.taldera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.RegisterActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sign in by account, by phone code, register, and the errors the forms and the server report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginTest {

	@Before
	public void consentGiven() {
		O2oConfig.setSecretShow(false);
		com.taldera.o2o.app.ViperApplication.getApplication().clearAppsLocalUserModel(); // stores may outlive a test
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean startedMain(Activity a) {
		for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && BlueMainActivity.class.getName().equals(next.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void accountSignInAndItsErrors() {
		LoginActivity a = login();
		type(a, R.id.act_login_et_email, ""); // the last user name may be filled in
		a.findViewById(R.id.act_login_tv_login).performClick();
		assertEquals("用户邮箱不能为空", ShadowToast.getTextOfLatestToast());

		type(a, R.id.act_login_et_email, "testuser");
		type(a, R.id.act_login_et_pwd, "wrong");
		a.findViewById(R.id.act_login_tv_login).performClick();
		assertTrue(TestServers.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(AppHelper.isLogin());

		type(a, R.id.act_login_et_pwd, "Test1234");
		a.findViewById(R.id.act_login_tv_login).performClick();
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
		assertEquals("13800138000", AppHelper.getLocalUser().getUser_mobile());
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneSignInNeedsTheCodeThatWasSent() {
		LoginActivity a = login();
		a.findViewById(R.id.act_login_new_tab_login_phone).performClick();
		TestServers.waitFor(500, () -> a.findViewById(R.id.act_phone_shortcut_login_et_mobile) != null);
		type(a, R.id.act_phone_shortcut_login_et_mobile, "13800138000");
		type(a, R.id.act_phone_shortcut_login_et_code, "000000");
		a.findViewById(R.id.act_phone_shortcut_login_btn_login).performClick();
		assertTrue(TestServers.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));

		a.findViewById(R.id.act_phone_shortcut_login_btn_sand_validate).performClick();
		assertTrue(TestServers.waitFor(() -> TestServers.smsCode("13800138000") != null));
		type(a, R.id.act_phone_shortcut_login_et_code, TestServers.smsCode("13800138000"));
		a.findViewById(R.id.act_phone_shortcut_login_btn_login).performClick();
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
		assertNotNull(AppHelper.getLocalUser());
	}

	@Test
	public void registerThenSignedInAutomatically() {
		LoginActivity a = login();
		a.onRightClick_SDTitleListener(null, 0, null); // title "注册"
		Intent reg = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());

		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
		type(r, R.id.act_phone_shortcut_login_et_mobile, "13700137000");
		type(r, R.id.act_phone_shortcut_login_et_pwd, "Pass5678");
		r.findViewById(R.id.act_phone_shortcut_login_btn_login).performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.act_phone_shortcut_login_btn_sand_validate).performClick();
		assertTrue(TestServers.waitFor(() -> TestServers.smsCode("13700137000") != null));
		type(r, R.id.act_phone_shortcut_login_et_code, TestServers.smsCode("13700137000"));
		r.findViewById(R.id.act_phone_shortcut_login_btn_login).performClick();
		assertTrue(TestServers.waitFor(r::isFinishing));
		assertEquals(RegisterActivity.RESULT_CODE_REGISTER_SUCCESS, shadowOf(r).getResultCode());

		shadowOf(a).receiveResult(reg, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertTrue(TestServers.waitFor(() -> startedMain(a)));
		assertEquals("13700137000", AppHelper.getLocalUser().getUser_mobile());
	}
}
