/*
 * Stand-in for a door station on the LAN (UDP 10000), as the app's CdiNetCommonListener, FnAccess, CdiNetGetOpenLock
 * and CdiNetDoorCfg talk to it (a test/run peer, not app code; plain JDK, no package).
 *
 * Packets are "PENGUIN0" packets as NetBasePack writes them: a 32-byte header (8-byte identifier, then Cmd, Type,
 * Vers, PackBodyLen, SendId as little-endian shorts, 4-byte IP, 2-byte port, 8 reserved bytes), then the body.
 * Requests carry Type 1; each reply goes to the packet's source with the same Cmd and Type 2 (3 = refused):
 *   82 phone search -> OEM id (short), unlock id (20; the app compares it with its stored unlock id) and door id (20)
 *   83 open door    -> 2 when the request names this station's door id, else 3
 *   80 config read  -> the DoorCfgPack body (OEM, community id, door id, volume, unlock delay, 5 IPv4, DNS name 40);
 *                      gateway, local and remote server are the lock server's address (--server=<address>, by
 *                      default --host) until a write
 *   81 config write -> 2, after storing the written configuration
 * The station also stands in for the smart-home gateways on the LAN (old smart-home page, see smartHome()); each
 * answers only for its own MAC (20 bytes), with Type 2 and a result short 1 = done, 0 = refused:
 *   206 search      -> MAC, arming state (1 armed, 2 disarmed, 3 alarming), current scene, scene count, scenes
 *                      (control id short + name 20); an empty MAC finds the first gateway
 *   207 arm/disarm  -> MAC, result (request: MAC, 10 arm / 11 disarm)
 *   208 scene       -> MAC, result (request: MAC, scene index)
 *   209 cancel alarm -> MAC, result; the gateway is then disarmed
 * Other commands are logged and not answered.
 *
 * Start: java -cp <dir> DoorStation [--host=127.0.0.2] [--port=10000] [--broadcast=127.255.255.255]
 *        [--unlockId=LK1001] [--door=1] [--community=101] [--oem=11] [--gateways=GW0001:2,GW0002:3]
 * --gateways lists the smart-home gateways as MAC:arming state (GW0002 starts alarming).
 * --host is the station's own address (unicast: open, config write); --broadcast is a broadcast address it also
 * listens on for the searches (82, 80), "none" for no broadcast socket. The app binds UDP 10000 on all addresses
 * itself, so on one machine the station needs an address of its own (127.0.0.2 by default).
 */

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DoorStation {
	static final Charset GB = Charset.forName("GB2312");
	static final Charset ASCII = Charset.forName("ISO-8859-1");
	static final int HEADER = 32;

	final Map<String, String> opt = new HashMap<>();
	DatagramSocket unicast;
	// door configuration (cmd 80 / 81)
	int oem, volume = 10, delay = 3;
	String community, door, dns = "device.example";
	byte[][] ips = new byte[5][4]; // local IP, mask, gateway, local server, remote server
	// smart-home gateways (cmds 206-209): MAC -> {arming state, current scene}, in the order given
	final Map<String, int[]> gateways = new java.util.LinkedHashMap<>();
	static final String[] SCENES = { "回家", "离家", "睡眠" };

	public static void main(String[] args) throws Exception {
		DoorStation s = new DoorStation();
		s.opt.put("host", "127.0.0.2");
		s.opt.put("port", "10000");
		s.opt.put("broadcast", "127.255.255.255");
		s.opt.put("unlockId", "LK1001");
		s.opt.put("door", "1");
		s.opt.put("community", "101");
		s.opt.put("oem", "11");
		s.opt.put("gateways", "GW0001:2,GW0002:3");
		for (String a : args) {
			int eq = a.indexOf('=');
			if (a.startsWith("--") && eq > 2) s.opt.put(a.substring(2, eq), a.substring(eq + 1));
		}
		s.run();
	}

	void run() throws Exception {
		oem = Integer.parseInt(opt.get("oem"));
		community = opt.get("community");
		door = opt.get("door");
		int port = Integer.parseInt(opt.get("port"));
		byte[] server = InetAddress.getByName(opt.getOrDefault("server", opt.get("host"))).getAddress();
		for (int i = 2; i < 5; i++) ips[i] = server.clone();
		ips[0] = InetAddress.getByName(opt.get("host")).getAddress();
		ips[1] = new byte[] { (byte) 255, 0, 0, 0 };
		for (String g : opt.get("gateways").split(",")) {
			String[] kv = g.split(":");
			if (kv[0].length() > 0) gateways.put(kv[0], new int[] { kv.length > 1 ? Integer.parseInt(kv[1]) : 2, 0 });
		}
		unicast = bind(opt.get("host"), port);
		if (!opt.get("broadcast").equals("none")) {
			final DatagramSocket bc = bind(opt.get("broadcast"), port);
			Thread t = new Thread(() -> loop(bc));
			t.setDaemon(true);
			t.start();
		}
		log("door " + door + " (unlock id " + opt.get("unlockId") + ") on " + unicast.getLocalSocketAddress()
				+ (opt.get("broadcast").equals("none") ? "" : " and " + opt.get("broadcast") + ":" + port));
		loop(unicast);
	}

	static DatagramSocket bind(String host, int port) throws Exception {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(host, port));
		return s;
	}

	void loop(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				handle(p);
			} catch (Exception e) {
				log("error: " + e);
			}
		}
	}

	synchronized void handle(DatagramPacket p) throws Exception {
		ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
		if (p.getLength() < HEADER || !LockServer.fixed(in, 8, ASCII).equals("PENGUIN0")) return;
		int cmd = in.getShort(), type = in.getShort();
		if (type != 1) return; // replies (including the app's own looped-back ones) are not for us
		in.position(HEADER);
		LockServer.Out o = new LockServer.Out();
		int rt = 2;
		switch (cmd) {
		case 82: // imei 20, mac 20, mobile 20
			o.s(oem).gb(opt.get("unlockId"), 20).gb(door, 20);
			log("search from " + p.getSocketAddress() + " -> door " + door);
			break;
		case 83: { // imei 20, mac 20, mobile 20, oem, community 20, door 20
			LockServer.skip(in, 40);
			String mobile = LockServer.fixed(in, 20, GB);
			in.getShort();
			String cid = LockServer.fixed(in, 20, ASCII), d = LockServer.fixed(in, 20, ASCII);
			rt = d.equals(door) ? 2 : 3;
			log("open door " + d + " (community " + cid + ", mobile " + mobile + ") -> " + (rt == 2 ? "opened" : "refused"));
			break;
		}
		case 80:
			o.s(oem).gb(community, 20).gb(door, 20).s(volume).s(delay);
			for (byte[] ip : ips) o.raw(ip);
			o.gb(dns, 40);
			log("config read from " + p.getSocketAddress());
			break;
		case 81:
			oem = in.getShort();
			community = LockServer.fixed(in, 20, GB);
			door = LockServer.fixed(in, 20, GB);
			volume = in.getShort();
			delay = in.getShort();
			for (int i = 0; i < 5; i++) in.get(ips[i]);
			dns = LockServer.fixed(in, 40, ASCII);
			log("config written: community " + community + " door " + door + " volume " + volume + " delay " + delay
					+ " ip " + InetAddress.getByAddress(ips[0]).getHostAddress() + " dns " + dns);
			break;
		case 206:
		case 207:
		case 208:
		case 209:
			if (!smartHome(cmd, in, o)) return;
			break;
		default:
			log("cmd " + cmd + " not answered");
			return;
		}
		byte[] body = o.bytes();
		byte[] b = new LockServer.Out().raw("PENGUIN0".getBytes(ASCII)).s(cmd).s(rt).s(0).s(HEADER + body.length).s(0)
				.raw(new byte[4]).s(0).raw(new byte[8]).raw(body).bytes();
		unicast.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
	}

	/**
	 * The smart-home gateway part (cmds 206-209): reads the request body, changes the named gateway's state and
	 * writes the answer body; false when no gateway of this station is named (nothing is answered then).
	 */
	boolean smartHome(int cmd, ByteBuffer in, LockServer.Out o) {
		String mac = LockServer.fixed(in, 20, GB);
		if (cmd == 206 && mac.isEmpty() && !gateways.isEmpty()) mac = gateways.keySet().iterator().next();
		int[] g = gateways.get(mac);
		if (g == null) {
			log("cmd " + cmd + " for gateway '" + mac + "': not here");
			return false;
		}
		int result = 1;
		switch (cmd) {
		case 206:
			o.gb(mac, 20).s(g[0]).s(g[1]).s(SCENES.length);
			for (int i = 0; i < SCENES.length; i++) o.s(i + 1).gb(SCENES[i], 20);
			log("gateway " + mac + " found: state " + g[0] + ", scene " + g[1]);
			return true;
		case 207: {
			int what = in.remaining() >= 2 ? in.getShort() : 0;
			if (what == 10) g[0] = 1;
			else if (what == 11) g[0] = 2;
			else result = 0;
			log("gateway " + mac + (what == 10 ? " armed" : what == 11 ? " disarmed" : " refused " + what));
			break;
		}
		case 208: {
			int scene = in.remaining() >= 2 ? in.getShort() : -1;
			if (scene >= 0 && scene < SCENES.length) g[1] = scene;
			else result = 0;
			log("gateway " + mac + " scene " + scene + (result == 1 ? "" : " refused"));
			break;
		}
		case 209:
			g[0] = 2;
			log("gateway " + mac + " alarm cancelled, disarmed");
			break;
		}
		o.gb(mac, 20).s(result);
		return true;
	}

	static void log(String s) {
		System.out.println("DoorStation: " + s);
		System.out.flush();
	}
}
