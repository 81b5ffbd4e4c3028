package net.ralvolio.mobileimsdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.ralvolio.mobileimsdk.android.core2.AutoReLoginDaemon;
import net.ralvolio.mobileimsdk.android.core2.KeepAliveDaemon;
import net.ralvolio.mobileimsdk.android.core2.LocalUDPDataReciever;
import net.ralvolio.mobileimsdk.android.core2.QoS4ReciveDaemon;
import net.ralvolio.mobileimsdk.android.core2.QoS4SendDaemon;
import net.ralvolio.mobileimsdk.android.event.ChatBaseEvent;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEvent;
import net.ralvolio.mobileimsdk.android.event.CloudTalkTransDataEvent;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

/**
 * State of the UDP IM client: who is signed in, whether the link to the server is up, where the
 * server is, and which event listeners get what arrives.
 *
 * <p>Wire format: one JSON object per UDP datagram (UTF-8) with the fields of
 * {@link net.ralvolio.mobileimsdk.android.pack.ShellUdpCloud}:
 * {"type":int,"dataContent":String,"fp":String,"QoS":boolean,"from":int,"to":int}. The type
 * codes are those of {@link net.ralvolio.mobileimsdk.android.pack.ShellUType}:
 * <ul>
 * <li>client to server: 0 Login (dataContent {"loginName","loginPsw","oem"}), 1 KeepAlive,
 * 2 CommData, 3 Logout, 4 DataRcv, 12 CmdNew (cloud-talk signalling);</li>
 * <li>server to client: 50 RespLogin (dataContent {"code":0,"user_id":n}; code 0 is success),
 * 51 RespKeepAlive, 52 RespForError (dataContent {"errorCode":n,"errorMsg":"..."}; 301 means the
 * server does not know this client), 4 DataRcv, 2 CommData and 6 Cmd (given to
 * {@link ChatTransDataEvent}), 12 CmdNew and 7 Push (given to {@link CloudTalkTransDataEvent}).</li>
 * </ul>
 * A packet with QoS true is acknowledged by its receiver with a DataRcv packet whose dataContent
 * is the packet's fp. The sender sends it again until acknowledged (two more times at most), and
 * the receiver drops a repeated fp. from/to are user ids, 0 being the server.
 */
public class ClientCoreSDK {
	private static final String TAG = ClientCoreSDK.class.getSimpleName();

	/** RespForError code: the server has no session for the sender. */
	public static final int ERR_UNLOGINED = 301;
	/** Link-close code given when the server stops answering keep-alives. */
	public static final int ERR_LINK_TIMEOUT = -1;

	private static final String PREFS = "mobileimsdk_client";
	private static final String PREF_UID = "uid_";

	private static ClientCoreSDK instance = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Context context = null;
	private boolean initialed = false;

	private volatile int currentUserId = -1;
	private volatile String currentLoginName = null;
	private volatile String currentLoginPsw = null;
	private volatile boolean loginHasInit = false;
	private volatile boolean connectedToServer = false;

	private volatile String serverIP = null;
	private volatile int serverPort = IMUtil.IM_PORT;

	private ChatBaseEvent chatBaseEvent = null;
	private ChatTransDataEvent chatTransDataEvent = null;
	private CloudTalkTransDataEvent cloudTalkTransDataEvent = null;

	public static synchronized ClientCoreSDK getInstance() {
		if (instance == null) {
			instance = new ClientCoreSDK();
		}
		return instance;
	}

	private ClientCoreSDK() {
	}

	public synchronized void init(Context ctx) {
		if (!initialed && ctx != null) {
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
			initialed = true;
			Log.i(TAG, "init");
		}
	}

	public boolean isInitialed() {
		return initialed;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Ends the session without telling the server, drops the listeners and the context.
	 */
	public synchronized void release() {
		Log.i(TAG, "release");
		resetLoginState();
		chatBaseEvent = null;
		chatTransDataEvent = null;
		cloudTalkTransDataEvent = null;
		initialed = false;
	}

	/**
	 * Stops every daemon, closes the socket and forgets the signed-in user.
	 */
	public void resetLoginState() {
		AutoReLoginDaemon.getInstance(context).stop();
		KeepAliveDaemon.getInstance().stop();
		QoS4SendDaemon.getInstance().stop();
		QoS4ReciveDaemon.getInstance(context).stop();
		LocalUDPDataReciever.getInstance().closeSocket();
		currentUserId = -1;
		loginHasInit = false;
		connectedToServer = false;
		currentLoginName = null;
		currentLoginPsw = null;
	}

	/**
	 * @return the id the server gave at sign-in, -1 when nobody is signed in
	 */
	public int getCurrentUserId() {
		return currentUserId;
	}

	public ClientCoreSDK setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
		return this;
	}

