package com.taldera.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.push.standin.PushClient;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.calling.TalkHelper;
import com.taldera.cloudtalksdk.newsdk.api.CloudTalkManager;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.m.viper.R;
import com.taldera.m.viper.jpush.JpushReceiver;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.WebViewActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dao.MessageModelDao;

import io.agora.standin.CallEngine;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Calls and push dispatch through the app's own classes against ImServer (IM server, door station, talk
 * HTTP API) and the push stand-in; the cloud-talk auth answers (cmd 40 status -> login result).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CallsTest {
	private static final String MOBILE = "13800138000";

	// Signed in through the form, the main screen that the app starts signs in to the cloud-talk IM once its
	// home data is in memory. Two door-station calls in a row: the first answered (IM connect, ReceivedCall, channel
	// joined) and hung up, the second shown and hung up without answering.
	@Test
	public void doorStationCallsAreAnsweredThroughCloudTalk() throws Exception {
		O2oConfig.setSecretShow(false);
		shadowOf((Application) ViperApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.act_login_et_email)).setText("testuser");
		((EditText) login.findViewById(R.id.act_login_et_pwd)).setText("Test1234");
		login.findViewById(R.id.act_login_tv_login).performClick();
		AtomicReference<Intent> mainIntent = new AtomicReference<>();
		assertTrue("signed in", TestServers.waitFor(() -> {
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next != null && BlueMainActivity.class.getName().equals(next.getComponent().getClassName())) mainIntent.set(next);
			return mainIntent.get() != null;
		}));
		ActivityController<BlueMainActivity> main = Robolectric.buildActivity(BlueMainActivity.class, mainIntent.get()).setup();
		assertTrue("signed in to the cloud-talk IM", TestServers.waitFor(15000, () -> CloudTalkManager.getInstance().isLogined()));

		String first = ring(main);
		button(main.get().getWindow().getDecorView(), "接听").performClick();
		assertTrue("answered over IM and HTTP", TestServers.waitFor(() -> {
			JSONObject c = call(first);
			return c.optBoolean("imAnswered") && c.optBoolean("httpAnswered");
		}));
		String join = "joinChannel channel=" + first + " profile=0 uid=" + MOBILE + " token=(set)";
		assertTrue("channel joined: " + CallEngine.requests, TestServers.waitFor(() -> CallEngine.requests.contains(join)));
		button(main.get().getWindow().getDecorView(), "挂断").performClick();
		assertTrue("session ended", TestServers.waitFor(() -> call(first).optBoolean("ended")));

		String second = ring(main);
		button(main.get().getWindow().getDecorView(), "挂断").performClick();
		assertNull("second call closed", button(main.get().getWindow().getDecorView(), "接听"));
		assertFalse(call(second).optBoolean("imAnswered"));
	}

	/** The door station calls; the IM call opens the main screen, delivered at once as on a device, which shows it. */
	private String ring(ActivityController<BlueMainActivity> main) throws Exception {
		String msgId = new JSONObject(im("/stub/im/call?mobile=" + MOBILE)).getString("msg_id");
		AtomicReference<Intent> started = new AtomicReference<>();
		assertTrue("the IM call opens the main screen", TestServers.waitFor(() -> {
			Intent next = shadowOf((Application) ViperApplication.getInstance()).getNextStartedActivity();
			if (next != null && next.getBooleanExtra("cloud_talk", false)) started.set(next);
			return started.get() != null;
		}));
		assertEquals(msgId, started.get().getStringExtra("msg_id"));
		assertTrue("door station told the call rings", TestServers.waitFor(() -> call(msgId).optBoolean("ringing")));
		main.newIntent(started.get().putExtra("push_time", String.valueOf(System.currentTimeMillis())));
		assertTrue("call shown", TestServers.waitFor(() -> {
			Button answer = button(main.get().getWindow().getDecorView(), "接听");
			return answer != null && answer.isShown();
		}));
		return msgId;
	}

	// Pushed call, alarm and notice go their ways; an opened notification opens its screen.
	@Test
	public void pushesAreDispatchedByType() throws Exception {
		TestServers.signIn();
		TestServers.loadHome();
		Application app = ViperApplication.getInstance();
		TalkHelper.HELPER.setTalking(false);
		PushClient.getInstance().deliverNotification("门口机", "来电", map("type", "1", "msg_id", "p1", "push_time", "1",
				"chat_room", "r1", "door_code", "0101020300", "area_id", "101"));
		assertTrue("call opens the main screen", TestServers.waitFor(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getBooleanExtra("cloud_talk", false) && "r1".equals(next.getStringExtra("chat_room"));
		}));
		shadowOf(app).clearNextStartedActivities();

		PushClient.getInstance().deliverNotification("报警", "客厅报警", map("type", "2", "msg_id", "a1", "area_id", "101",
				"alarm_data", "客厅"));
		assertTrue("alarm stored", TestServers.waitFor(() -> MessageModelDao.queryModelById("a1") != null));
		boolean told = shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ALI_PUSH".equals(i.getAction()));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertTrue("alarm broadcast, or main screen opened", told
				|| (opened != null && BlueMainActivity.class.getName().equals(opened.getComponent().getClassName())));

		// The same alarm again is not stored twice.
		PushClient.getInstance().deliverNotification("报警", "客厅报警", map("type", "2", "msg_id", "a1"));
		TestServers.waitFor(300, () -> false);
		assertEquals(1, MessageModelDao.queryModelsByType("2").size());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushClient.getInstance().deliverNotification("物业通知", "明天停水", map("type", "3"));
		assertTrue("notice notified", TestServers.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1 || told));

		Intent jpush = new Intent(JpushReceiver.ACTION_NOTIFICATION_OPENED);
		jpush.putExtra("extra", "{\"type\":\"2\",\"data\":\"http://shop.example/act\",\"title\":\"活动\"}");
		shadowOf(app).clearNextStartedActivities();
		new JpushReceiver().onReceive(app, jpush);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertNotNull(web);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/act", web.getStringExtra("extra_url"));
	}

	// Cloud-talk sign-in: the server's auth status (cmd 40) decides the login result.
	@Test
	public void authStatusDecidesLogin() throws Exception {
		CloudTalkManager.getInstance().init(ViperApplication.getInstance());
		int[][] cases = {{1, 0}, {0, -2}, {3, -4}, {5, -6}, {4, -5}};
		for (int[] c : cases) {
			String phone = "1390000000" + c[0];
			im("/stub/im/auth?phone=" + phone + "&status=" + c[0]);
			AtomicReference<Integer> result = new AtomicReference<>();
			CloudTalkManager.getInstance().login("0101020300", "101", "talk-server.example", 10080, phone, 11, "token",
					new IResultAex2Callback<LoginResult, Integer>() {
						@Override
						public void success(LoginResult r) {
							result.set(0);
						}

						@Override
						public void fail(Integer e) {
							result.set(e);
						}
					});
			assertTrue("answer for status " + c[0], TestServers.waitFor(15000, () -> result.get() != null));
			assertEquals("status " + c[0], Integer.valueOf(c[1]), result.get());
			assertEquals(c[1] == 0, CloudTalkManager.getInstance().isLogined());
			CloudTalkManager.getInstance().logout();
			assertTrue("signed out", TestServers.waitFor(() -> ClientCoreSDK.getInstance().getCurrentUserId() == -1));
		}
	}

	// ------------------------------------------------------------------ helpers

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static JSONObject call(String msgId) {
		try {
			JSONArray calls = new JSONObject(im("/stub/im/state")).getJSONArray("calls");
			for (int i = 0; i < calls.length(); i++) {
				if (msgId.equals(calls.getJSONObject(i).getString("msg_id"))) return calls.getJSONObject(i);
			}
			return new JSONObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A request to ImServer's HTTP side (talk-server.example:91). */
	private static String im(String path) throws Exception {
		TestServers.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://talk-server.example:91" + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
