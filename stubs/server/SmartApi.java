/*
 * Stand-in for the O2O web API: the requests of the smart-home page and of device management, registered on
 * O2oServer's dispatch table (a test/run server, not app code).
 *
 * indexN/smarthome  the smart-home page of an area: indoor units ("devices"), ZigBee devices ("zigbeelist"),
 *                   scenes, cameras ("videos": the area's cameras bound over :90 in the smart-home region, TYPE 1),
 *                   fresh-air and scene switches. The old smart-home page gets the same from :16500
 *                   /api/m/Videos/SmartHome (O2oServer hands it here).
 * indexN/villageMonitor  the community cameras (DVRs) of the user's default community: MONITORS.
 * devm/index        device management: the indoor units and air boxes of an area.
 * air/bind, air/unbind  bind / unbind an air device (sncode) to an area.
 *
 * The table of indoor units and their ZigBee devices is static and shared, so that the smart-home gateway behind
 * the IM server (same JVM) can read and change it through the public static methods below (by reflection:
 * Class.forName("SmartApi")): bind / unbind an indoor unit, set its arming state, switch a ZigBee device.
 * Seeded: area 101 has indoor unit SEED_MAC ("客厅室内机", IM id SEED_IM_ID, online, disarmed) with two lights,
 * a curtain, a plug, an AC, a TV, a dimmer (level action), an infrared device with two learned keys, two scenes and a
 * switch panel (type 4) whose keys are the appliances of the gateway behind the IM server: air A001, fresh air X001,
 * floor heatings H001 and H002. Community 101 has one community camera, the DVR that the Dahua SDK stand-in
 * (com.company.NetSDK.INetSDK) lets in: 127.0.0.1:37777, admin / admin123.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SmartApi {
	/** 20 characters: the LAN packets of the old smart-home page carry the MAC in a 20-byte field. */
	public static final String SEED_MAC = "TALDERA_S_A1B2C3D4E5";
	public static final int SEED_IM_ID = 9001;
	public static final String SEED_AREA = "101";

	/** One indoor unit. armingState: 1 armed, 2 disarmed, 3 alarming. */
	static final class Unit {
		String mac, name, areaId, account;
		int imId, armingState = 2, online = 1;
		final List<JsonObject> zigbee = new ArrayList<>();
	}

	private static final List<Unit> units = new ArrayList<>();
	private static final Map<String, JsonObject> airs = new LinkedHashMap<>(); // sncode -> {sncode, area_id, title, account}
	private static int nextImId = SEED_IM_ID + 1;
	/** Community cameras: area, id, name, address, port, user, password. */
	private static final String[][] MONITORS = {{"101", "V001", "南门监控", "127.0.0.1", "37777", "admin", "admin123"}};

	static {
		Unit u = new Unit();
		u.mac = SEED_MAC;
		u.name = "客厅室内机";
		u.areaId = SEED_AREA;
		u.account = "13800138000";
		u.imId = SEED_IM_ID;
		u.zigbee.add(zig("客厅灯", 0, "L001", 0));
		u.zigbee.add(zig("卧室灯", 0, "L002", 1));
		u.zigbee.add(zig("客厅窗帘", 1, "C001", 0));
		u.zigbee.add(zig("插座", 5, "P001", 0));
		u.zigbee.add(zig("客厅空调", 2, "K001", 0));
		u.zigbee.add(zig("客厅电视", 3, "T001", 0));
		JsonObject dimmer = zig("调光灯", 20, "D001", 1);
		dimmer.getAsJsonArray("property").get(0).getAsJsonObject().add("actions", acts("level", "54"));
		u.zigbee.add(dimmer);
		JsonObject ir = zig("红外电视", 6, "R001", 0);
		ir.getAsJsonArray("property").get(0).getAsJsonObject().add("actions", acts("开机", "0", "音量+", "0"));
		u.zigbee.add(ir);
		JsonObject scenes = zig("情景", 10000, "S000", 0);
		JsonArray props = new JsonArray();
		props.add(prop("回家", "S001", 1, 0));
		props.add(prop("离家", "S002", 2, 0));
		scenes.add("property", props);
		u.zigbee.add(scenes);
		JsonObject panel = zig("开关面板", 4, "W001", 0);
		JsonArray keys = new JsonArray();
		keys.add(prop("客厅空调", "A001", 2, 0));
		keys.add(prop("新风", "X001", 5, 0));
		keys.add(prop("地暖", "H001", 6, 0));
		keys.add(prop("卧室地暖", "H002", 6, 0));
		panel.add("property", keys);
		u.zigbee.add(panel);
		units.add(u);
	}

	private SmartApi() {
	}

	static void register(O2oServer s) {
		s.api.put("indexN/smarthome", q -> smarthome(s, q));
		s.api.put("devm/index", q -> devm(s, q));
		s.api.put("air/bind", q -> airBind(s, q));
		s.api.put("air/unbind", q -> airUnbind(s, q));
		s.api.put("indexN/villageMonitor", q -> villageMonitor(s, q));
	}

	// ------------------------------------------------------------------ O2O requests

	static JsonObject smarthome(O2oServer s, O2oServer.Req q) {
		String area = q.s("area_id", "");
		JsonArray devices = new JsonArray();
		JsonArray zigbee = new JsonArray();
		JsonArray videos = new JsonArray();
		for (JsonObject c : s.cameras.values()) {
			JsonElement a = c.get("AREA_ID");
			if (a != null && !a.isJsonNull() && a.getAsString().equals(area) && "1".equals(c.get("TYPE").getAsString())) {
				videos.add(video(c.get("DEVICESERIAL").getAsString(), c.get("NAME").getAsString(), "EZVIZ_NETWORK_CAMERA"));
			}
		}
		synchronized (SmartApi.class) {
			boolean first = true;
			for (Unit u : units) {
				if (!u.areaId.equals(area)) continue;
				devices.add(unitJson(u, first));
				if (first) for (JsonObject z : u.zigbee) zigbee.add(z.deepCopy());
				first = false;
			}
		}
		JsonObject o = s.ok(q, "");
		o.add("devices", devices);
		o.add("zigbeelist", zigbee);
		o.add("videos", videos);
		o.add("switchs", new JsonArray());
		o.add("xinfeng", new JsonArray());
		o.add("razor", new JsonArray());
		o.addProperty("is_exists_bingdev", devices.size() > 0 ? 1 : 0);
		o.addProperty("user_bind_sq_status", 1);
		return o;
	}

	private static JsonObject villageMonitor(O2oServer s, O2oServer.Req q) {
		JsonObject d = s.api.get("user/default_area").call(q), item = d.getAsJsonObject("item");
		if (item == null) return d; // not signed in, or no house
		JsonArray videos = new JsonArray();
		for (String[] m : MONITORS) {
			if (!m[0].equals(item.get("id").getAsString())) continue;
			JsonObject v = video(m[1], m[2], null);
			v.addProperty("addr", m[3]);
			v.addProperty("port", m[4]);
			v.addProperty("username", m[5]);
			v.addProperty("userpwd", m[6]);
			videos.add(v);
		}
		JsonObject o = s.ok(q, "", "area_name", item.get("name").getAsString());
		o.add("videos", videos);
		return o;
	}

	private static JsonObject devm(O2oServer s, O2oServer.Req q) {
		String area = q.s("area_id", "");
		JsonArray devices = new JsonArray();
		JsonArray airList = new JsonArray();
		synchronized (SmartApi.class) {
			for (Unit u : units) {
				if (!u.areaId.equals(area)) continue;
				JsonObject d = new JsonObject();
				d.addProperty("deviceid", u.mac);
				d.addProperty("devicename", u.name);
				devices.add(d);
			}
			for (JsonObject a : airs.values()) {
				if (!a.get("area_id").getAsString().equals(area)) continue;
				JsonObject d = new JsonObject();
				d.addProperty("deviceId", a.get("sncode").getAsString());
				d.addProperty("title", a.get("title").getAsString());
				airList.add(d);
			}
		}
		JsonObject o = s.ok(q, "");
		o.add("devices", devices);
		o.add("airdev_list", airList);
		return o;
	}

	private static JsonObject airBind(O2oServer s, O2oServer.Req q) {
		String sn = q.s("sncode", "");
		if (sn.isEmpty()) return s.fail(q, 0, "设备序列号为空");
		synchronized (SmartApi.class) {
			if (airs.containsKey(sn)) return s.fail(q, 0, "设备已被绑定");
			JsonObject a = new JsonObject();
			a.addProperty("sncode", sn);
			a.addProperty("area_id", q.s("area_id", ""));
			a.addProperty("title", q.s("devname", sn));
			a.addProperty("account", q.s("account", ""));
			airs.put(sn, a);
		}
		return s.ok(q, "绑定成功");
	}

	private static JsonObject airUnbind(O2oServer s, O2oServer.Req q) {
		synchronized (SmartApi.class) {
			if (airs.remove(q.s("sncode", "")) == null) return s.fail(q, 0, "设备不存在");
		}
		return s.ok(q, "解绑成功");
	}

	// ------------------------------------------------------------------ gateway side (called by the IM gateway)

	/** IM id of the indoor unit with this MAC, or -1. */
	public static synchronized int imIdOf(String mac) {
		Unit u = unit(mac);
		return u == null ? -1 : u.imId;
	}

	/** MAC of the indoor unit with this IM id, or null. */
	public static synchronized String macOf(int imId) {
		for (Unit u : units) if (u.imId == imId) return u.mac;
		return null;
	}

	/** Binds an indoor unit to an area; returns its IM id. A unit already bound keeps its area and id. */
	public static synchronized int bind(String account, String mac, String name, String areaId) {
		Unit u = unit(mac);
		if (u != null) return u.imId;
		u = new Unit();
		u.mac = mac;
		u.name = name == null || name.isEmpty() ? mac : name;
		u.areaId = areaId;
		u.account = account;
		u.imId = nextImId++;
		units.add(u);
		return u.imId;
	}

	/** Removes an indoor unit; true when it was bound. */
	public static synchronized boolean unbind(String mac) {
		for (Iterator<Unit> it = units.iterator(); it.hasNext(); ) {
			if (it.next().mac.equals(mac)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** Sets the arming state (1 armed, 2 disarmed, 3 alarming); false when no such unit. */
	public static synchronized boolean setArming(String mac, int state) {
		Unit u = unit(mac);
		if (u == null) return false;
		u.armingState = state;
		return true;
	}

	public static synchronized int arming(String mac) {
		Unit u = unit(mac);
		return u == null ? -1 : u.armingState;
	}

	/** Switches the ZigBee device (or scene) devid of any unit; returns its type, or -1 when unknown. */
	public static synchronized int setZigbee(String devid, int status) {
		for (Unit u : units) {
			for (JsonObject z : u.zigbee) {
				if (z.get("devid").getAsString().equals(devid)) {
					z.addProperty("status", status);
					JsonObject p = z.getAsJsonArray("property").get(0).getAsJsonObject();
					p.addProperty("status", status);
					return z.get("type").getAsInt();
				}
				for (JsonElement e : z.getAsJsonArray("property")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("devid").getAsString().equals(devid)) {
						p.addProperty("status", status);
						return z.get("type").getAsInt();
					}
				}
			}
		}
		return -1;
	}

	/** Status of a ZigBee device, or -1. */
	public static synchronized int zigbeeStatus(String devid) {
		for (Unit u : units) {
			for (JsonObject z : u.zigbee) {
				if (z.get("devid").getAsString().equals(devid)) return z.get("status").getAsInt();
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------ helpers

	private static Unit unit(String mac) {
		for (Unit u : units) if (u.mac.equals(mac)) return u;
		return null;
	}

	private static JsonObject unitJson(Unit u, boolean isDefault) {
		JsonObject d = new JsonObject();
		d.addProperty("id", u.imId);
		d.addProperty("deviceid", u.mac);
		d.addProperty("devicename", u.name);
		d.addProperty("devsessionid", String.valueOf(u.imId));
		d.addProperty("alarmstate", u.armingState == 3 ? "1" : "0");
		d.addProperty("userid", u.account);
		d.addProperty("cretedate", "2024-01-01 00:00:00");
		d.addProperty("usergroup_code", u.areaId);
		d.addProperty("userstate", String.valueOf(u.online));
		d.addProperty("is_default", isDefault ? "1" : "0");
		d.addProperty("armingstate", String.valueOf(u.armingState));
		return d;
	}

	private static JsonObject zig(String name, int type, String devid, int status) {
		JsonObject z = new JsonObject();
		z.addProperty("name", name);
		z.addProperty("type", type);
		z.addProperty("devid", devid);
		z.addProperty("status", status);
		JsonArray props = new JsonArray();
		props.add(prop(name, devid, 0, status));
		z.add("property", props);
		if (type == 5) {
			z.addProperty("elect", "0.5");
			z.addProperty("power", "12");
		}
		return z;
	}

	private static JsonObject video(String id, String name, String sort) {
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.addProperty("name", name);
		v.addProperty("sort", sort);
		return v;
	}

	/** Actions of a property (learned infrared keys, a dimmer's level): name, status pairs. */
	private static JsonArray acts(String... nameStatus) {
		JsonArray a = new JsonArray();
		for (int i = 0; i + 1 < nameStatus.length; i += 2) {
			JsonObject o = new JsonObject();
			o.addProperty("name", nameStatus[i]);
			o.addProperty("status", nameStatus[i + 1]);
			a.add(o);
		}
		return a;
	}

	private static JsonObject prop(String name, String devid, int type, int status) {
		JsonObject p = new JsonObject();
		p.addProperty("name", name);
		p.addProperty("devid", devid);
		p.addProperty("type", type);
		p.addProperty("status", status);
		p.add("actions", new JsonArray());
		return p;
	}
}
