package net.ralvolio.mobileimsdk.android.core2;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;

/**
 * After the link is lost, sends the last sign-in again every 5 s until the server accepts it
 * (ClientCoreSDK.onLoginResponse stops this daemon).
 */
public class AutoReLoginDaemon {
	private static final String TAG = AutoReLoginDaemon.class.getSimpleName();

	public static final int AUTO_RE_LOGIN_INTERVAL = 5000;

	private static AutoReLoginDaemon instance = null;

	private Timer timer = null;

	public static synchronized AutoReLoginDaemon getInstance(Context context) {
		if (instance == null) {
			instance = new AutoReLoginDaemon();
		}
		return instance;
	}

	public synchronized void start(boolean immediately) {
		if (timer != null) {
			return;
		}
		Log.i(TAG, "start");
		timer = new Timer("IM-AutoReLogin", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ClientCoreSDK core = ClientCoreSDK.getInstance();
				String name = core.getCurrentLoginName();
				if (name == null) {
					stop();
					return;
				}
				int code = LocalUDPDataSender.getInstance(null).sendLogin(name, core.getCurrentLoginPsw());
				Log.i(TAG, "re-login sent, code " + code);
			}
		}, immediately ? 0 : AUTO_RE_LOGIN_INTERVAL, AUTO_RE_LOGIN_INTERVAL);
	}

	public synchronized void stop() {
		if (timer != null) {
			Log.i(TAG, "stop");
			timer.cancel();
			timer = null;
		}
	}

	public synchronized boolean isAutoReLoginRunning() {
		return timer != null;
	}
}
