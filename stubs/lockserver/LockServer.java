/*
 * Stand-in for the lock / cloud server (UDP 11050) that the app talks to through CdiNetCloudListener and the
 * com.taldera.unlock handlers (a test/run server, not app code; plain JDK, no package).
 *
 * Packets are "CLOUDSVR" packets as CloudBasePack writes them: a 42-byte header (8-byte identifier, then Cmd,
 * Type, Vers, PackBodyLen, SendId as little-endian shorts, 4-byte IP, 2-byte port, 8-byte verify code, 10-byte
 * charset), then the body; strings are zero-padded fixed-width fields (names in GB2312). Every reply goes back to
 * the packet's source address and port with the request's Cmd; its Type is the result (2 = success, other codes
 * as ErrorListing names them), and its body has the layout the app's reply parser for that Cmd reads:
 *   121 open lock (SDK and old form) -> 2 when the mobile's rights in that community name the door, else 55
 *   140 rights (SDK) -> 2 with door list (unlock type 15/16) or QR fields (17); 58 while applied; 62 without rights
 *   138 apply for rights -> 2 (now "applied"), 59 when already applied or granted, 64 for an unknown community
 *   139 withdraw the application -> 2, or 62 when there is none
 *   111 rights (old download) -> 2 (51 in QR mode) with the door list, 3 without rights
 *   115 action-log upload -> 2 echoing the package number;  143 action upload (SDK) -> 2
 *   122 property-centre alerts -> 2 with the alerts of that community (or all), 0 packages when none
 *   313 picture sync to the door stations -> result 1 ("ok") when the mobile holds rights in that community, else 0
 *   114 feedback, 120 door state, 137 cancel registration -> 2
 *   116 pre-registration -> result 10, stored by IMEI;  117 pre-registration status -> 11 when stored, else 10
 *   112/113 community name/info, 135 community list -> 2 with the community and house of the IMEI's
 *   pre-registration, 3 without one;  136 rights table -> 2 with that house while its mobile holds rights, else 3
 * Registration (Verify.verifyOnLine, UDP 10234 on the same host): always refused; the answer to the sender's port
 * 10235 carries no registration flag, so the app stores no key.
 * The first packet from a new client address is followed by a cmd 2 type 10 push of the area name.
 * Rights are kept in memory per mobile and community: granted (the default for mobiles in --granted), applied
 * (after 138; turns granted after --approveAfter seconds, never when negative) or none (after 139; always in a
 * community not in --community). Granted rights name the doors of their community (--doors).
 *
 * Start: java -cp <dir> LockServer [--host=127.0.0.2] [--port=11050] [--mode=16] [--granted=*]
 *        [--approveAfter=5] [--unlockId=LK1001] [--doors=101/1:南门,101/2:北门,101/3:1栋1单元,101/4:地下车库,102/1:东门,102/2:西门,103/1:正门]
 *        [--expDate=2099-12-31] [--community=101:阳光花园,102:翠湖苑:15,103:锦绣家园:17] [--areaName=阳光花园] [--alerts=101:物业中心]
 * --community lists id:name[:unlock mode] (the mode defaults to --mode); --doors lists community/door:name.
 * --granted is "*" (every mobile) or a comma list of mobiles ("" = nobody). --alerts is a comma list of
 * communityId:centreName. The app binds UDP 11050 on all addresses itself, so on one machine this server needs an
 * address of its own (127.0.0.2 by default) with the app's lock-server setting pointing at it.
 */

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LockServer {
	static final Charset GB = Charset.forName("GB2312");
	static final int HEADER = 42;

	final Map<String, String> opt = new HashMap<>();
	/** community id -> {name, unlock mode}; community id -> (door id -> door name). */
	final Map<String, String[]> communities = new LinkedHashMap<>();
	final Map<String, LinkedHashMap<String, String>> doors = new HashMap<>();
	/** Pre-registrations (116) by IMEI: name, mobile, build, unit, floor, room, memo, community. */
	final Map<String, String[]> preRegs = new HashMap<>();
	final Map<String, String> alerts = new LinkedHashMap<>();
	final Set<String> grantedMobiles = new HashSet<>();
	boolean grantAll;
	/** "mobile|community" -> "granted" / "applied:<millis>" / "none". */
	final Map<String, String> rights = new HashMap<>();
	final Set<SocketAddress> clients = new HashSet<>();
	DatagramSocket socket;

	/** The licence registration stand-in: every request on port 10234 is answered with a refusal. */
	void refuseRegistrations() throws Exception {
		final DatagramSocket reg = new DatagramSocket(new InetSocketAddress(opt.get("host"), 10234));
		Thread t = new Thread(() -> {
			byte[] buf = new byte[1024];
			byte[] no = "REFUSED\0".getBytes(GB);
			while (true) {
				try {
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					reg.receive(in);
					System.out.println("LockServer: registration refused for " + in.getAddress());
					reg.send(new DatagramPacket(no, no.length, new InetSocketAddress(in.getAddress(), 10235)));
				} catch (Exception e) {
					return;
				}
			}
		}, "LockServer-registration");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		LockServer s = new LockServer();
		s.opt.put("host", "127.0.0.2");
		s.opt.put("port", "11050");
		s.opt.put("mode", "16");
		s.opt.put("granted", "*");
		s.opt.put("approveAfter", "5");
		s.opt.put("unlockId", "LK1001");
		s.opt.put("doors", "101/1:南门,101/2:北门,101/3:1栋1单元,101/4:地下车库,102/1:东门,102/2:西门,103/1:正门");
		s.opt.put("expDate", "2099-12-31");
		s.opt.put("community", "101:阳光花园,102:翠湖苑:15,103:锦绣家园:17");
		s.opt.put("areaName", "阳光花园");
		s.opt.put("alerts", "");
		for (String a : args) {
			int eq = a.indexOf('=');
			if (a.startsWith("--") && eq > 2) s.opt.put(a.substring(2, eq), a.substring(eq + 1));
		}
		s.run();
	}

	void run() throws Exception {
		refuseRegistrations();
		for (String c : opt.get("community").split(",")) {
			String[] p = c.split(":");
			if (p[0].trim().length() > 0)
				communities.put(p[0].trim(), new String[] { p.length > 1 ? p[1].trim() : p[0].trim(), p.length > 2 ? p[2].trim() : opt.get("mode") });
		}
		for (String d : opt.get("doors").split(",")) {
			String[] p = d.split(":", 2), k = p[0].split("/", 2);
			if (k.length == 2) doors.computeIfAbsent(k[0].trim(), x -> new LinkedHashMap<>()).put(k[1].trim(), p.length > 1 ? p[1].trim() : k[1]);
		}
		for (String a : opt.get("alerts").split(",")) {
			String[] p = a.split(":", 2);
			if (p[0].trim().length() > 0) alerts.put(p[0].trim(), p.length > 1 ? p[1].trim() : "");
		}
		grantAll = opt.get("granted").trim().equals("*");
		for (String m : opt.get("granted").split(",")) if (m.trim().length() > 0) grantedMobiles.add(m.trim());
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(opt.get("host"), Integer.parseInt(opt.get("port"))));
		log("listening on " + socket.getLocalSocketAddress() + " mode " + opt.get("mode") + " doors " + doors);
		byte[] buf = new byte[65535];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			socket.receive(p);
			try {
				handle(p);
			} catch (Exception e) {
				log("bad packet from " + p.getSocketAddress() + ": " + e);
			}
		}
	}

	void handle(DatagramPacket p) throws Exception {
		ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
		if (p.getLength() < HEADER || !str(in, 8).equals("CLOUDSVR")) return;
		int cmd = in.getShort(), type = in.getShort();
		in.position(HEADER);
		SocketAddress to = p.getSocketAddress();
		if (type != 1) return; // only requests are answered
		Out o = new Out();
		int rt;
		switch (cmd) {
		case 121: { // imei/mobile 20, mac/mobile 20, mobile 20, oem, community 20, door 20
			skip(in, 40);
			String mobile = gb(in, 20);
			in.getShort();
			String cid = str(in, 20), door = str(in, 20);
			rt = state(mobile, cid).equals("granted") && doorsOf(cid).containsKey(door) ? 2 : 55;
			log("open lock community=" + cid + " door=" + door + " mobile=" + mobile + " -> " + rt);
			break;
		}
		case 140: { // token 16, phone 20, community 20, shareTime
			skip(in, 16);
			String mobile = str(in, 20), cid = str(in, 20);
			int share = in.remaining() >= 2 ? in.getShort() : 0;
			String st = state(mobile, cid);
			rt = st.equals("granted") ? 2 : st.equals("applied") ? 58 : 62;
			log("rights mobile=" + mobile + " community=" + cid + " -> " + rt);
			if (rt == 2) {
				sendRights140(to, mobile, cid, share);
				return;
			}
			o.s(1).s(1).s(0).s(0).str("", 20);
			break;
		}
		case 138: { // token 16, mobile 20, name 20, build/unit/floor/room 10 each, area 20, memo 40, n, contacts
			skip(in, 16);
			String mobile = str(in, 20), name = gb(in, 20), house = str(in, 10) + "-" + str(in, 10) + "-"
					+ str(in, 10) + "-" + str(in, 10), cid = str(in, 20), memo = gb(in, 40);
			List<String> contacts = new ArrayList<>();
			for (int i = 0, n = in.remaining() >= 2 ? in.getShort() : 0; i < n && in.remaining() >= 40; i++)
				contacts.add(gb(in, 20) + "/" + str(in, 20));
			String st = state(mobile, cid);
			rt = !communities.containsKey(cid) ? 64 : st.equals("none") ? 2 : 59;
			if (rt == 2) rights.put(mobile + "|" + cid, "applied:" + System.currentTimeMillis());
			log("apply mobile=" + mobile + " name=" + name + " house=" + house + " community=" + cid + " memo=" + memo
					+ " contacts=" + contacts + " -> " + rt);
			break;
		}
		case 139: { // token 16, mobile 20, area 20
			skip(in, 16);
			String mobile = str(in, 20), cid = str(in, 20);
			rt = state(mobile, cid).equals("none") ? 62 : 2;
			rights.put(mobile + "|" + cid, "none");
			log("withdraw mobile=" + mobile + " community=" + cid + " -> " + rt);
			break;
		}
		case 111: { // imei slot (carries the mobile) 20, mac 20, rights version 20, oem, community 20
			String mobile = str(in, 20);
			skip(in, 20);
			String ver = str(in, 20);
			in.getShort();
			String cid = str(in, 20);
			boolean ok = state(mobile, cid).equals("granted");
			rt = !ok ? 3 : mode(cid) == 17 ? 51 : 2;
			log("rights (old) mobile=" + mobile + " community=" + cid + " version=" + ver + " -> " + rt);
			if (ok) {
				o.s(1).s(1).s(doorsOf(cid).size()).str(cid, 20).str(opt.get("unlockId"), 20).str(ver, 20).str(mode(cid) + "", 10);
				for (Map.Entry<String, String> d : doorsOf(cid).entrySet())
					o.str(d.getKey(), 20).str(opt.get("expDate"), 20).s(1).gb(d.getValue(), 40);
			}
			break;
		}
		case 115: { // device 20, package no, record count, mobile 20, records of action/result/time 20 each
			String dev = str(in, 20);
			int pkg = in.getShort() & 0xFFFF, n = in.getShort();
			String mobile = str(in, 20);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n && in.remaining() >= 60; i++)
				sb.append(" [").append(gb(in, 20)).append(',').append(gb(in, 20)).append(',').append(str(in, 20)).append(']');
			rt = 2;
			o.str(dev, 20).s(pkg);
			log("action log device=" + dev + " mobile=" + mobile + " package=" + pkg + " records=" + n + sb);
			break;
		}
		case 143: { // mobile 20, community 20, action 20, 1, version 20
			String mobile = str(in, 20), cid = str(in, 20), act = str(in, 20);
			rt = 2;
			log("action mobile=" + mobile + " community=" + cid + " action=" + act);
			break;
		}
		case 122: { // community 20
			String cid = str(in, 20);
			List<String[]> hit = new ArrayList<>();
			for (Map.Entry<String, String> a : alerts.entrySet())
				if (cid.isEmpty() || a.getKey().equals(cid)) hit.add(new String[] { a.getKey(), a.getValue() });
			rt = 2;
			if (hit.isEmpty()) o.s(0).s(0).s(0);
			else {
				o.s(1).s(1).s(hit.size());
				for (String[] a : hit) o.str(a[0], 20).gb(a[1], 20);
			}
			log("centre alerts community=" + (cid.isEmpty() ? "(all)" : cid) + " -> " + hit.size());
			break;
		}
		case 313: { // community 20, mobile 11, door 20, picture list
			String cid = str(in, 20), mobile = str(in, 11), door = str(in, 20);
			String pics = new String(in.array(), in.position(), in.remaining(), GB).trim();
			boolean ok = state(mobile, cid).equals("granted");
			rt = 2;
			o.str(ok ? "ok" : "no rights", 20).s(ok ? 1 : 0);
			log("picture sync community=" + cid + " door=" + (door.isEmpty() ? "(all)" : door) + " mobile=" + mobile
					+ " pictures=" + pics + " -> " + ok);
			break;
		}
		case 114: { // token 20, text 400, imei 20
			skip(in, 20);
			rt = 2;
			log("feedback: " + gb(in, 400));
			break;
		}
		case 116: { // pre-registration (old form): imei 20, terminal, name 20, mobile 20, build/unit/floor/room 10 each, memo 20, community 20
			String imei = str(in, 20);
			in.getShort();
			String[] r = { gb(in, 20), str(in, 20), gb(in, 10), str(in, 10), str(in, 10), str(in, 10), gb(in, 20), str(in, 20) };
			preRegs.put(imei, r);
			rt = 2;
			o.str(imei, 20).s(10).gb("", 40).s(0);
			log("pre-registration imei=" + imei + " name=" + r[0] + " mobile=" + r[1] + " community=" + r[7] + " -> 10");
			break;
		}
		case 117: { // pre-registration status: imei 20
			String imei = str(in, 20);
			rt = 2;
			o.str(imei, 20).s(preRegs.containsKey(imei) ? 11 : 10).gb("", 40);
			log("pre-registration status imei=" + imei + " -> " + (preRegs.containsKey(imei) ? 11 : 10));
			break;
		}
		case 112: // community name, community info: imei 20, mac 20
		case 113:
		case 135: // community list: imei 20
		case 136: { // rights table: imei 20
			String imei = str(in, 20), mac = cmd < 114 ? str(in, 20) : "";
			String[] r = preRegs.get(imei), c = r == null ? null : communities.get(r[7]);
			rt = c == null || cmd == 136 && !state(r[1], r[7]).equals("granted") ? 3 : 2;
			log("cmd " + cmd + " imei=" + imei + " -> " + (rt == 2 ? "community " + r[7] : "none"));
			if (rt == 3) break;
			if (cmd == 112)
				o.str(imei, 20).str(mac, 20).s(0).s(11).str(r[7], 20).gb(c[0], 20).gb(c[0], 10).str("", 40).gb(r[0], 20)
						.str(opt.get("expDate"), 20).str(r[1], 20).gb("", 20).s(0).str("", 20).s(Integer.parseInt(c[1]));
			else if (cmd == 113)
				o.str(imei, 20).str(mac, 20).s(11).str(r[7], 20).str("", 40).gb(r[2], 10).str(r[3], 10).str(r[4], 10).str(r[5], 10);
			else if (cmd == 135)
				o.s(1).s(1).s(1).str(imei, 20).str("", 20).str(r[7], 20).gb(c[0], 20).gb(c[0], 10).str("", 40).gb(r[0], 20)
						.gb(r[2], 10).str(r[3], 10).str(r[4], 10).str(r[5], 10).str(opt.get("expDate"), 20).str(r[1], 20).s(1)
						.str("", 20).s(11).s(Integer.parseInt(c[1]));
			else
				o.s(1).s(1).s(1).str(r[7], 20).str(r[1], 20).str(r[4], 20).str(r[5], 20)
						.gb(c[0] + r[2] + "-" + r[3] + "-" + r[4] + "-" + r[5], 40).str(opt.get("unlockId"), 20).s(1).s(0);
			break;
		}
		case 120:
		case 137:
			rt = 2;
			log("cmd " + cmd + " -> 2");
			break;
		default:
			log("cmd " + cmd + " not answered");
			return;
		}
		send(to, cmd, rt, o.bytes());
		if (clients.add(to)) send(to, 2, 10, new Out().gb(opt.get("areaName"), 20).s(0).bytes());
	}

	/** Rights reply of cmd 140: door lists of up to 15 records per packet, or the QR fields in mode 17. */
	void sendRights140(SocketAddress to, String mobile, String cid, int share) throws Exception {
		int mode = mode(cid);
		String uid = opt.get("unlockId");
		if (mode == 17) {
			byte[] qr = ("QR" + uid + ":" + mobile + ":" + System.currentTimeMillis() / 1000).getBytes(GB);
			byte[] link = ("http://device.example/qr/" + uid + "/" + mobile).getBytes(GB);
			Out o = new Out().s(1).s(1).s(0).s(17).str(uid, 20);
			o.s(qr.length).raw(qr).s(link.length).raw(link).s(1).s(120).s(5).s(share > 0 ? share : 30);
			send(to, 140, 2, o.bytes());
			return;
		}
		List<Map.Entry<String, String>> list = new ArrayList<>(doorsOf(cid).entrySet());
		int total = Math.max(1, (list.size() + 14) / 15);
		for (int k = 0; k < total; k++) {
			List<Map.Entry<String, String>> part = list.subList(k * 15, Math.min(list.size(), k * 15 + 15));
			Out o = new Out().s(total).s(k + 1).s(part.size()).s(mode).str(uid, 20);
			for (Map.Entry<String, String> d : part) o.str(d.getKey(), 20).str(opt.get("expDate"), 20).s(1).gb(d.getValue(), 40);
			send(to, 140, 2, o.bytes());
		}
	}

	String state(String mobile, String cid) {
		if (!communities.containsKey(cid)) return "none";
		String s = rights.get(mobile + "|" + cid);
		if (s == null) return grantAll || grantedMobiles.contains(mobile) ? "granted" : "none";
		if (s.startsWith("applied:")) {
			long after = Long.parseLong(opt.get("approveAfter"));
			if (after >= 0 && System.currentTimeMillis() - Long.parseLong(s.substring(8)) >= after * 1000) {
				rights.put(mobile + "|" + cid, "granted");
				return "granted";
			}
			return "applied";
		}
		return s;
	}

	int mode(String cid) {
		String[] c = communities.get(cid);
		return Integer.parseInt(c == null ? opt.get("mode") : c[1]);
	}

	Map<String, String> doorsOf(String cid) {
		return doors.getOrDefault(cid, new LinkedHashMap<>());
	}

	void send(SocketAddress to, int cmd, int type, byte[] body) throws Exception {
		Out h = new Out().raw("CLOUDSVR".getBytes(GB)).s(cmd).s(type).s(0).s(HEADER + body.length).s(0)
				.raw(new byte[4]).s(0).raw(new byte[8]).str("GB2312", 10).raw(body);
		byte[] b = h.bytes();
		socket.send(new DatagramPacket(b, b.length, to));
	}

	static String str(ByteBuffer in, int n) {
		return fixed(in, n, Charset.forName("ISO-8859-1"));
	}

	static String gb(ByteBuffer in, int n) {
		return fixed(in, n, GB);
	}

	static String fixed(ByteBuffer in, int n, Charset cs) {
		n = Math.min(n, in.remaining());
		byte[] b = new byte[n];
		in.get(b);
		int len = 0;
		while (len < n && b[len] != 0) len++;
		return new String(b, 0, len, cs).trim();
	}

	static void skip(ByteBuffer in, int n) {
		in.position(Math.min(in.limit(), in.position() + n));
	}

	static void log(String s) {
		System.out.println("LockServer: " + s);
		System.out.flush();
	}

	/** Little-endian writer of shorts and zero-padded fixed-width strings. */
	static class Out {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Out s(int v) {
			b.write(v & 0xFF);
			b.write((v >> 8) & 0xFF);
			return this;
		}

		Out raw(byte[] x) {
			b.write(x, 0, x.length);
			return this;
		}

		Out str(String v, int n) {
			return fix(v.getBytes(Charset.forName("ISO-8859-1")), n);
		}

		Out gb(String v, int n) {
			return fix(v.getBytes(GB), n);
		}

		Out fix(byte[] x, int n) {
			byte[] f = new byte[n];
			System.arraycopy(x, 0, f, 0, Math.min(n, x.length));
			return raw(f);
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}
}
