package com.taldera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.model.act.User_dologinActModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts, once per JVM, the stand-ins of stubs/: the O2O web API (127.0.0.1, a free port) with the device HTTP API
 * (ports 91, 99, 90, 16500 on the lock-server address), the lock server (UDP 11050) and a door station (UDP 10000)
 * on the lock-server address, and the Hekr cloud (HTTPS 127.0.0.1:443, its own JVM). That address is 127.0.0.2, or
 * the next free 127.0.0.x when another test JVM holds the device ports there. State is kept in system properties so
 * that every Robolectric sandbox of the JVM shares the one set of servers.
 */
public final class TestServers {
	private static final String P_HOST = "taldera.test.lockHost", P_PORT = "taldera.test.o2oPort";

	private TestServers() {
	}

	/** Starts the servers unless this JVM already has them. */
	public static synchronized void start() {
		if (System.getProperty(P_PORT) != null) return;
		hekrCloud();
		Object im = null;
		try { // IM server, door station, gateways and talk HTTP API on 127.0.0.1 (UDP 10080, HTTP 91), before O2oServer
			im = Class.forName("ImServer").getMethod("start", String[].class).invoke(null, (Object) new String[0]);
		} catch (Exception e) {
			System.out.println("TestServers: ImServer not started: " + (e.getCause() != null ? e.getCause() : e));
		}
		Exception last = null;
		for (int i = 2; i < 40; i++) {
			String host = "127.0.0." + i;
			try {
				Method m = Class.forName("O2oServer").getMethod("start", String[].class);
				Object s = m.invoke(null, (Object) new String[]{"--host=" + host, "--o2oHost=127.0.0.1", "--o2oPort=0",
						"--alsoHost=127.0.0.1"});
				int port = (Integer) s.getClass().getMethod("port", String.class).invoke(s, "o2oPort");
				daemon("LockServer", "--host=" + host);
				// its smart-home gateway on the LAN is the web API's indoor unit, alarming
				daemon("DoorStation", "--host=" + host, "--gateways=" + Class.forName("SmartApi").getField("SEED_MAC").get(null) + ":3");
				if (im != null) im.getClass().getMethod("setForward", String.class).invoke(im, host + ":91");
				System.setProperty(P_HOST, host);
				System.setProperty(P_PORT, String.valueOf(port));
				return;
			} catch (Exception e) {
				last = e; // the device ports are taken on this address: try the next one
			}
		}
		throw new IllegalStateException("no loopback address free for the test servers", last);
	}

	/**
	 * The Hekr cloud (HekrCloud, https://user-openapi.hekr.me) as its own JVM on 127.0.0.1:443 (inside the Robolectric
	 * JVM its TLS handshakes were reset); it is stopped when this JVM exits.
	 */
	private static void hekrCloud() {
		try {
			File dir = new File(TestServers.class.getResource("/HekrCloud.class").toURI()).getParentFile();
			File stubs = new File(dir, "../../stubs");
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", dir.getPath(), "HekrCloud",
					"--keystore=" + new File(stubs, "hekr-cloud.p12")).redirectErrorStream(true)
					.redirectOutput(new File(dir.getParentFile(), "hekr-cloud.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> p.destroyForcibly().onExit().join()));
			for (int i = 0; i < 100 && p.isAlive(); i++) {
				try (Socket s = new Socket("127.0.0.1", 443)) {
					return;
				} catch (IOException e) {
					Thread.sleep(100);
				}
			}
			System.out.println("TestServers: HekrCloud not listening (see target/hekr-cloud.log)");
		} catch (Exception e) {
			System.out.println("TestServers: HekrCloud not started: " + e);
		}
	}

	private static void daemon(final String cls, final String... args) {
		Thread t = new Thread(() -> {
			try {
				Class.forName(cls).getMethod("main", String[].class).invoke(null, (Object) args);
			} catch (Exception e) {
				System.out.println("TestServers: " + cls + " stopped: " + e);
			}
		}, cls);
		t.setDaemon(true);
		t.start();
	}

	/** Signs in as testuser through the app's login request and stores the user as the login screen does. */
	public static void signIn() {
		final Object[] got = new Object[1];
		CommonHttpUtil.getInstance().login("testuser", "Test1234", true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				LocalUserModel.dealLoginSuccess(model, false, true, true);
				got[0] = model;
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("sign-in", waitFor(() -> got[0] != null));
	}

	/** Loads the home data (doors, default house) the way the main screen does. */
	public static MainUnlockModel loadHome() {
		final MainUnlockModel[] got = new MainUnlockModel[1];
		CommonHttpUtil.getInstance().getUnlockNetData(new CommonHttpUtil.OnRequestHttpDataListener() {
			@Override
			public void onSuccess(MainUnlockModel model) {
				got[0] = model;
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("home data", waitFor(() -> got[0] != null));
		return got[0];
	}

	/** Address of the lock server and the device HTTP API (the app's "lock_serv_address"). */
	public static String lockHost() {
		start();
		return System.getProperty(P_HOST);
	}

	public static int o2oPort() {
		start();
		return Integer.parseInt(System.getProperty(P_PORT));
	}

	/** The app's "o2o_serv_address": 127.0.0.1:&lt;port&gt;. */
	public static String o2oAddress() {
		return "127.0.0.1:" + o2oPort();
	}

	/** The last SMS code the server sent to this mobile and that is still unused, or null. */
	public static String smsCode(String mobile) {
		try {
			String json = get("/stub/sms?mobile=" + URLEncoder.encode(mobile, "UTF-8"));
			Matcher m = Pattern.compile("\"code\":\"([^\"]*)\"").matcher(json);
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server's whole state as JSON (accounts, houses, SMS codes, ...). */
	public static String state() {
		try {
			return get("/stub/state");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + o2oAddress() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Runs the main looper until the condition holds or about 10 s pass; the looper's clock moves on with the time
	 * waited, as on a device. Returns the condition's last value.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(10000, condition);
	}

	public static boolean waitFor(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return condition.getAsBoolean();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}
}
