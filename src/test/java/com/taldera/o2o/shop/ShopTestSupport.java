package com.taldera.o2o.shop;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.TestServers;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.User_dologinActModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Sign-in as the login screen does it, direct calls on the web API stand-in for setup and checks, view look-ups. */
final class ShopTestSupport {
	static final String USER = "testuser", PWD = "Test1234", MOBILE = "13800138000";

	private ShopTestSupport() {
	}

	/**
	 * Signs testuser in through the app's login call and stores the user as the login screen does; the tests are
	 * all one device (a fixed ANDROID_ID), so the server asks for no SMS check of a new device.
	 */
	static void signIn() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"shopa-test-device");
		login();
		if (!TestServers.waitFor(5000, AppHelper::isLogin)) {
			// the account was last used on another device: confirm the phone by SMS, as the login screen asks
			api("sms", "send_sms_code", "mobile", MOBILE);
			api("user", "verify_sms", "mobile", MOBILE, "sms_verify", TestServers.smsCode(MOBILE));
			login();
			if (!TestServers.waitFor(AppHelper::isLogin)) throw new AssertionError("sign-in failed");
		}
	}

	private static void login() {
		CommonHttpUtil.getInstance().login(USER, PWD, true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				if (model != null && model.getStatus() == 1) LocalUserModel.dealLoginSuccess(model, false, false, true);
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/** One request on the O2O web API as testuser (setup and checks); the reply as JSON. */
	static JSONObject api(String ctl, String act, Object... kv) {
		try {
			JSONObject p = new JSONObject().put("ctl", ctl).put("act", act).put("user_key", USER).put("user_pwd", PWD);
			for (int i = 0; i + 1 < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
			String body = "requestData=" + URLEncoder.encode(Base64.getEncoder().encodeToString(
					p.toString().getBytes(StandardCharsets.UTF_8)), "UTF-8") + "&ctl=" + ctl + "&act=" + act;
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + TestServers.o2oAddress()
					+ "/o2o/mapi/index.php").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
				return new JSONObject(b.toString("UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The cart lines of testuser on the server (cart/index_201512), all stores together. */
	static List<JSONObject> cartLines() {
		try {
			List<JSONObject> l = new ArrayList<>();
			JSONObject cart = api("cart", "index_201512");
			JSONArray groups = cart.optJSONArray("cart_list");
			for (int g = 0; groups != null && g < groups.length(); g++) {
				JSONArray lines = groups.getJSONObject(g).getJSONArray("deal_data");
				for (int i = 0; i < lines.length(); i++) l.add(lines.getJSONObject(i));
			}
			return l;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties testuser's cart on the server, then puts one piece of each goods id in it. */
	static void cartOf(int... dealIds) {
		for (JSONObject line : cartLines()) api("cart", "del", "id", line.optInt("id"));
		for (int id : dealIds) api("cart", "addcart_201512", "id", id);
	}

	static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** Views of a class under root, in tree order. */
	static <T extends View> List<T> find(View root, Class<T> cls) {
		List<T> out = new ArrayList<>();
		collect(root, cls, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
		if (cls.isInstance(v)) out.add(cls.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
		}
	}

	/** The first text view under root showing exactly text, or null. */
	static TextView textView(View root, String text) {
		for (TextView t : find(root, TextView.class)) if (text.contentEquals(t.getText())) return t;
		return null;
	}

	static boolean shows(View root, String text) {
		for (TextView t : find(root, TextView.class)) {
			if (t.isShown() && t.getText().toString().contains(text)) return true;
		}
		return false;
	}
}
