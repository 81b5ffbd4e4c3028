package com.taldera.o2o.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.FaceCommitActivity;
import com.taldera.o2o.activity.WebViewActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.fragment.MyAccountFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.jshandler.AppJsHandler;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.FaceListActModel;
import com.taldera.o2o.model.act.User_dologinActModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** The account page, the face form (checks, submit, list, withdraw), the web page with the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountPagesTest {

	@Before
	public void signIn() {
		CommonHttpUtil.getInstance().login("testuser", "Test1234", true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				if (model != null && model.getStatus() == 1) LocalUserModel.dealLoginSuccess(model, false, false, true);
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("sign-in", TestServers.waitFor(AppHelper::isLogin));
	}

	@Test
	public void accountPageShowsTheUser() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyAccountFragment()).commitNow();
		final TextView name = (TextView) host.findViewById(R.id.frag_my_account_tv_username);
		assertTrue(TestServers.waitFor(() -> "testuser".equals(name.getText().toString())));
	}

	@Test
	public void faceFormChecksSubmitsListsAndWithdraws() throws Exception {
		File img = File.createTempFile("face", ".jpg");
		try (FileOutputStream out = new FileOutputStream(img)) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		}
		Intent in = new Intent().putExtra("face_img", img.getAbsolutePath()).putExtra("house_id", "1")
				.putExtra("area_id", "101").putExtra("area_addr", "阳光花园").putExtra("door_code", "0001010203")
				.putExtra("user_type", "业主");
		FaceCommitActivity a = Robolectric.buildActivity(FaceCommitActivity.class, in).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText("张三");
		((EditText) a.findViewById(R.id.et_mobile)).setText("12345");
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals(a.getString(R.string.tip_time), ShadowToast.getTextOfLatestToast()); // dates missing

		pickDate(a, R.id.tv_start_time);
		pickDate(a, R.id.tv_end_time);
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals(a.getString(R.string.tip_phone), ShadowToast.getTextOfLatestToast()); // bad phone number

		((EditText) a.findViewById(R.id.et_mobile)).setText("13800138000");
		a.findViewById(R.id.btn_commit).performClick();
		assertTrue("submitted", TestServers.waitFor(() -> a.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE));
		assertEquals(1, faceCount());

		a.findViewById(R.id.btn_back_commit).performClick();
		assertTrue("withdrawn", TestServers.waitFor(() -> a.findViewById(R.id.sl_commit).getVisibility() == View.VISIBLE));
		assertEquals(0, faceCount());
	}

	private static void pickDate(FaceCommitActivity a, int id) {
		a.findViewById(id).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((TextView) a.findViewById(id)).getText().length() > 0);
	}

	private static int faceCount() {
		final AtomicInteger n = new AtomicInteger(-1);
		CommonHttpUtil.getInstance().getFaceList("1", 1, new CommonHttpUtil.OnCommonHttpListener<FaceListActModel>() {
			@Override
			public void onSuccess(FaceListActModel m) {
				n.set(m.getList() == null ? 0 : m.getList().size());
			}

			@Override
			public void onFailure(String msg) {
			}
		});
		TestServers.waitFor(() -> n.get() >= 0);
		return n.get();
	}

	@Test
	public void webPageCarriesSessionAndJsBridgeClosesIt() throws Exception {
		String url = "http://" + com.taldera.o2o.constant.ApkConstant.SERVER_API_URL_MID() + "page.html";
		Intent in = new Intent().putExtra(WebViewActivity.EXTRA_URL, url).putExtra(WebViewActivity.EXTRA_TITLE, "页面");
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
		WebView web = (WebView) a.findViewById(R.id.frag_webview_wv_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("session_id="));
		// A link to another site loads without the bridge; one back on the shop's host has it again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html");
		assertNull(shadowOf(web).getJavascriptInterface("App"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?next=1");
		AppJsHandler js = (AppJsHandler) shadowOf(web).getJavascriptInterface("App");
		js.close_page();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
