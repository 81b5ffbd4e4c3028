/*
 * Stand-in for the IM server (the cloud channel), a door station and the smart-home gateways behind it, and the
 * talk HTTP API of com.taldera.calling.pri.TalkHttp (a test/run server, not app code; plain JDK + gson, no package).
 *
 * UDP (default 127.0.0.1:10080, where "talk-server.example" points): one JSON object per datagram
 * {type, dataContent, fp, QoS, from, to} as net.ralvolio.mobileimsdk writes it. User id 0 is the server.
 *   0 Login {"loginName","loginPsw","oem"} -> 50 {"code":0,"user_id":n} (ids kept per name; code 1 for an empty
 *     name or password);  1 KeepAlive -> 51, or 52 {"errorCode":301} when the sender is not signed in;  3 Logout;
 *   4 DataRcv (ack of one of our packets: dataContent = its fp);  2 CommData / 12 CmdNew: acked with 4 when QoS,
 *   a repeated fp is dropped; 52/301 when the sender is not signed in. Our own QoS packets are sent again every 3 s,
 *   two times at most, until acked.
 * Cloud talk (type 12, JSON with "cmd"):
 *   40 {addr,areaid,phone,token} to 0 -> {"cmd":40,"status":s}: s = 1 unless /stub/im/auth set another for the
 *      phone (-1: no answer); the house (areaid, addr) is remembered for CheckHouseCode.
 *   36 to the called phone when the door station places a call (/stub/im/call): {cmd,areaid,addr,mcallname,sessid,
 *      timestamp,zcternid,hxacount}; the door station is IM user DOOR_ID.
 *   37 {sessid,status} to 0 -> {"cmd":37,"sessid","talkqueue":{"zcall":door,"bcall":[phone]}} (status CALL_STATUS
 *      codes 1 online, 2 in call, 4 ended; actions reported so far); status 4 from the phone ends the call.
 *   38 {status,action,sessid,ternid} to the door station: action 3 (activate) marks the call ringing, action 4
 *      (connect) answered, after which the door reports its own connect (38 from DOOR_ID). 38 to 0 -> 38 answer.
 * Gateway (type 2 to a gateway's IM id, or to 0 for bind / online check): dataContent {"data":iso,"send_type","oem"}
 *   with the ISO-8583-like text of ISO8583SendModel (2 hex total length, 2-char order, 2 hex bitmap of fields 0-7,
 *   each field 2 hex length + text). Answers go back as type 2 from the gateway id with dataContent
 *   {"data":<answer>,"send_type":"6","oem":"11"}: 0A arm / 0B disarm / 11 cancel alarm -> [0]=1; 0D -> [0]=alarming
 *   zones (only while alarming; [0] of the request names the unit by MAC or, sent to 0, by its IM session id);
 *   0C bind -> [0]=1,[2]=text; 12 delete -> [0]=1|0; 0F, 20 -> [0]=1;
 *   28 ZigBee ([2]=devid,[3]=status) -> [0]=1|0,[1]=type,[2]=devid (plugs: Base64 JSON id/elect/power); 2A "9527" (device list) ->
 *   {"cmd":"RTN_DEVICE_LIST","data":CmdDeviceList}; 2A panel control ([0] 4 air / 5 fresh air / 6 floor heating,
 *   [1] addresses, [2] op, [3] values, '|' apart): op 1 switches -> [0]=1,[1]=panel,[2]=type_address;..,[3]=value,
 *   [4]=ok; op 0 reads and op 2.. sets a value -> each device's state {"cmd":"PUSH_AIR_STATE|PUSH_XF_STATE|
 *   PUSH_DN_STATE","data":..}; 2A main switch ([0]=7, [3] 1 on / 0 off) -> [0]=1,[1]=7,[2]=0,[3]=value,[4]=ok;
 *   29 -> [0]=1,[1]=29,[2]=arming state,[3]=1; 1E -> [0]=1,[1]=devid; 3C, 3D: none. Indoor units, arming and ZigBee
 *   states come from SmartApi (same JVM, by reflection) when it is there; the air / fresh-air / floor-heating list is
 *   kept here per gateway (A001, X001, H001, H002: the keys of SmartApi's switch panel).
 * HTTP (default 127.0.0.1:91, "talk-server.example:91"): /api/OpenCloudTalk/CheckMobileCode, CheckHouseCode,
 *   GetAccessToken, /api/Acount/ReceivedCall, /api/AliPush/PushToDeviceNew, PushToDeviceInDoor, NoticePushResult
 *   ({"error":"200",...} as TalkHttp reads it); other paths are forwarded to --forward (host:port) when set.
 *   Control: /stub/im/call?mobile=&area_id=&door_code= (door station calls; answers the push extras of the call),
 *   /stub/im/hangup?msg_id=, /stub/im/auth?phone=&status=, /stub/im/drop?name= (forget a session), /stub/im/state.
 *
 * Calls: msg_id = chat_room = the IM session id (as CloudTalkUtil turns a cmd 36 into a pushed call).
 * Start: java -cp gson.jar:<dir> ImServer [--host=127.0.0.1] [--port=10080] [--httpHost=127.0.0.1] [--httpPort=91]
 *        [--forward=127.0.0.2:91]   (a port of -1 leaves that listener off, 0 takes a free one)
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ImServer {
	public static final int DOOR_ID = 8000;
	static final int LOGIN = 0, KEEP_ALIVE = 1, COMM_DATA = 2, LOGOUT = 3, DATA_RCV = 4, CMD_NEW = 12;
	static final int RESP_LOGIN = 50, RESP_KEEP_ALIVE = 51, RESP_ERROR = 52;

	private final Map<String, String> opt = new HashMap<>();
	private DatagramSocket udp;
	private HttpServer http;
	private ScheduledExecutorService timer;

	private final Map<String, Integer> ids = new HashMap<>();           // login name -> id
	private final Map<Integer, User> online = new HashMap<>();          // id -> signed-in user
	private final Map<String, Integer> authStatus = new HashMap<>();    // phone -> cmd 40 status
	private final List<JsonObject> houses = new ArrayList<>();          // {phone, areaid, addr}
	private final Map<String, Call> calls = new LinkedHashMap<>();      // msg_id -> call
	private final List<JsonObject> pushes = new ArrayList<>();
	private final List<String> gatewayLog = new ArrayList<>();
	private final Map<Integer, List<JsonObject>> appliances = new HashMap<>();
	private final Map<String, Pending> pending = new LinkedHashMap<>(); // fp -> our unacked packet
	private final Map<String, Long> seen = new LinkedHashMap<>();       // fps received
	private int nextId = 100, nextSess = 1000;

	static final class User {
		String name;
		int id;
		SocketAddress addr;
	}

	static final class Call {
		String msgId, mobile, areaId, doorCode, chatRoom;
		int sessid, doorStatus = 1, phoneStatus = -1;
		long pushTime;
		boolean ringing, imAnswered, httpAnswered, ended;
		final JsonArray doorActions = new JsonArray(), phoneActions = new JsonArray();
	}

	static final class Pending {
		JsonObject packet;
		SocketAddress to;
		int tries;
	}

	public static void main(String[] args) throws Exception {
		start(args);
		Thread.currentThread().join();
	}

	public static ImServer start(String... args) throws IOException {
		ImServer s = new ImServer(args);
		try {
			s.listen();
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	public ImServer(String... args) {
		String[][] defs = {{"host", "127.0.0.1"}, {"port", "10080"}, {"httpHost", "127.0.0.1"}, {"httpPort", "91"},
				{"forward", ""}};
		for (String[] d : defs) opt.put(d[0], System.getProperty("imserver." + d[0], d[1]));
		for (String a : args) {
			int eq = a.indexOf('=');
			if (a.startsWith("--") && eq > 2) opt.put(a.substring(2, eq), a.substring(eq + 1));
		}
	}

	private void listen() throws IOException {
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "ImServer-timer");
			t.setDaemon(true);
			return t;
		});
		int port = Integer.parseInt(opt.get("port"));
		if (port >= 0) {
			udp = new DatagramSocket(new InetSocketAddress(opt.get("host"), port));
			Thread t = new Thread(this::receiveLoop, "ImServer-udp");
			t.setDaemon(true);
			t.start();
			timer.scheduleWithFixedDelay(this::resend, 3, 3, TimeUnit.SECONDS);
		}
		int hp = Integer.parseInt(opt.get("httpPort"));
		if (hp >= 0) {
			try {
				http = HttpServer.create(new InetSocketAddress(opt.get("httpHost"), hp), 50);
			} catch (IOException e) {
				System.out.println("ImServer: http " + opt.get("httpHost") + ":" + hp + " skipped: " + e);
				hp = -1;
			}
		}
		if (hp >= 0) {
			http.createContext("/", this::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "ImServer-http");
				t.setDaemon(true);
				return t;
			}));
			http.start();
		}
		System.out.println("ImServer: udp " + opt.get("host") + ":" + udpPort() + ", http " + opt.get("httpHost") + ":" + httpPort());
	}

	public int udpPort() {
		return udp == null ? -1 : udp.getLocalPort();
	}

	public int httpPort() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	/** Where paths that are not the talk API go (host:port), e.g. the device HTTP API. */
	public void setForward(String hostPort) {
		opt.put("forward", hostPort == null ? "" : hostPort);
	}

	public void stop() {
		if (udp != null) udp.close();
		if (http != null) http.stop(0);
		if (timer != null) timer.shutdownNow();
	}

	// ------------------------------------------------------------------ UDP

	private void receiveLoop() {
		byte[] buf = new byte[65507];
		while (!udp.isClosed()) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				udp.receive(dp);
				String json = new String(dp.getData(), dp.getOffset(), dp.getLength(), StandardCharsets.UTF_8);
				JsonObject p = JsonParser.parseString(json).getAsJsonObject();
				synchronized (this) {
					onPacket(p, dp.getSocketAddress());
				}
			} catch (IOException e) {
				if (!udp.isClosed()) System.out.println("ImServer: receive failed: " + e);
			} catch (Exception e) {
				System.out.println("ImServer: bad packet: " + e);
			}
		}
	}

	private void onPacket(JsonObject p, SocketAddress from) {
		int type = i(p, "type"), fromId = i(p, "from");
		String content = s(p, "dataContent");
		switch (type) {
			case LOGIN: {
				JsonObject o = obj(content);
				String name = o == null ? "" : s(o, "loginName"), psw = o == null ? "" : s(o, "loginPsw");
				if (name.isEmpty() || psw.isEmpty()) {
					send(from, packet(RESP_LOGIN, o("code", 1, "user_id", -1).toString(), 0, -1, false));
					return;
				}
				Integer id = ids.get(name);
				if (id == null) {
					id = nextId++;
					ids.put(name, id);
				}
				User u = new User();
				u.name = name;
				u.id = id;
				u.addr = from;
				online.put(id, u);
				send(from, packet(RESP_LOGIN, o("code", 0, "user_id", id).toString(), 0, id, false));
				return;
			}
			case KEEP_ALIVE: {
				User u = online.get(fromId);
				if (u == null) {
					unlogined(from, fromId);
				} else {
					u.addr = from;
					send(from, packet(RESP_KEEP_ALIVE, "{}", 0, fromId, false));
				}
				return;
			}
			case LOGOUT:
				online.remove(fromId);
				return;
			case DATA_RCV:
				pending.remove(content);
				return;
			case COMM_DATA:
			case CMD_NEW: {
				User u = online.get(fromId);
				if (u == null) {
					unlogined(from, fromId);
					return;
				}
				u.addr = from;
				String fp = s(p, "fp");
				if (p.has("QoS") && p.get("QoS").getAsBoolean() && !fp.isEmpty()) {
					send(from, packet(DATA_RCV, fp, 0, fromId, false));
					if (seen.containsKey(fp)) return;
					seen.put(fp, System.currentTimeMillis());
					if (seen.size() > 2000) {
						Iterator<String> it = seen.keySet().iterator();
						it.next();
						it.remove();
					}
				}
				int to = i(p, "to");
				if (type == CMD_NEW) {
					cloudTalk(u, to, obj(content));
				} else if (to == 0 || isGateway(to)) {
					gateway(u, to, content);
				} else {
					relay(p, to);
				}
				return;
			}
			default:
				System.out.println("ImServer: packet type " + type + " ignored");
		}
	}

	private void unlogined(SocketAddress to, int id) {
		send(to, packet(RESP_ERROR, o("errorCode", 301, "errorMsg", "unlogined").toString(), 0, id, false));
	}

	private void relay(JsonObject p, int to) {
		User t = online.get(to);
		if (t == null) {
			System.out.println("ImServer: user " + to + " offline, packet dropped");
			return;
		}
		JsonObject q = p.deepCopy();
		q.addProperty("fp", UUID.randomUUID().toString());
		sendQoS(t, q);
	}

	static JsonObject packet(int type, String content, int from, int to, boolean qos) {
		JsonObject p = new JsonObject();
		p.addProperty("type", type);
		p.addProperty("dataContent", content);
		p.addProperty("fp", UUID.randomUUID().toString());
		p.addProperty("QoS", qos);
		p.addProperty("from", from);
		p.addProperty("to", to);
		return p;
	}

	private void send(SocketAddress to, JsonObject p) {
		byte[] b = p.toString().getBytes(StandardCharsets.UTF_8);
		try {
			udp.send(new DatagramPacket(b, b.length, to));
		} catch (IOException e) {
			System.out.println("ImServer: send failed: " + e);
		}
	}

	/** Sends with acknowledgement: again every 3 s, two times at most, until the receiver acks the fp. */
	private void sendQoS(User u, JsonObject p) {
		p.addProperty("QoS", true);
		Pending q = new Pending();
		q.packet = p;
		q.to = u.addr;
		pending.put(s(p, "fp"), q);
		send(u.addr, p);
	}

	private synchronized void resend() {
		for (Iterator<Pending> it = pending.values().iterator(); it.hasNext(); ) {
			Pending q = it.next();
			if (++q.tries > 2) {
				it.remove();
			} else {
				send(q.to, q.packet);
			}
		}
	}

	private User userByName(String name) {
		Integer id = ids.get(name);
		return id == null ? null : online.get(id);
	}

	// ------------------------------------------------------------------ cloud talk

	private void cloudTalk(User u, int to, JsonObject m) {
		if (m == null) return;
		int cmd = i(m, "cmd");
		if (cmd == 40) {
			String phone = s(m, "phone");
			houses.removeIf(h -> s(h, "phone").equals(phone));
			houses.add(o("phone", phone, "areaid", s(m, "areaid"), "addr", s(m, "addr")));
			int status = authStatus.getOrDefault(phone, 1);
			if (status >= 0) sendQoS(u, packet(CMD_NEW, o("cmd", 40, "status", status).toString(), 0, u.id, true));
			return;
		}
		Call c = bySessid(i(m, "sessid"));
		if (cmd == 37) {
			JsonObject r = o("cmd", 37, "sessid", i(m, "sessid"));
			if (c != null) {
				c.phoneStatus = i(m, "status");
				if (c.phoneStatus == 4) end(c);
				JsonObject zcall = o("status", c.doorStatus, "utimestamp", System.currentTimeMillis(), "actions", c.doorActions.deepCopy());
				JsonArray bcall = new JsonArray();
				bcall.add(o("status", c.phoneStatus, "utimestamp", System.currentTimeMillis(), "actions", c.phoneActions.deepCopy()));
				JsonObject tq = new JsonObject();
				tq.add("zcall", zcall);
				tq.add("bcall", bcall);
				r.add("talkqueue", tq);
			}
			send(u.addr, packet(CMD_NEW, r.toString(), 0, u.id, false));
			return;
		}
		if (cmd == 38) {
			int action = i(m, "action"), status = i(m, "status");
			if (c != null) c.phoneActions.add(o("action", action, "status", status));
			if (to == DOOR_ID && c != null) {
				if (action == 3 && status == 1) c.ringing = true;
				if (action == 4 && status == 1 && !c.ended) {
					c.imAnswered = true;
					c.doorStatus = 2;
					c.doorActions.add(o("action", 4, "status", 1));
					sendQoS(u, packet(CMD_NEW, o("cmd", 38, "status", 1, "action", 4, "sessid", c.sessid, "ternid", DOOR_ID).toString(), DOOR_ID, u.id, true));
				}
			} else if (to == 0) {
				sendQoS(u, packet(CMD_NEW, o("cmd", 38, "status", 1, "action", action, "sessid", i(m, "sessid")).toString(), 0, u.id, true));
			}
			return;
		}
		System.out.println("ImServer: cloud-talk cmd " + cmd + " ignored");
	}

	private Call bySessid(int sessid) {
		for (Call c : calls.values()) if (c.sessid == sessid) return c;
		return null;
	}

	private void end(Call c) {
		c.ended = true;
		c.doorStatus = 4;
	}

	/** The door station calls a phone: a new call, cmd 36 when the phone is signed in; returns the push extras. */
	private synchronized JsonObject placeCall(String mobile, String areaId, String doorCode) {
		Call c = new Call();
		c.sessid = nextSess++;
		c.msgId = String.valueOf(c.sessid);
		c.chatRoom = String.valueOf(c.sessid);
		c.mobile = mobile;
		c.areaId = areaId;
		c.doorCode = doorCode;
		c.pushTime = System.currentTimeMillis() / 1000;
		calls.put(c.msgId, c);
		User u = userByName(mobile);
		if (u != null) {
			sendQoS(u, packet(CMD_NEW, o("cmd", 36, "areaid", areaId, "addr", doorCode, "mcallname", "门口机", "sessid", c.sessid,
					"timestamp", System.currentTimeMillis(), "zcternid", DOOR_ID, "hxacount", "door" + DOOR_ID).toString(), DOOR_ID, u.id, true));
		}
		return extras(c);
	}

	private static JsonObject extras(Call c) {
		return o("type", "1", "msg_id", c.msgId, "push_time", String.valueOf(c.pushTime), "area_id", c.areaId,
				"door_code", c.doorCode, "chat_room", c.chatRoom, "from_addr", c.doorCode, "chat_type", "1",
				"channel_profile", "0", "peerId", "door" + DOOR_ID);
	}

	// ------------------------------------------------------------------ gateway

	private boolean isGateway(int id) {
		if (id == DOOR_ID || online.containsKey(id)) return false;
		Object mac = smartApi("macOf", new Class<?>[]{int.class}, id);
		return mac != null || (smartApiMissing() && id >= 9000);
	}

	private void gateway(User u, int gwId, String content) {
		JsonObject base = obj(content);
		String iso = base == null ? content : s(base, "data");
		String[] f = new String[8];
		String order = isoDecode(iso, f);
		if (order == null) {
			System.out.println("ImServer: gateway got no ISO text: " + content);
			return;
		}
		order = order.toUpperCase();
		gatewayLog.add(gwId + " " + order + " " + iso);
		Object gwMac = gwId == 0 ? null : smartApiMissing() ? "GW" + gwId : smartApi("macOf", new Class<?>[]{int.class}, gwId);
		String mac = gwMac == null ? null : gwMac.toString();
		String answer = null;
		switch (order) {
			case "0A":
			case "0B":
			case "11": {
				String m = f[0] != null ? f[0] : mac;
				smartApi("setArming", new Class<?>[]{String.class, int.class}, m, order.equals("0A") ? 1 : 2);
				answer = isoEncode(order, "1");
				break;
			}
			case "0D": { // [0] names the unit by MAC or, sent to 0, by its IM session id
				String m = f[0] != null ? f[0] : mac;
				if (m != null && m.matches("\\d+")) m = String.valueOf(smartApi("macOf", new Class<?>[]{int.class}, Integer.parseInt(m)));
				Object st = smartApi("arming", new Class<?>[]{String.class}, m);
				if (st instanceof Integer && (Integer) st == 3) answer = isoEncode(order, "客厅");
				break;
			}
			case "0C": {
				String m = f[0], account = f[1];
				if (m != null && account != null && m.matches("\\d{11}") && !account.matches("\\d{11}")) {
					m = f[1];
					account = f[0];
				}
				if (m == null || m.isEmpty()) {
					answer = isoEncode(order, "0", null, "设备地址为空");
				} else {
					smartApi("bind", new Class<?>[]{String.class, String.class, String.class, String.class}, account, m, f[2], f[3]);
					answer = isoEncode(order, "1", null, "绑定成功");
				}
				break;
			}
			case "12": {
				Object ok = smartApi("unbind", new Class<?>[]{String.class}, f[1]);
				answer = isoEncode(order, Boolean.FALSE.equals(ok) ? "0" : "1");
				break;
			}
			case "0F":
			case "20":
				answer = isoEncode(order, "1");
				break;
			case "28": { // IMHandler.sendZigDeviceControl: [0]=name, [1]=type, [2]=devid, [3]=target status
				int status = f[3] == null ? 0 : Integer.parseInt(f[3]);
				Object t = smartApi("setZigbee", new Class<?>[]{String.class, int.class}, f[2], status);
				int type = t instanceof Integer ? (Integer) t : (smartApiMissing() ? 0 : -1);
				String third = f[2];
				if (type == 5) {
					third = Base64.getEncoder().encodeToString(o("id", f[2], "elect", "0.5", "power", status == 1 ? "12" : "0")
							.toString().getBytes(StandardCharsets.UTF_8));
				}
				// a dimmer (type 20) set to a level (> 1) answers with that level as its state
				String state = type < 0 ? "0" : type == 20 && status > 1 ? String.valueOf(status) : "1";
				answer = isoEncode(order, state, String.valueOf(Math.max(type, 0)), third);
				break;
			}
			case "2A": {
				List<JsonObject> devs = appliances.computeIfAbsent(gwId, k -> seedAppliances());
				if ("9527".equals(f[0]) && f[1] == null) {
					JsonObject list = new JsonObject();
					JsonArray arr = new JsonArray();
					for (JsonObject d : devs) arr.add(d.deepCopy());
					list.add("devList", arr);
					list.addProperty("isLast", true);
					answer = o("cmd", "RTN_DEVICE_LIST", "data", list.toString()).toString();
				} else if ("7".equals(f[0])) { // main switch: [3] = 1 on, 0 off
					for (JsonObject d : devs) d.addProperty("isPowerOn", "1".equals(f[3]));
					answer = isoEncode(order, "1", "7", "0", f[3], "ok");
				} else { // [0] panel 4 air / 5 fresh air / 6 floor heating, [1] addresses, [2] op, [3] values ('|' apart)
					int type = "4".equals(f[0]) ? 1 : "5".equals(f[0]) ? 2 : "6".equals(f[0]) ? 3 : 0, op = f[2] == null ? 0 : Integer.parseInt(f[2]);
					List<String> ids = Arrays.asList((f[1] == null ? "" : f[1]).split("[|;,]"));
					String[] values = (f[3] == null ? "" : f[3]).split("\\|");
					// op 2.. sets a value (air: temperature, speed, mode; fresh air: speed; floor heating: temperature, frost guard)
					String[] keys = (type == 1 ? "set_temp,air_speed,air_mode" : type == 2 ? "xf_speed" : "set_temp,fd_mode").split(",");
					String[] pushes = {"", "PUSH_AIR_STATE", "PUSH_XF_STATE", "PUSH_DN_STATE"};
					List<String> done = new ArrayList<>();
					for (JsonObject d : devs) {
						int k = ids.indexOf(s(d, "dev_addr"));
						if (i(d, "type") != type || (k < 0 && !ids.contains("0"))) continue;
						String v = values[Math.max(0, Math.min(k, values.length - 1))];
						String key = op >= 2 && op - 2 < keys.length ? keys[op - 2] : null;
						if (op == 1) d.addProperty("isPowerOn", "1".equals(v));
						else if ("fd_mode".equals(key)) d.addProperty(key, "1".equals(v));
						else if (key != null) d.addProperty(key, Integer.parseInt(v));
						if (op != 1) reply(u, gwId, o("cmd", pushes[type], "data", d.toString()).toString()); // the state, as the panel reports it
						done.add(type + "_" + s(d, "dev_addr"));
					}
					if (op == 1) answer = isoEncode(order, done.isEmpty() ? "0" : "1", f[0], String.join(";", done), values[0], "ok");
				}
				break;
			}
			case "29": {
				Object st = mac == null ? null : smartApi("arming", new Class<?>[]{String.class}, mac);
				answer = isoEncode(order, "1", "29", String.valueOf(st instanceof Integer && (Integer) st > 0 ? st : 2), "1");
				break;
			}
			case "1E":
				answer = isoEncode(order, "1", f[1] == null ? "0" : f[1]);
				break;
			default:
				break;
		}
		if (answer != null) reply(u, gwId, answer);
	}

	private void reply(User u, int gwId, String answer) {
		JsonObject sub = o("data", answer, "send_type", "6", "oem", "11");
		sendQoS(u, packet(COMM_DATA, sub.toString(), gwId, u.id, true));
	}

	private static List<JsonObject> seedAppliances() {
		List<JsonObject> l = new ArrayList<>();
		l.add(o("type", 1, "dev_addr", "A001", "dev_name", "客厅空调", "isOnline", true, "isPowerOn", false, "isDelete", false,
				"indoor_temp", 27, "set_temp", 26));
		l.add(o("type", 2, "dev_addr", "X001", "dev_name", "新风", "isOnline", true, "isPowerOn", false, "isDelete", false));
		l.add(o("type", 3, "dev_addr", "H001", "dev_name", "地暖", "isOnline", true, "isPowerOn", false, "isDelete", false,
				"indoor_temp", 18, "set_temp", 22));
		l.add(o("type", 3, "dev_addr", "H002", "dev_name", "卧室地暖", "isOnline", true, "isPowerOn", false, "isDelete", false,
				"indoor_temp", 17, "set_temp", 20));
		return l;
	}

	/** The ISO text of ISO8583SendModel: fields 0.. in order, a null or empty one left out. */
	static String isoEncode(String order, String... fields) {
		StringBuilder bits = new StringBuilder(), body = new StringBuilder();
		for (int k = 0; k < 8; k++) {
			String v = k < fields.length ? fields[k] : null;
			if (v == null || v.isEmpty()) {
				bits.append('0');
			} else {
				bits.append('1');
				body.append(hex2(v.length())).append(v);
			}
		}
		return hex2(6 + body.length()) + order + hex2(Integer.parseInt(bits.toString(), 2)) + body;
	}

	/** Reads the fields of an ISO text into f (by index); returns the order, or null when it is no ISO text. */
	static String isoDecode(String iso, String[] f) {
		try {
			String order = iso.substring(2, 4);
			int bitmap = Integer.parseInt(iso.substring(4, 6), 16);
			int pos = 6;
			for (int k = 0; k < 8; k++) {
				if ((bitmap & (0x80 >> k)) == 0) continue;
				int len = Integer.parseInt(iso.substring(pos, pos + 2), 16);
				f[k] = iso.substring(pos + 2, pos + 2 + len);
				pos += 2 + len;
			}
			return order;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String hex2(int n) {
		String h = Integer.toHexString(n);
		return h.length() < 2 ? "0" + h : h;
	}

	private static boolean smartApiMissing() {
		try {
			Class.forName("SmartApi");
			return false;
		} catch (ClassNotFoundException e) {
			return true;
		}
	}

	/** Calls a public static method of SmartApi (the indoor-unit table of the web API stand-in); null without it. */
	private static Object smartApi(String name, Class<?>[] types, Object... args) {
		try {
			Method m = Class.forName("SmartApi").getMethod(name, types);
			return m.invoke(null, args);
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith("/api/OpenCloudTalk/") && !path.startsWith("/api/AliPush/") && !path.startsWith("/api/Acount/ReceivedCall")
				&& !path.startsWith("/stub/im/")) {
			forward(ex);
			return;
		}
		Map<String, String> q = new HashMap<>();
		params(ex.getRequestURI().getRawQuery(), q);
		params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
		String out;
		try {
			synchronized (this) {
				out = talk(path, q).toString();
			}
		} catch (RuntimeException e) {
			out = o("error", "500", "error_description", String.valueOf(e)).toString();
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private JsonElement talk(String path, Map<String, String> q) {
		String mobile = q.getOrDefault("mobile", "");
		if (path.startsWith("/api/OpenCloudTalk/CheckMobileCode")) {
			if (!ids.containsKey(mobile)) return o("error", "404", "error_description", "号码未开通云对讲");
			return o("error", "200", "data", arr(o("uid", mobile)));
		}
		if (path.startsWith("/api/OpenCloudTalk/CheckHouseCode")) {
			JsonArray data = new JsonArray();
			String door = q.getOrDefault("door_code", "");
			for (JsonObject h : houses) {
				String addr = s(h, "addr");
				if (s(h, "areaid").equals(q.get("area_id")) && !door.isEmpty() && (addr.equals(door) || addr.contains(door))) {
					data.add(o("uid", s(h, "phone")));
				}
			}
			if (data.size() == 0) return o("error", "404", "error_description", "房号无人开通云对讲");
			return o("error", "200", "data", data, "room_id", door);
		}
		if (path.startsWith("/api/OpenCloudTalk/GetAccessToken")) {
			String ch = q.getOrDefault("_channelName", "");
			if (ch.isEmpty()) return o("error", "400", "error_description", "频道为空");
			return o("error", "200", "data", o("token", "token-" + ch, "channel", ch));
		}
		if (path.startsWith("/api/Acount/ReceivedCall")) {
			Call c = calls.get(q.getOrDefault("msg_id", ""));
			if (c == null || c.ended) return o("error", "404", "error_description", "呼叫不存在或已结束");
			c.httpAnswered = true;
			return o("error", "200");
		}
		if (path.startsWith("/api/AliPush/PushToDevice")) {
			JsonObject p = new JsonObject();
			for (Map.Entry<String, String> e : q.entrySet()) p.addProperty(e.getKey(), e.getValue());
			p.addProperty("path", path);
			pushes.add(p);
			return o("error", "200");
		}
		if (path.startsWith("/api/AliPush/NoticePushResult")) {
			String target = q.getOrDefault("targetValue", ""), msgId = q.getOrDefault("msg_id", "");
			Call found = null;
			for (Call c : calls.values()) {
				if (!c.mobile.equals(target)) continue;
				if (msgId.isEmpty() ? !c.ended && !c.httpAnswered && !c.imAnswered : c.msgId.equals(msgId)) found = c;
			}
			if (found == null) return o("error", "404", "error_description", "没有待接的呼叫");
			JsonObject ext = extras(found);
			ext.remove("type");
			// An ended call reads as an old one, so the app does not answer it.
			long serverTime = found.ended ? found.pushTime + 3600 : System.currentTimeMillis() / 1000;
			return o("error", "200", "data", o("server_time", serverTime, "ext_parameters", ext));
		}
		if (path.equals("/stub/im/call")) {
			return placeCall(mobile, q.getOrDefault("area_id", "101"), q.getOrDefault("door_code", "0101020300"));
		}
		if (path.equals("/stub/im/hangup")) {
			Call c = calls.get(q.getOrDefault("msg_id", ""));
			if (c == null) return o("error", "404");
			end(c);
			return o("error", "200");
		}
		if (path.equals("/stub/im/auth")) {
			authStatus.put(q.getOrDefault("phone", ""), Integer.parseInt(q.getOrDefault("status", "1")));
			return o("error", "200");
		}
		if (path.equals("/stub/im/drop")) {
			Integer id = ids.get(q.getOrDefault("name", ""));
			if (id != null) online.remove(id);
			return o("error", id == null ? "404" : "200");
		}
		if (path.equals("/stub/im/state")) return state();
		return o("error", "404", "error_description", "unknown path " + path);
	}

	private JsonObject state() {
		JsonArray users = new JsonArray();
		for (Map.Entry<String, Integer> e : ids.entrySet()) {
			users.add(o("name", e.getKey(), "id", e.getValue(), "online", online.containsKey(e.getValue())));
		}
		JsonArray cs = new JsonArray();
		for (Call c : calls.values()) {
			cs.add(o("msg_id", c.msgId, "sessid", c.sessid, "mobile", c.mobile, "chat_room", c.chatRoom, "ringing", c.ringing,
					"imAnswered", c.imAnswered, "httpAnswered", c.httpAnswered, "ended", c.ended, "doorStatus", c.doorStatus,
					"phoneStatus", c.phoneStatus));
		}
		JsonArray hs = new JsonArray();
		for (JsonObject h : houses) hs.add(h.deepCopy());
		JsonArray ps = new JsonArray();
		for (JsonObject p : pushes) ps.add(p.deepCopy());
		JsonArray gl = new JsonArray();
		for (String g : gatewayLog) gl.add(g);
		return o("users", users, "calls", cs, "houses", hs, "pushes", ps, "gateway", gl);
	}

	private void forward(HttpExchange ex) throws IOException {
		String target = opt.get("forward");
		int code = 404;
		byte[] body = "{\"error\":\"404\"}".getBytes(StandardCharsets.UTF_8);
		if (!target.isEmpty()) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + target + ex.getRequestURI()).openConnection();
			c.setRequestMethod(ex.getRequestMethod());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null) c.setRequestProperty("Content-Type", ct);
			byte[] in = readAll(ex.getRequestBody());
			if (in.length > 0) {
				c.setDoOutput(true);
				c.getOutputStream().write(in);
			}
			code = c.getResponseCode();
			InputStream is = code < 400 ? c.getInputStream() : c.getErrorStream();
			body = is == null ? new byte[0] : readAll(is);
			String rt = c.getContentType();
			if (rt != null) ex.getResponseHeaders().set("Content-Type", rt);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void params(String s, Map<String, String> into) {
		if (s == null || s.isEmpty() || s.startsWith("{")) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq <= 0) continue;
			try {
				into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ JSON helpers

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			Object v = kv[k + 1];
			String key = (String) kv[k];
			if (v instanceof JsonElement) o.add(key, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(key, (Number) v);
			else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
			else if (v != null) o.addProperty(key, String.valueOf(v));
		}
		return o;
	}

	private static JsonArray arr(JsonElement... es) {
		JsonArray a = new JsonArray();
		for (JsonElement e : es) a.add(e);
		return a;
	}

	private static JsonObject obj(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String s(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static int i(JsonObject o, String k) {
		try {
			return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
