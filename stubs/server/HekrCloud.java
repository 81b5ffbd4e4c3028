/*
 * Stand-in for the Hekr cloud's user API, https://user-openapi.hekr.me, as the app calls it (a test/run server, not
 * app code; plain JDK, no package, so it runs as its own JVM with only its class on the class path).
 *
 * GET /getPINCode?ssid=...   (MatchWifi2Activity) -> {"PINCode":"<6 digits>"}, a new PIN for each request
 * GET /devSnapshot?devTid=.. (DevCache) -> [{"devTid":..,"snapshot":{"currPM25","currTempInt","currTempFlo","currHum"}}]
 *                            (each {"currentValue":n}) from the readings table, [] for a device it does not know
 * Both need "Authorization: Bearer <token>" (401 without one). Readings: air box HKAIR0001 (PM2.5 35, temperature
 * 65 - 40 = 25 and .3, humidity 48), the box that the Hekr SDK stand-in reports as paired.
 *
 * HTTPS with the key and self-signed certificate for user-openapi.hekr.me in stubs/hekr-cloud.p12 (password
 * "hekrcloud"); the client side trusts it through stubs/hekr-trust.p12 (-Djavax.net.ssl.trustStore). The JVM ends
 * when its standard input closes, that is with the process that started it (TestServers).
 * Start: java -cp <dir> HekrCloud [--host=127.0.0.1] [--port=443] [--keystore=stubs/hekr-cloud.p12]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HekrCloud {
	static final char[] PASSWORD = "hekrcloud".toCharArray();
	/** Readings per device id: PM2.5, temperature (whole part, raw), temperature (tenths), humidity. */
	final Map<String, int[]> readings = new LinkedHashMap<>();
	final SecureRandom rnd = new SecureRandom();

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<>();
		opt.put("host", "127.0.0.1");
		opt.put("port", "443");
		opt.put("keystore", "stubs/hekr-cloud.p12");
		for (String a : args) {
			int eq = a.indexOf('=');
			if (a.startsWith("--") && eq > 2) opt.put(a.substring(2, eq), a.substring(eq + 1));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(opt.get("keystore"))) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HekrCloud cloud = new HekrCloud();
		cloud.readings.put("HKAIR0001", new int[] { 35, 65, 3, 48 });
		HttpsServer server = HttpsServer.create(new InetSocketAddress(opt.get("host"), Integer.parseInt(opt.get("port"))), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", cloud::handle);
		server.start();
		log("https://" + opt.get("host") + ":" + server.getAddress().getPort());
		while (System.in.read() >= 0) {
			// runs until the starting process goes away
		}
		System.exit(0);
	}

	synchronized void handle(HttpExchange ex) throws java.io.IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		String path = ex.getRequestURI().getPath(), auth = ex.getRequestHeaders().getFirst("Authorization");
		int code = 200;
		String out;
		if (auth == null || !auth.startsWith("Bearer ") || auth.trim().length() <= "Bearer".length()) {
			code = 401;
			out = "{\"code\":401,\"desc\":\"token missing\"}";
		} else if (path.equals("/getPINCode")) {
			out = "{\"PINCode\":\"" + String.format("%06d", rnd.nextInt(1000000)) + "\"}";
		} else if (path.equals("/devSnapshot")) {
			String dev = q.getOrDefault("devTid", "");
			int[] r = readings.get(dev);
			out = r == null ? "[]" : "[{\"devTid\":\"" + dev + "\",\"snapshot\":{\"currPM25\":" + value(r[0]) + ",\"currTempInt\":"
					+ value(r[1]) + ",\"currTempFlo\":" + value(r[2]) + ",\"currHum\":" + value(r[3]) + "}}]";
		} else {
			code = 404;
			out = "{\"code\":404,\"desc\":\"unknown path " + path + "\"}";
		}
		log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + out);
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	static String value(int v) {
		return "{\"currentValue\":" + v + "}";
	}

	static void log(String s) {
		System.out.println("HekrCloud: " + s);
		System.out.flush();
	}
}
