/*
 * Stand-in for the O2O web API and the device HTTP API that the app calls (a test/run server, not app code).
 *
 * O2O web API: POST (or GET) http://<o2o>/o2o/mapi/index.php, as InterfaceServer sends it: form fields
 * requestData = URL-encoded Base64 of the JSON of all parameters (ctl, act and the rest), beside i_type, r_type,
 * ctl, act, from, dev_type; multipart bodies (upLoadFile) carry the same fields. Replies are compact JSON in the
 * shape of the app's BaseActModel subclasses (status, info, act, ctl, sess_id, user_login_status, ...).
 * Device HTTP API on the lock-server address: :91 /api/Acount/BindDeviceCode, /api/ZigBee/GetZigBeeList,
 * :99 /api/McHeKeDevice/*, :90 /WebService/Device_API/DeviceService.asmx/*, :16500 /api/m/Videos/SmartHome.
 * Every listener serves every path; the app fixes the device ports (91, 99, 90, 16500), the O2O port comes from
 * the address setting ("127.0.0.1:<port>").
 *
 * All state (accounts, sessions, SMS codes, communities, houses, doors, QR codes, air devices, cameras) is kept in
 * memory and changes persist across requests until the server stops. Seeded at start: community 101 "阳光花园"
 * with four doors, account testuser / Test1234 (mobile 13800138000) with house 1-1-2-3, account lisi / Test1234
 * (mobile 13900139000, house 1-1-3-2) that has signed in on another phone only, and the app's guest account.
 * Community 101 has lock type 16 (doors on the home tab); community 102 "翠湖苑" (two doors) has 15 (the rights gate),
 * as has 103 "锦绣家园" (one door), whose gate the lock server answers with the QR code (its mode 17).
 * A password sign-in (user/dologin) from a device (devid) that an account has not used before, while the account
 * has used others, answers status 3 with the mobile: the app then checks an SMS code (user/verify_sms), after
 * which the same sign-in is accepted and the device is remembered.
 *
 * Start: java -cp gson-2.10.1.jar:<classes> O2oServer [--o2oPort=80] [--port91=91] [--port99=99] [--port90=90]
 *        [--port16500=16500] [--host=127.0.0.1] [--smsCode=123456] [--qrToken=YOUR_SMS_VERIFY_TOKEN]
 *        [--roles=sqks,sqgl,wygl,sqjk,znjj,qqhj] [--o2oHost=<host>] [--alsoHost=127.0.0.1]
 * --o2oHost puts the O2O listener on another address than --host (default: the same). --alsoHost is a comma list of
 * more addresses for the device listeners (host names the code fixes resolve to 127.0.0.1); a port already taken
 * there is skipped.
 * Each option may also be given as a system property o2oserver.<name>. A port of 0 takes a free port, -1 leaves
 * that listener off. Test helpers: GET /stub/sms?mobile=... (last code sent), GET /stub/state (all state).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class O2oServer {

	// ------------------------------------------------------------------ data

	static class Area {
		int id;
		String name, city, district, letters, tel, usergroup;
		int lockType = 16;
		List<Door> doors = new ArrayList<>();
		List<String> roles = new ArrayList<>();
	}

	static class Door {
		String id, group, code, addr, addrset, funcs, building, unit;
	}

	static class Account {
		int id, isTmp, isVisitor;
		String name, pwd, mobile, email, realName, sid, deviceCode;
		List<String> devices = new ArrayList<>(); // devices this account has signed in on (devid)
	}

	static class House {
		int id, userId, areaId;
		String b, u, f, r, uname;
		boolean def;
	}

	static class Sms {
		String code;
		long expires;
	}

	static class Qr {
		String code;
		int userId, areaId, mode;
		long expires;
	}

	/** One request: the decoded parameters plus what the HTTP layer saw. */
	static class Req {
		JsonObject p = new JsonObject();
		Map<String, String> form = new LinkedHashMap<>();
		List<Object[]> files = new ArrayList<>(); // {field, file name, bytes}
		String path, host, cookieSid, ctl, act;
		Account user;

		String s(String k) {
			JsonElement e = p.get(k);
			if (e == null || e.isJsonNull()) return form.get(k);
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		String s(String k, String def) {
			String v = s(k);
			return v == null ? def : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	interface Api {
		JsonObject call(Req q);
	}

	private static final long SMS_TTL = 10 * 60 * 1000L;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom rnd = new SecureRandom();
	private final Map<String, String> opt = new LinkedHashMap<>();
	final Map<String, Api> api = new LinkedHashMap<>();
	private final Map<String, HttpServer> servers = new LinkedHashMap<>();
	private ExecutorService pool;

	private final Map<Integer, Area> areas = new LinkedHashMap<>();
	private final Map<Integer, Account> accounts = new LinkedHashMap<>();
	private final List<House> houses = new ArrayList<>();
	private final Map<String, Sms> sms = new LinkedHashMap<>();
	private final Map<String, Long> smsVerified = new LinkedHashMap<>(); // mobile -> time of user/verify_sms
	private final Map<String, Qr> qrcodes = new LinkedHashMap<>();
	private final Map<String, JsonArray> airDevs = new LinkedHashMap<>(); // inDoorDeviceID -> DevBean list
	final Map<String, JsonObject> cameras = new LinkedHashMap<>(); // deviceSerial -> CameraDeviceInfo (+ AREA_ID)
	private final List<byte[]> uploads = new ArrayList<>();
	private Account current; // last account signed in and not signed out
	private int nextAccount = 1, nextHouse = 1;

	// ------------------------------------------------------------------ start / stop

	public static void main(String[] args) throws IOException {
		O2oServer s = start(args);
		StringBuilder sb = new StringBuilder("O2oServer listening:");
		for (String k : s.servers.keySet()) sb.append(' ').append(k).append('=').append(s.port(k));
		System.out.println(sb);
	}

	/** Starts the listeners named in args / system properties (see header) and returns the running server. */
	public static O2oServer start(String... args) throws IOException {
		O2oServer s = new O2oServer(args);
		try {
			s.listen();
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	public O2oServer(String... args) {
		String[][] defs = {{"o2oPort", "80"}, {"port91", "91"}, {"port99", "99"}, {"port90", "90"}, {"port16500", "16500"},
				{"host", "127.0.0.1"}, {"smsCode", ""}, {"qrToken", "YOUR_SMS_VERIFY_TOKEN"},
				{"roles", "sqks,sqgl,wygl,sqjk,znjj,qqhj"}, {"o2oHost", ""}, {"alsoHost", ""}};
		for (String[] d : defs) opt.put(d[0], System.getProperty("o2oserver." + d[0], d[1]));
		for (String a : args) {
			int eq = a.indexOf('=');
			if (a.startsWith("--") && eq > 2) opt.put(a.substring(2, eq), a.substring(eq + 1));
		}
		routes();
		seed();
	}

	private void listen() throws IOException {
		pool = Executors.newCachedThreadPool();
		for (String k : new String[]{"o2oPort", "port91", "port99", "port90", "port16500"}) {
			int port = Integer.parseInt(opt.get(k));
			if (port < 0) continue;
			boolean o2o = k.equals("o2oPort");
			String host = o2o && !opt.get("o2oHost").isEmpty() ? opt.get("o2oHost") : opt.get("host");
			servers.put(k, serve(host, port));
			if (o2o) continue;
			for (String h : opt.get("alsoHost").split(",")) {
				if (h.trim().isEmpty() || h.trim().equals(host)) continue;
				try {
					servers.put(k + "@" + h.trim(), serve(h.trim(), port));
				} catch (IOException e) {
					System.out.println("O2oServer: " + h.trim() + ":" + port + " taken, skipped");
				}
			}
		}
	}

	private HttpServer serve(String host, int port) throws IOException {
		HttpServer hs = HttpServer.create(new InetSocketAddress(host, port), 50);
		hs.createContext("/", this::handle);
		hs.setExecutor(pool);
		hs.start();
		return hs;
	}

	/** Bound port of a listener ("o2oPort", "port91", ...), -1 when it is off. */
	public int port(String name) {
		HttpServer hs = servers.get(name);
		return hs == null ? -1 : hs.getAddress().getPort();
	}

	public void stop() {
		for (HttpServer hs : servers.values()) hs.stop(0);
		servers.clear();
		if (pool != null) pool.shutdownNow();
	}

	/** Last SMS code sent to a mobile and still unused, or null. */
	public synchronized String smsCode(String mobile) {
		Sms m = sms.get(mobile);
		return m == null ? null : m.code;
	}

	// ------------------------------------------------------------------ seed

	private void seed() {
		Area a = area(101, "阳光花园", "深圳市", "南山区", "Y", "0755-26000000");
		for (String r : opt.get("roles").split(",")) if (!r.trim().isEmpty()) a.roles.add(r.trim());
		a.doors.add(door("1", "1", "1", "南门", "A1B2C3D4", "1,2,6", null, null));
		a.doors.add(door("2", "1", "2", "北门", "A1B2C3D5", "1", null, null));
		a.doors.add(door("3", "2", "3", "1栋1单元", "A1B2C3D6", "1,2", "1", "1"));
		a.doors.add(door("4", "1", "4", "地下车库", "A1B2C3D7", "1,6", null, null));

		Account u = account("testuser", "Test1234", "13800138000");
		u.email = "testuser@example.com";
		u.realName = "张三";
		house(u, a.id, "1", "1", "2", "3", u.realName);
		Account l = account("lisi", "Test1234", "13900139000");
		l.realName = "李四";
		l.devices.add("OTHER-PHONE-0001");
		house(l, a.id, "1", "1", "3", "2", l.realName);
		Account g = account("guest_user", "GUEST_PASSWORD_PLACEHOLDER", "13800000000");
		g.isVisitor = 1;
		g.realName = "访客";
		house(g, a.id, "1", "1", "1", "1", g.realName);
		Area c = area(102, "翠湖苑", "深圳市", "福田区", "C", "0755-83000000");
		c.lockType = 15;
		c.roles.addAll(a.roles);
		c.doors.add(door("1", "1", "1", "东门", "A1B2C3E1", "1,7", null, null));
		c.doors.add(door("2", "1", "2", "西门", "A1B2C3E2", "1,7", null, null));
		Area q = area(103, "锦绣家园", "深圳市", "宝安区", "J", "0755-27000000");
		q.lockType = 15; // the home tab's gate entry; the lock server answers it in mode 17 (QR code)
		q.roles.addAll(a.roles);
		q.doors.add(door("1", "1", "1", "正门", "A1B2C3F1", "1,7", null, null));
	}

	private Area area(int id, String name, String city, String district, String letters, String tel) {
		Area a = new Area();
		a.id = id;
		a.name = name;
		a.city = city;
		a.district = district;
		a.letters = letters;
		a.tel = tel;
		a.usergroup = String.valueOf(id); // the lock server's community id
		areas.put(a.id, a);
		return a;
	}

	private Door door(String id, String group, String code, String addr, String addrset, String funcs, String b, String u) {
		Door d = new Door();
		d.id = id;
		d.group = group;
		d.code = code;
		d.addr = addr;
		d.addrset = addrset;
		d.funcs = funcs;
		d.building = b;
		d.unit = u;
		return d;
	}

	private Account account(String name, String pwd, String mobile) {
		Account a = new Account();
		a.id = nextAccount++;
		a.name = name;
		a.pwd = pwd;
		a.mobile = mobile;
		a.email = "";
		a.realName = "";
		accounts.put(a.id, a);
		return a;
	}

	private House house(Account u, int areaId, String b, String un, String f, String r, String uname) {
		House h = new House();
		h.id = nextHouse++;
		h.userId = u.id;
		h.areaId = areaId;
		h.b = b;
		h.u = un;
		h.f = f;
		h.r = r;
		h.uname = uname;
		h.def = housesOf(u).isEmpty();
		houses.add(h);
		return h;
	}

	// ------------------------------------------------------------------ dispatch table (ctl/act)

	private void routes() {
		api.put("user/dologin", this::doLogin);
		api.put("user/dophlogin", this::phoneLogin);
		api.put("user/loginout", this::logout);
		api.put("user/doregister", this::register);
		api.put("user/verify_sms", this::verifySms);
		api.put("user/dophbind", this::bindPhone);
		api.put("user/phmodifypassword", this::resetPassword);
		api.put("sms/send_sms_code", this::sendSms);
		api.put("user/load_user_area", this::houseList);
		api.put("user/bind_u_area", this::bindHouse);
		api.put("user/chg_u_area", this::bindHouse);
		api.put("user/remove", this::removeHouse);
		api.put("user/toggle_default", this::defaultHouse);
		api.put("user/arealist", this::areaList);
		api.put("user/default_area", this::defaultArea);
		api.put("indexN/index", this::index);
		api.put("indexN/door_more", this::doorMore);
		api.put("indexN/qrcode", this::qrcode);
		api.put("index/index_charge", this::circum);
		api.put("user_center/index", this::userCenter);
		api.put("uc_account/save", this::saveAccount);
		api.put("repair/add_imgads", this::uploadImages);
		PropertyApi.register(this);
		ShopApi.register(this);
		AccountApi.register(this);
		SmartApi.register(this);
	}

	// ------------------------------------------------------------------ O2O handlers

	private JsonObject doLogin(Req q) {
		String key = q.s("user_key", "").trim();
		String pwd = q.s("user_pwd", "");
		for (Account a : accounts.values()) {
			if (!key.isEmpty() && (key.equals(a.name) || key.equals(a.mobile) || key.equals(a.email))) {
				if (!pwdMatches(a, pwd)) return fail(q, 0, "用户名或密码错误");
				String dev = q.s("devid", "");
				if (!dev.isEmpty() && !a.devices.contains(dev)) {
					Long at = smsVerified.get(a.mobile);
					if (!a.devices.isEmpty() && a.mobile != null && !a.mobile.isEmpty()
							&& (at == null || at + SMS_TTL < System.currentTimeMillis())) {
						JsonObject o = fail(q, 3, "新设备登录，请验证手机号");
						o.addProperty("mobile", a.mobile);
						return o;
					}
					smsVerified.remove(a.mobile);
					a.devices.add(dev);
				}
				return signIn(q, a);
			}
		}
		return fail(q, 0, "用户名或密码错误");
	}

	private JsonObject phoneLogin(Req q) {
		String mobile = q.s("mobile", "").trim();
		String code = q.s("sms_verify", "");
		Account a = byMobile(mobile);
		if (a == null) return fail(q, 0, "该手机号未注册");
		boolean qr = !opt.get("qrToken").isEmpty() && opt.get("qrToken").equals(code);
		if (!qr && !useSms(mobile, code)) return fail(q, 0, "验证码错误或已过期");
		return signIn(q, a);
	}

	private JsonObject signIn(Req q, Account a) {
		a.sid = hex(16);
		current = a;
		q.user = a;
		JsonObject o = ok(q, "登录成功");
		merge(o, userJson(a));
		return o;
	}

	private JsonObject logout(Req q) {
		Account a = user(q);
		if (a != null) a.sid = null;
		if (current == a) current = null;
		q.user = null;
		return ok(q, "已退出登录");
	}

	private JsonObject register(Req q) {
		String mobile = q.s("mobile", "").trim();
		String pwd = q.s("user_pwd", "");
		if (!isMobile(mobile)) return fail(q, 0, "手机号格式错误");
		if (pwd.isEmpty()) return fail(q, 0, "密码不能为空");
		if (byMobile(mobile) != null || byName(mobile) != null) return fail(q, 0, "该手机号已注册");
		if (!useSms(mobile, q.s("sms_verify", ""))) return fail(q, 0, "验证码错误或已过期");
		Account a = account(mobile, pwd, mobile);
		JsonObject o = ok(q, "注册成功");
		merge(o, userJson(a));
		return o;
	}

	private JsonObject verifySms(Req q) {
		String mobile = q.s("mobile", "").trim();
		if (!useSms(mobile, q.s("sms_verify", ""))) return fail(q, 0, "验证码错误或已过期");
		smsVerified.put(mobile, System.currentTimeMillis());
		JsonObject o = ok(q, "验证成功");
		Account a = byMobile(mobile);
		if (a != null) merge(o, userJson(a));
		return o;
	}

	private JsonObject bindPhone(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		String mobile = q.s("mobile", "").trim();
		if (!isMobile(mobile)) return fail(q, 0, "手机号格式错误");
		Account other = byMobile(mobile);
		if (other != null && other != a) return fail(q, 0, "该手机号已被其他账号绑定");
		if (!useSms(mobile, q.s("sms_verify", ""))) return fail(q, 0, "验证码错误或已过期");
		a.mobile = mobile;
		a.isTmp = 0;
		JsonObject o = ok(q, "绑定成功");
		merge(o, userJson(a));
		return o;
	}

	private JsonObject resetPassword(Req q) {
		String mobile = q.s("mobile", "").trim();
		String pwd = q.s("user_pwd", q.s("new_pwd", ""));
		Account a = byMobile(mobile);
		if (a == null) return fail(q, 0, "该手机号未注册");
		if (pwd.isEmpty()) return fail(q, 0, "密码不能为空");
		if (!useSms(mobile, q.s("sms_verify", ""))) return fail(q, 0, "验证码错误或已过期");
		a.pwd = pwd;
		JsonObject o = ok(q, "密码已重置");
		merge(o, userJson(a));
		return o;
	}

	private JsonObject sendSms(Req q) {
		String mobile = q.s("mobile", "").trim();
		if (!isMobile(mobile)) return fail(q, 0, "手机号格式错误");
		if (q.i("unique", 0) == 1) {
			Account other = byMobile(mobile);
			if (other != null && other != user(q)) return fail(q, 0, "该手机号已被其他账号绑定");
		}
		Sms m = new Sms();
		m.code = opt.get("smsCode").isEmpty() ? String.format("%06d", rnd.nextInt(1000000)) : opt.get("smsCode");
		m.expires = System.currentTimeMillis() + SMS_TTL;
		sms.put(mobile, m);
		System.out.println("O2oServer SMS to " + mobile + ": " + m.code);
		return ok(q, "验证码已发送", "lesstime", 60);
	}

	private JsonObject houseList(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		return ok(q, "", "list", housesJson(a));
	}

	private JsonObject bindHouse(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		Area area = areas.get(q.i("a_id", 0));
		if (area == null) return fail(q, 0, "请选择小区");
		String b = num(q.s("b")), u = num(q.s("u")), f = num(q.s("f")), r = num(q.s("r"));
		if (b == null || u == null || f == null || r == null) return fail(q, 0, "房号填写有误");
		House h = null;
		if ("chg_u_area".equals(q.act)) {
			h = houseOf(a, q.s("id"));
			if (h == null) return fail(q, 0, "房屋不存在");
		}
		for (House o : housesOf(a)) {
			if (o != h && o.areaId == area.id && o.b.equals(b) && o.u.equals(u) && o.f.equals(f) && o.r.equals(r)) {
				return fail(q, 0, "该房屋已绑定");
			}
		}
		String uname = q.s("uname", "").trim();
		if (h == null) h = house(a, area.id, b, u, f, r, uname);
		h.areaId = area.id;
		h.b = b;
		h.u = u;
		h.f = f;
		h.r = r;
		if (!uname.isEmpty()) {
			h.uname = uname;
			a.realName = uname;
		}
		return ok(q, "bind_u_area".equals(q.act) ? "绑定成功" : "修改成功",
				"id", String.valueOf(h.id), "bindarea", housesJson(a));
	}

	private JsonObject removeHouse(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		House h = houseOf(a, q.s("id"));
		if (h == null) return fail(q, 0, "房屋不存在");
		houses.remove(h);
		List<House> left = housesOf(a);
		if (h.def && !left.isEmpty()) left.get(0).def = true;
		return ok(q, "删除成功");
	}

	private JsonObject defaultHouse(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		House h = houseOf(a, q.s("id"));
		if (h == null) return fail(q, 0, "房屋不存在");
		for (House o : housesOf(a)) o.def = o == h;
		return ok(q, "设置成功");
	}

	private JsonObject areaList(Req q) {
		JsonArray list = new JsonArray();
		for (Area a : areas.values()) {
			list.add(o("id", a.id, "name", a.name, "cname", a.city, "city_name", a.city, "sq", a.district,
					"sq2", a.city + a.district, "sortLetters", a.letters, "sort_letters", a.letters));
		}
		return ok(q, "", "list", list);
	}

	private JsonObject defaultArea(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		House h = defaultHouse(a);
		JsonObject o = ok(q, "", "images", new JsonArray(),
				"remind", o("is_exists_complain", 0, "is_exists_notice", 0, "is_exists_repair", 0));
		if (h != null) {
			Area area = areas.get(h.areaId);
			o.add("item", o("id", String.valueOf(area.id), "name", area.name, "tel", area.tel,
					"address", area.city + area.district + area.name));
		}
		return o;
	}

	private JsonObject index(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		House h = defaultHouse(a);
		JsonObject o = ok(q, "", "user", userJson(a));
		if (h == null) {
			o.addProperty("user_bind_sq_status", 0);
			o.addProperty("res_code", 60);
			o.addProperty("door_sum", 0);
			return o;
		}
		Area area = areas.get(h.areaId);
		List<Door> doors = doorsOf(h);
		JsonArray shown = new JsonArray();
		for (int i = 0; i < doors.size() && i < 3; i++) shown.add(doorJson(area, doors.get(i)));
		JsonObject def = houseJson(h);
		def.addProperty("id", String.valueOf(area.id)); // the app takes default_area.id as the community id
		def.addProperty("house_id", String.valueOf(h.id));
		JsonArray roles = new JsonArray();
		for (String r : area.roles) roles.add(o("key", r));
		merge(o, o("area_name", area.name, "area_id", String.valueOf(area.id), "default_area", def,
				"user_bind_sq_status", 1, "res_code", doors.isEmpty() ? 60 : 2, "lockType", area.lockType,
				"qrcode_show", true, "door_sum", doors.size(), "normal_door_list", shown, "area_roles", roles,
				"advs", arr(o("id", 1, "name", area.name, "type", -1, "img", img(q, "adv1"))),
				"air_data", o("pm25", "35", "co2", "450", "sd", "55%", "temp", "24℃", "aqi", "良")));
		return o;
	}

	private JsonObject doorMore(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		House h = defaultHouse(a);
		JsonArray list = new JsonArray();
		String city = "";
		if (h != null) {
			Area area = areas.get(h.areaId);
			city = area.city;
			for (Door d : doorsOf(h)) list.add(doorJson(area, d));
		}
		return ok(q, "", "city_name", city, "more_door_list", list);
	}

	private JsonObject qrcode(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		House h = defaultHouse(a);
		if (h == null) return fail(q, 0, "请先绑定小区");
		Qr r = new Qr();
		r.userId = a.id;
		r.areaId = h.areaId;
		r.mode = q.i("mode", 0);
		r.expires = System.currentTimeMillis() + Math.max(1, q.i("validity_date", 5)) * 60000L;
		r.code = "MCQR" + h.areaId + "-" + hex(8);
		qrcodes.put(r.code, r);
		String url = "http://" + q.host + "/o2o/qr?code=" + r.code;
		return ok(q, "", "qr_str", r.mode == 1 ? "访客开门二维码(5分钟内有效): " + url : r.code, "qr_url", url,
				"qrcode_show", true, "res_code", 2);
	}

	private JsonObject circum(Req q) {
		Account a = user(q);
		House h = a == null ? null : defaultHouse(a);
		return ok(q, "", "page_title", h == null ? "周边" : areas.get(h.areaId).name, "is_appl_role", false,
				"advs", arr(o("id", 2, "name", "周边", "type", -1, "img", img(q, "adv2"))));
	}

	private JsonObject userCenter(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		return ok(q, "", "user_name", a.name, "user_avatar", img(q, "avatar" + a.id), "user_money_format", "¥0.00",
				"user_score", "0", "coupon_count", "0", "youhui_count", "0", "not_pay_order_count", "0",
				"mobile", a.mobile, "email", a.email, "real_name", a.realName);
	}

	private JsonObject saveAccount(Req q) {
		Account a = user(q);
		if (a == null) return notLoggedIn(q);
		String name = q.s("user_name", a.name).trim();
		if (name.isEmpty()) return fail(q, 0, "用户名不能为空");
		Account other = byName(name);
		if (other != null && other != a) return fail(q, 0, "用户名已存在");
		String oldPwd = q.s("old_pwd", q.s("user_old_pwd"));
		String pwd = q.s("user_pwd", "");
		if (!pwd.isEmpty() && oldPwd != null && !pwdMatches(a, oldPwd)) return fail(q, 0, "原密码错误");
		a.name = name;
		a.email = q.s("user_email", a.email);
		a.realName = q.s("real_name", a.realName);
		if (!pwd.isEmpty()) a.pwd = pwd;
		JsonObject o = ok(q, pwd.isEmpty() ? "保存成功" : "密码修改成功");
		merge(o, userJson(a));
		return o;
	}

	private JsonObject uploadImages(Req q) {
		if (user(q) == null) return notLoggedIn(q);
		JsonArray urls = new JsonArray();
		for (Object[] f : q.files) {
			uploads.add((byte[]) f[2]);
			urls.add("http://" + q.host + "/o2o/upload/" + (uploads.size() - 1));
		}
		if (urls.size() == 0) return fail(q, 0, "没有上传图片");
		return ok(q, "上传成功", "img", urls);
	}

	// ------------------------------------------------------------------ users, houses, doors

	/** The account a request is for: its session id, else credentials in the parameters, else the last sign-in. */
	Account user(Req q) {
		if (q.user != null) return q.user;
		String sid = q.s("sess_id", q.s("session_id", q.cookieSid));
		if (sid != null && !sid.isEmpty()) {
			for (Account a : accounts.values()) if (sid.equals(a.sid)) return q.user = a;
		}
		String pwd = q.s("pwd", q.s("user_pwd"));
		if (pwd != null && !pwd.isEmpty()) {
			for (String k : new String[]{"user_key", "user_name", "email", "uid", "user_id", "mobile"}) {
				String v = q.s(k);
				if (v == null || v.isEmpty()) continue;
				for (Account a : accounts.values()) {
					boolean hit = v.equals(a.name) || v.equals(a.mobile) || v.equals(a.email) || v.equals(String.valueOf(a.id));
					if (hit && pwdMatches(a, pwd)) {
						if (a.sid == null) a.sid = hex(16);
						return q.user = a;
					}
				}
			}
		}
		return q.user = current;
	}

	private boolean pwdMatches(Account a, String pwd) {
		return pwd != null && (pwd.equals(a.pwd) || pwd.equalsIgnoreCase(md5(a.pwd)));
	}

	private Account byMobile(String mobile) {
		for (Account a : accounts.values()) if (mobile != null && !mobile.isEmpty() && mobile.equals(a.mobile)) return a;
		return null;
	}

	private Account byName(String name) {
		for (Account a : accounts.values()) if (name.equals(a.name)) return a;
		return null;
	}

	private boolean useSms(String mobile, String code) {
		Sms m = sms.get(mobile);
		if (m == null || code == null || !m.code.equals(code.trim()) || m.expires < System.currentTimeMillis()) return false;
		sms.remove(mobile);
		return true;
	}

	private List<House> housesOf(Account a) {
		List<House> l = new ArrayList<>();
		for (House h : houses) if (h.userId == a.id) l.add(h);
		return l;
	}

	private House houseOf(Account a, String id) {
		for (House h : housesOf(a)) if (String.valueOf(h.id).equals(id)) return h;
		return null;
	}

	private House defaultHouse(Account a) {
		List<House> l = housesOf(a);
		for (House h : l) if (h.def) return h;
		return l.isEmpty() ? null : l.get(0);
	}

	private List<Door> doorsOf(House h) {
		List<Door> l = new ArrayList<>();
		for (Door d : areas.get(h.areaId).doors) {
			if ((d.building == null || d.building.equals(h.b)) && (d.unit == null || d.unit.equals(h.u))) l.add(d);
		}
		return l;
	}

	private JsonObject userJson(Account a) {
		return o("id", a.id, "user_name", a.name, "user_pwd", a.pwd, "email", a.email, "mobile", a.mobile,
				"is_tmp", a.isTmp, "is_visitor", a.isVisitor, "real_name", a.realName, "jpush_alias", "u" + a.id,
				"bindarea", housesJson(a));
	}

	private JsonArray housesJson(Account a) {
		JsonArray l = new JsonArray();
		for (House h : housesOf(a)) l.add(houseJson(h));
		return l;
	}

	private JsonObject houseJson(House h) {
		Area a = areas.get(h.areaId);
		return o("id", String.valueOf(h.id), "area_id", String.valueOf(a.id), "xq_id", String.valueOf(a.id),
				"xq", a.name, "name", a.name, "sq", a.district, "building", h.b, "unit", h.u, "floor", h.f, "room", h.r,
				"uname", h.uname, "is_default", h.def ? "1" : "0", "tel", a.tel);
	}

	private JsonObject doorJson(Area a, Door d) {
		JsonArray funcs = new JsonArray();
		String[] names = {"", "在线开门", "蓝牙开门", "短信开门", "摇一摇开门", "NFC开门", "二维码开门", "Wifi开门"};
		for (String f : d.funcs.split(",")) {
			funcs.add(o("DoorFunctionID", f, "DoorFunctionName", names[Integer.parseInt(f)], "UseOverTime", "2099-12-31"));
		}
		return o("door_id", d.id, "usergroup_code", a.usergroup, "doorGroup", d.group, "door_code", d.code,
				"addr", d.addr, "addrset", d.addrset, "userDoorFunctionList", funcs);
	}

	// ------------------------------------------------------------------ replies

	JsonObject ok(Req q, String info, Object... kv) {
		JsonObject o = base(q, 1, info);
		merge(o, o(kv));
		return o;
	}

	JsonObject fail(Req q, int status, String info) {
		return base(q, status, info);
	}

	JsonObject notLoggedIn(Req q) {
		JsonObject o = base(q, -1, "请先登录");
		o.addProperty("user_login_status", 0);
		return o;
	}

	JsonObject base(Req q, int status, String info) {
		Account u = q.user;
		return o("status", status, "info", info, "ctl", q.ctl, "act", q.act, "sess_id", u == null ? null : u.sid,
				"user_login_status", u == null ? 0 : 1, "page_title", "");
	}

	private JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	private JsonArray arr(Object... items) {
		JsonArray a = new JsonArray();
		for (Object x : items) a.add(el(x));
		return a;
	}

	private JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		return new JsonPrimitive(String.valueOf(v));
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
	}

	String img(Req q, String name) {
		return "http://" + q.host + "/o2o/img/" + name + ".png";
	}

	// ------------------------------------------------------------------ device HTTP API

	private String device(Req q) {
		String p = q.path;
		if (p.startsWith("/api/Acount/BindDeviceCode")) {
			Account a = byMobile(q.s("mobile"));
			if (a == null || !pwdMatches(a, q.s("pwd"))) return gson.toJson(o("code", 401, "msg", "账号或密码错误"));
			a.deviceCode = q.s("deviceCode");
			return gson.toJson(o("code", 200, "msg", "ok"));
		}
		if (p.startsWith("/api/ZigBee/GetZigBeeList")) return gson.toJson(o("code", 200, "msg", "ok", "data", new JsonArray()));
		if (p.startsWith("/api/McHeKeDevice/")) {
			String act = p.substring("/api/McHeKeDevice/".length());
			String indoor = q.s("inDoorDeviceID", "");
			JsonArray devs = airDevs.get(indoor);
			if (devs == null) airDevs.put(indoor, devs = new JsonArray());
			if (act.startsWith("BindDevice")) {
				devs.add(o("ID", hex(4), "DeviceID", q.s("devId"), "InDoorDeviceID", indoor, "CommunityID", q.s("communityID"),
						"DeviceName", q.s("deviceName"), "DeviceDefineName", q.s("deviceName"), "Mobile", q.s("mobile"), "DevType", q.i("devType", 1), "Status", true,
						"CreateTime", String.valueOf(System.currentTimeMillis())));
			} else if (act.startsWith("UnBindDevice")) {
				for (Iterator<JsonElement> it = devs.iterator(); it.hasNext(); ) {
					if (it.next().getAsJsonObject().get("DeviceID").getAsString().equals(q.s("devId"))) it.remove();
				}
			}
			return gson.toJson(o("code", 200, "msg", "hk-" + hex(8), "data", act.startsWith("GetDeviceInfo") ? devs : null));
		}
		if (p.startsWith("/WebService/Device_API/DeviceService.asmx/")) {
			String act = p.substring(p.lastIndexOf('/') + 1);
			String serial = q.s("deviceSerial", "");
			JsonElement data = null;
			JsonObject cam = cameras.get(serial);
			if (act.equals("GetAccessToken")) {
				data = o("token", "at." + hex(16), "expried", String.valueOf(System.currentTimeMillis() + 7 * 86400000L));
			} else if (act.equals("GetDeviceList")) {
				JsonArray l = new JsonArray();
				for (JsonObject c : cameras.values()) l.add(c);
				data = l;
			} else if (act.equals("BindDevice")) {
				Account a = byMobile(q.s("userName"));
				House h = a == null ? null : defaultHouse(a); // the camera belongs to the community of the binding account
				cameras.put(serial, o("ID", hex(4), "DEVICESERIAL", serial, "VALIDATECODE", q.s("validateCode"),
						"NAME", serial, "TYPE", "2", "ACCOUNTSTATUS", "1", "AREA_ID", h == null ? null : String.valueOf(h.areaId)));
			} else if (act.equals("UnBindDevice")) {
				cameras.remove(serial);
			} else if (cam != null) {
				if (q.s("deviceName") != null) cam.addProperty("NAME", q.s("deviceName"));
				if (q.s("type") != null) cam.addProperty("TYPE", q.s("type"));
				data = act.startsWith("Set") ? null : cam;
			} else {
				return asmx(o("code", "404", "msg", "设备不存在"));
			}
			return asmx(o("code", "200", "msg", "ok", "data", data));
		}
		if (p.startsWith("/api/m/Videos/SmartHome")) return gson.toJson(SmartApi.smarthome(this, q));
		return null;
	}

	private String asmx(JsonObject o) {
		String s = gson.toJson(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + s + "</string>";
	}

	// ------------------------------------------------------------------ HTTP layer

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=utf-8";
		byte[] out;
		try {
			Req q = parse(ex);
			String p = q.path;
			synchronized (this) {
				if (p.endsWith("/mapi/index.php")) {
					out = bytes(gson.toJson(o2o(q)));
				} else if (p.startsWith("/o2o/img/")) {
					type = "image/png";
					out = png(p.hashCode());
				} else if (p.startsWith("/o2o/upload/")) {
					type = "image/jpeg";
					int n = Integer.parseInt(p.substring("/o2o/upload/".length()));
					out = n >= 0 && n < uploads.size() ? uploads.get(n) : new byte[0];
				} else if (p.startsWith("/o2o/qr")) {
					Qr r = qrcodes.get(q.s("code", ""));
					boolean valid = r != null && r.expires > System.currentTimeMillis();
					out = bytes(gson.toJson(o("valid", valid, "area_id", valid ? r.areaId : null, "user_id", valid ? r.userId : null)));
				} else if (p.startsWith("/cobub-razor/")) {
					out = bytes(gson.toJson(o("flag", 1, "msg", "ok")));
				} else if (p.startsWith("/stub/sms")) {
					out = bytes(gson.toJson(o("mobile", q.s("mobile"), "code", smsCode(q.s("mobile", "")))));
				} else if (p.startsWith("/stub/state")) {
					out = bytes(state());
				} else {
					String d = device(q);
					if (d != null && d.startsWith("<?xml")) type = "text/xml;charset=utf-8";
					if (d == null) {
						code = 404;
						d = gson.toJson(o("status", 0, "info", "not found: " + p));
					}
					out = bytes(d);
				}
			}
			System.out.println("O2oServer " + ex.getRequestMethod() + " " + p
					+ (q.ctl != null ? " ctl=" + q.ctl + " act=" + q.act : "") + " -> " + code);
		} catch (Exception e) {
			code = 500;
			out = bytes(gson.toJson(o("status", 0, "info", "server error: " + e)));
			e.printStackTrace();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private JsonObject o2o(Req q) {
		Api h = api.get(q.ctl + "/" + q.act);
		if (h == null) {
			System.out.println("O2oServer unsupported ctl=" + q.ctl + " act=" + q.act + " params=" + q.p);
			user(q);
			return fail(q, 0, "接口未实现: " + q.ctl + "/" + q.act);
		}
		JsonObject o = h.call(q);
		if (q.user != null && q.user.sid != null) {
			o.addProperty("sess_id", q.user.sid);
			o.addProperty("user_login_status", 1);
		}
		return o;
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.path = ex.getRequestURI().getPath();
		q.host = ex.getRequestHeaders().getFirst("Host");
		if (q.host == null) q.host = opt.get("host") + ":" + ex.getLocalAddress().getPort();
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			Matcher m = Pattern.compile("(?:PHPSESSID|sess_id)=([^;\\s]+)").matcher(cookie);
			if (m.find()) q.cookieSid = m.group(1);
		}
		formInto(ex.getRequestURI().getRawQuery(), q.form);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		ct = ct == null ? "" : ct.toLowerCase();
		if (ct.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
			if (m.find()) multipart(body, m.group(1), q);
		} else if (ct.contains("json") && body.length > 0) {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (e.isJsonObject()) q.p = e.getAsJsonObject();
		} else {
			formInto(new String(body, StandardCharsets.UTF_8), q.form);
		}
		String rd = q.form.get("requestData");
		if (rd != null) {
			while (rd.contains("%")) rd = URLDecoder.decode(rd, "UTF-8");
			rd = rd.replace(' ', '+').replaceAll("\\s", "").replace('-', '+').replace('_', '/');
			while (rd.length() % 4 != 0) rd += "=";
			JsonElement e = JsonParser.parseString(new String(Base64.getDecoder().decode(rd), StandardCharsets.UTF_8));
			if (e.isJsonObject()) q.p = e.getAsJsonObject();
		}
		q.ctl = q.s("ctl");
		q.act = q.s("act");
		if (q.act == null || q.act.isEmpty()) q.act = "index";
		return q;
	}

	private static void formInto(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("[&?]")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			// requestData keeps its raw text so that a '+' of the Base64 is not turned into a space here.
			into.put(k, k.equals("requestData") ? v : URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Req q) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
		Pattern file = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start);
			int hdrEnd = indexOf(body, crlf2, start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			Matcher n = name.matcher(headers), f = file.matcher(headers);
			if (n.find()) {
				if (f.find()) q.files.add(new Object[]{n.group(1), f.group(1), data});
				else q.form.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	private synchronized String state() {
		JsonObject s = new JsonObject();
		JsonArray acc = new JsonArray();
		for (Account a : accounts.values()) {
			JsonObject j = userJson(a);
			j.addProperty("signed_in", a.sid != null);
			j.addProperty("device_code", a.deviceCode);
			acc.add(j);
		}
		s.add("accounts", acc);
		s.addProperty("current", current == null ? null : current.name);
		JsonObject codes = new JsonObject();
		for (Map.Entry<String, Sms> e : sms.entrySet()) codes.addProperty(e.getKey(), e.getValue().code);
		s.add("sms", codes);
		JsonArray ar = new JsonArray();
		for (Area a : areas.values()) {
			JsonArray ds = new JsonArray();
			for (Door d : a.doors) ds.add(doorJson(a, d));
			ar.add(o("id", a.id, "name", a.name, "roles", gson.toJsonTree(a.roles), "doors", ds));
		}
		s.add("areas", ar);
		s.add("qrcodes", gson.toJsonTree(qrcodes.keySet()));
		s.add("air_devices", gson.toJsonTree(airDevs));
		s.add("cameras", gson.toJsonTree(cameras));
		return gson.toJson(s);
	}

	// ------------------------------------------------------------------ small helpers

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static boolean isMobile(String m) {
		return m != null && m.matches("1\\d{10}");
	}

	/** Digits only, leading zeros dropped ("02" -> "2"); null when not a number. */
	private static String num(String s) {
		try {
			return String.valueOf(Integer.parseInt(s.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	private String hex(int n) {
		byte[] b = new byte[n];
		rnd.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(bytes(s))) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** A 160x90 PNG of one colour picked from seed, written without AWT. */
	private static byte[] png(int seed) throws IOException {
		int w = 160, h = 90;
		int rgb = 0x406080 ^ (seed & 0x3F3F3F);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		int n = data.length;
		out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}
}
