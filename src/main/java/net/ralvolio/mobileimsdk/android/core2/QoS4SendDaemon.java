package net.ralvolio.mobileimsdk.android.core2;

import android.os.SystemClock;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;
import net.ralvolio.mobileimsdk.android.pack.ShellUdpCloud;

/**
 * Keeps each sent QoS packet until its DataRcv arrives, and sends it again every 3 s, two more
 * times at most; a packet still unacknowledged after that is dropped and logged as lost.
 */
public class QoS4SendDaemon {
	private static final String TAG = QoS4SendDaemon.class.getSimpleName();

	private static final int CHECK_INTERVAL = 3000;
	private static final int MAX_RESENDS = 2;

	private static QoS4SendDaemon instance = null;

	private final ConcurrentHashMap<String, Entry> sentMessages = new ConcurrentHashMap<String, Entry>();
	private Timer timer = null;

	private static class Entry {
		final ShellUdpCloud packet;
		long lastSent = SystemClock.elapsedRealtime();
		int resends = 0;

		Entry(ShellUdpCloud packet) {
			this.packet = packet;
		}
	}

	public static synchronized QoS4SendDaemon getInstance() {
		if (instance == null) {
			instance = new QoS4SendDaemon();
		}
		return instance;
	}

	public synchronized void startup() {
		if (timer != null) {
			return;
		}
		timer = new Timer("IM-QoS4Send", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				check();
			}
		}, CHECK_INTERVAL, CHECK_INTERVAL);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		sentMessages.clear();
	}

	void put(ShellUdpCloud p) {
		if (p.fp != null) {
			sentMessages.put(p.fp, new Entry(p));
		}
	}

	void remove(String fp) {
		if (fp != null && sentMessages.remove(fp) != null) {
			Log.d(TAG, "acknowledged " + fp);
		}
	}

	public int size() {
		return sentMessages.size();
	}

	private void check() {
		long now = SystemClock.elapsedRealtime();
		Iterator<Map.Entry<String, Entry>> it = sentMessages.entrySet().iterator();
		while (it.hasNext()) {
			Entry e = it.next().getValue();
			if (now - e.lastSent < CHECK_INTERVAL) {
				continue;
			}
			if (e.resends >= MAX_RESENDS) {
				Log.w(TAG, "lost, no acknowledgement: type " + e.packet.type + " to " + e.packet.to + " " + e.packet.dataContent);
				it.remove();
				continue;
			}
			if (!ClientCoreSDK.getInstance().isConnectedToServer()) {
				continue;
			}
			e.resends++;
			e.lastSent = now;
			LocalUDPDataSender.getInstance(null).send(e.packet);
		}
	}
}