	/**
	 * @return the id this account had at its last successful sign-in on this device, -1 if none
	 */
	public int getCurrentUserIdByAccount(String account) {
		if (account == null) {
			return -1;
		}
		if (account.equals(currentLoginName) && currentUserId != -1) {
			return currentUserId;
		}
		SharedPreferences sp = prefs();
		return sp == null ? -1 : sp.getInt(PREF_UID + account, -1);
	}

	public boolean isLoginHasInit() {
		return loginHasInit;
	}

	public ClientCoreSDK setLoginHasInit(boolean loginHasInit) {
		this.loginHasInit = loginHasInit;
		return this;
	}

	public boolean isConnectedToServer() {
		return connectedToServer;
	}

	/**
	 * Marking the link up for a signed-in user also starts the keep-alives, which find out
	 * whether the server still knows this client.
	 */
	public void setConnectedToServer(boolean connectedToServer) {
		this.connectedToServer = connectedToServer;
		if (connectedToServer && loginHasInit && currentUserId != -1) {
			KeepAliveDaemon.getInstance().start(false);
			QoS4SendDaemon.getInstance().startup();
		}
	}

	public void setServerAddress(String serverIP, int serverPort) {
		Log.i(TAG, "setServerAddress " + serverIP + ":" + serverPort);
		if (serverIP == null || !serverIP.equals(this.serverIP) || serverPort != this.serverPort) {
			this.serverIP = serverIP;
			this.serverPort = serverPort;
			LocalUDPDataReciever.getInstance().closeSocket();
		}
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setCurrentLoginInfo(String loginName, String loginPsw) {
		this.currentLoginName = loginName;
		this.currentLoginPsw = loginPsw;
	}

	public String getCurrentLoginName() {
		return currentLoginName;
	}

	public String getCurrentLoginPsw() {
		return currentLoginPsw;
	}

	public ChatBaseEvent getChatBaseEvent() {
		return chatBaseEvent;
	}

	public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
		this.chatBaseEvent = chatBaseEvent;
	}

	public ChatTransDataEvent getChatTransDataEvent() {
		return chatTransDataEvent;
	}

	public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
		this.chatTransDataEvent = chatTransDataEvent;
	}

	public CloudTalkTransDataEvent getCloudTalkTransDataEvent() {
		return cloudTalkTransDataEvent;
	}

	public void setCloudTalkTransDataEvent(CloudTalkTransDataEvent cloudTalkTransDataEvent) {
		this.cloudTalkTransDataEvent = cloudTalkTransDataEvent;
	}

	/**
	 * Answer to a Login packet, from the receiving thread.
	 */
	public void onLoginResponse(final int code, final int userId) {
		Log.i(TAG, "onLoginResponse code:" + code + ", userId:" + userId);
		if (code == 0) {
			currentUserId = userId;
			loginHasInit = true;
			connectedToServer = true;
			String name = currentLoginName;
			SharedPreferences sp = prefs();
			if (name != null && sp != null) {
				sp.edit().putInt(PREF_UID + name, userId).apply();
			}
			AutoReLoginDaemon.getInstance(context).stop();
			KeepAliveDaemon.getInstance().start(false);
			QoS4SendDaemon.getInstance().startup();
			QoS4ReciveDaemon.getInstance(context).startup(true);
		} else {
			// A refused sign-in is not tried again by itself.
			AutoReLoginDaemon.getInstance(context).stop();
			currentUserId = -1;
			loginHasInit = false;
			connectedToServer = false;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				ChatBaseEvent e = chatBaseEvent;
				if (e != null) {
					e.onLoginMessage(code == 0 ? userId : -1, code);
				}
			}
		});
	}

	/**
	 * The server stopped answering, or said it has no session for this client. The socket is
	 * dropped and, when the sign-in details are known, signing in again is tried until it works.
	 */
	public void onLinkLost(final int errorCode) {
		if (!loginHasInit) {
			return;
		}
		if (!connectedToServer && AutoReLoginDaemon.getInstance(context).isAutoReLoginRunning()) {
			return;
		}
		Log.w(TAG, "onLinkLost errorCode:" + errorCode);
		connectedToServer = false;
		KeepAliveDaemon.getInstance().stop();
		LocalUDPDataReciever.getInstance().closeSocket();
		runOnMain(new Runnable() {
			@Override
			public void run() {
				ChatBaseEvent e = chatBaseEvent;
				if (e != null) {
					e.onLinkCloseMessage(errorCode);
				}
			}
		});
		if (currentLoginName != null) {
			AutoReLoginDaemon.getInstance(context).start(true);
		} else {
			currentUserId = -1;
			loginHasInit = false;
		}
	}

	public void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	private SharedPreferences prefs() {
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
