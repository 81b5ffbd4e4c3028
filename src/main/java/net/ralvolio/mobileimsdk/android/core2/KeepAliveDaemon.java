package net.ralvolio.mobileimsdk.android.core2;

import android.os.SystemClock;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;

/**
 * Sends a KeepAlive every 15 s while signed in. When the server has not answered one for 50 s the
 * link counts as lost (ClientCoreSDK.onLinkLost).
 */
public class KeepAliveDaemon {
	private static final String TAG = KeepAliveDaemon.class.getSimpleName();

	public static final int KEEP_ALIVE_INTERVAL = 15000;
	public static final int NETWORK_CONNECTION_TIME_OUT = KEEP_ALIVE_INTERVAL * 3 + 5000;

	private static KeepAliveDaemon instance = null;

	private Timer timer = null;
	private volatile long lastGetKeepAliveResponseFromServerTimstamp = 0;

	public static synchronized KeepAliveDaemon getInstance() {
		if (instance == null) {
			instance = new KeepAliveDaemon();
		}
		return instance;
	}

	public synchronized void start(boolean immediately) {
		stop();
		lastGetKeepAliveResponseFromServerTimstamp = SystemClock.elapsedRealtime();
		timer = new Timer("IM-KeepAlive", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long silence = SystemClock.elapsedRealtime() - lastGetKeepAliveResponseFromServerTimstamp;
				if (silence >= NETWORK_CONNECTION_TIME_OUT) {
					Log.w(TAG, "no keep-alive answer for " + silence + " ms");
					ClientCoreSDK.getInstance().onLinkLost(ClientCoreSDK.ERR_LINK_TIMEOUT);
					return;
				}
				int code = LocalUDPDataSender.getInstance(null).sendKeepAlive();
				if (code != LocalUDPDataSender.CODE_OK) {
					Log.w(TAG, "keep-alive not sent, code " + code);
				}
			}
		}, immediately ? 0 : KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isKeepAliveRunning() {
		return timer != null;
	}

	void updateGetKeepAliveResponseFromServerTimstamp() {
		lastGetKeepAliveResponseFromServerTimstamp = SystemClock.elapsedRealtime();
	}
}
