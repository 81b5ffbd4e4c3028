package net.ralvolio.mobileimsdk.android.core2;

import android.content.Context;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the fingerprints of QoS packets received in the last 10 minutes so that a packet the
 * sender repeats (its acknowledgement got lost) is handed on once only.
 */
public class QoS4ReciveDaemon {
	private static final int CHECK_INTERVAL = 5 * 60 * 1000;
	private static final int MESSAGES_VALID_TIME = 10 * 60 * 1000;

	private static QoS4ReciveDaemon instance = null;

	private final ConcurrentHashMap<String, Long> recievedMessages = new ConcurrentHashMap<String, Long>();
	private Timer timer = null;

	public static synchronized QoS4ReciveDaemon getInstance(Context context) {
		if (instance == null) {
			instance = new QoS4ReciveDaemon();
		}
		return instance;
	}

	/**
	 * Starts the clean-up of old fingerprints; with immediately the first clean-up runs now.
	 */
	public synchronized void startup(boolean immediately) {
		if (timer != null) {
			return;
		}
		timer = new Timer("IM-QoS4Recive", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long now = SystemClock.elapsedRealtime();
				Iterator<Map.Entry<String, Long>> it = recievedMessages.entrySet().iterator();
				while (it.hasNext()) {
					if (now - it.next().getValue() > MESSAGES_VALID_TIME) {
						it.remove();
					}
				}
			}
		}, immediately ? 0 : CHECK_INTERVAL, CHECK_INTERVAL);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		recievedMessages.clear();
	}

	boolean hasRecieved(String fp) {
		return recievedMessages.containsKey(fp);
	}

	void addRecieved(String fp) {
		recievedMessages.put(fp, SystemClock.elapsedRealtime());
	}
}
