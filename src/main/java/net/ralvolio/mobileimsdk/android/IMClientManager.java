package net.ralvolio.mobileimsdk.android;

import android.content.Context;
import android.util.Log;

import net.ralvolio.mobileimsdk.android.event.ChatBaseEventImpl;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.event.CloudTalkTransDataEventImpl;

/**
 * Sets up the IM client once: the core and the app's event listeners.
 */
public class IMClientManager {
	private static final String TAG = IMClientManager.class.getSimpleName();

	private static IMClientManager instance = null;

	private Context context;
	private boolean init = false;

	private ChatBaseEventImpl baseEventListener = null;
	private ChatTransDataEventImpl transDataListener = null;
	private CloudTalkTransDataEventImpl cloudTalkTransDataListener = null;

	public static synchronized IMClientManager getInstance(Context context) {
		if (instance == null) {
			instance = new IMClientManager(context);
		}
		return instance;
	}

	private IMClientManager(Context context) {
		this.context = context;
	}

	public synchronized void initMobileIMSDK() {
		if (init) {
			return;
		}
		Log.i(TAG, "initMobileIMSDK");
		ClientCoreSDK.getInstance().init(context);
		baseEventListener = new ChatBaseEventImpl(context);
		transDataListener = new ChatTransDataEventImpl();
		cloudTalkTransDataListener = new CloudTalkTransDataEventImpl();
		ClientCoreSDK.getInstance().setChatBaseEvent(baseEventListener);
		ClientCoreSDK.getInstance().setChatTransDataEvent(transDataListener);
		ClientCoreSDK.getInstance().setCloudTalkTransDataEvent(cloudTalkTransDataListener);
		init = true;
	}

	public synchronized void deinit() {
		Log.i(TAG, "deinit");
		ClientCoreSDK.getInstance().release();
		init = false;
	}

	/**
	 * Sets the client up first if that has not been done.
	 */
	public ChatBaseEventImpl getBaseEventListener() {
		if (!init) {
			initMobileIMSDK();
		}
		return baseEventListener;
	}
}
