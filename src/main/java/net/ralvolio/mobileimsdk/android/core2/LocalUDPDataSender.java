package net.ralvolio.mobileimsdk.android.core2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;
import net.ralvolio.mobileimsdk.android.event.ChatBaseEvent;
import net.ralvolio.mobileimsdk.android.pack.ShellUType;
import net.ralvolio.mobileimsdk.android.pack.ShellUdpCloud;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.json.JSONObject;

/**
 * Builds and sends the client's packets (see ClientCoreSDK for the format). Each send returns 0
 * when the datagram left, otherwise one of the ERR_ codes.
 */
public class LocalUDPDataSender {
	private static final String TAG = LocalUDPDataSender.class.getSimpleName();

	public static final int CODE_OK = 0;
	public static final int ERR_NOT_INIT = 203;
	public static final int ERR_NOT_LOGINED = 204;
	public static final int ERR_NO_SERVER = 205;
	public static final int ERR_SEND_FAILED = 206;

	private static LocalUDPDataSender instance = null;

	private final Gson gson = new Gson();

	public static synchronized LocalUDPDataSender getInstance(Context context) {
		if (instance == null) {
			instance = new LocalUDPDataSender();
		}
		if (context != null) {
			ClientCoreSDK.getInstance().init(context);
		}
		return instance;
	}

	private LocalUDPDataSender() {
	}

	int sendLogin(String loginName, String loginPsw) {
		ShellUdpCloud p = new ShellUdpCloud(ShellUType.Login);
		p.QoS = false;
		try {
			JSONObject o = new JSONObject();
			o.put("loginName", loginName);
			o.put("loginPsw", loginPsw);
			o.put("oem", IMUtil.OEM);
			p.dataContent = o.toString();
		} catch (Exception e) {
			return ERR_SEND_FAILED;
		}
		return send(p);
	}

	/**
	 * Tells the server this client leaves and ends the session locally. Called on the main
	 * thread, the packet goes out from AsyncTask's serial executor and 0 is returned at once.
	 */
	public int sendLoginout() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// on the executor that sends the sign-in (SendLoginDataAsync), so a sign-in that follows finds it done
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					doSendLoginout();
				}
			});
			return CODE_OK;
		}
		return doSendLoginout();
	}

	private int doSendLoginout() {
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		int code = CODE_OK;
		if (core.getCurrentUserId() != -1) {
			ShellUdpCloud p = new ShellUdpCloud(ShellUType.Logout);
			p.QoS = false;
			p.from = core.getCurrentUserId();
			code = send(p);
		}
		core.resetLoginState();
		Log.i(TAG, "sendLoginout code:" + code);
		return code;
	}

	int sendKeepAlive() {
		ShellUdpCloud p = new ShellUdpCloud(ShellUType.KeepAlive);
		p.QoS = false;
		p.from = ClientCoreSDK.getInstance().getCurrentUserId();
		return send(p);
	}

	int sendRecived(int toId, String fp) {
		ShellUdpCloud p = new ShellUdpCloud(ShellUType.DataRcv);
		p.QoS = false;
		p.from = ClientCoreSDK.getInstance().getCurrentUserId();
		p.to = toId;
		p.dataContent = fp;
		return send(p);
	}

	int sendCommonData(String dataContent, int toId, boolean qos) {
		return sendData(ShellUType.CommData, dataContent, toId, qos);
	}

	int sendCallBackData(String dataContent, int toId, boolean qos) {
		return sendData(ShellUType.CmdNew, dataContent, toId, qos);
	}

	private int sendData(ShellUType type, String dataContent, int toId, boolean qos) {
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		if (!core.isInitialed()) {
			return ERR_NOT_INIT;
		}
		if (core.getCurrentUserId() == -1) {
			return ERR_NOT_LOGINED;
		}
		ShellUdpCloud p = new ShellUdpCloud(type);
		p.dataContent = dataContent;
		p.from = core.getCurrentUserId();
		p.to = toId;
		p.QoS = qos;
		if (qos) {
			QoS4SendDaemon.getInstance().put(p);
		}
		return send(p);
	}

	int send(ShellUdpCloud p) {
		if (ClientCoreSDK.getInstance().getServerIP() == null) {
			Log.w(TAG, "no IM server set, type " + p.type + " not sent");
			return ERR_NO_SERVER;
		}
		byte[] bytes = gson.toJson(p).getBytes(LocalUDPDataReciever.UTF8);
		try {
			DatagramSocket s = LocalUDPDataReciever.getInstance().getSocket();
			s.send(new DatagramPacket(bytes, bytes.length));
			return CODE_OK;
		} catch (IOException e) {
			Log.w(TAG, "send type " + p.type + " failed: " + e);
			return ERR_SEND_FAILED;
		}
	}

	/**
	 * Sends data (packet type CommData) to a user id, 0 being the server.
	 */
	public static class SendCommonDataAsync extends AsyncTask<Object, Integer, Integer> {
		protected Context context;
		protected String dataContentWidthStr;
		protected int to_user_id;
		protected boolean QoS;

		public SendCommonDataAsync(Context context, String dataContentWidthStr, int to_user_id, boolean QoS) {
			this.context = context;
			this.dataContentWidthStr = dataContentWidthStr;
			this.to_user_id = to_user_id;
			this.QoS = QoS;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return LocalUDPDataSender.getInstance(context).sendCommonData(dataContentWidthStr, to_user_id, QoS);
		}

		@Override
		protected void onPostExecute(Integer code) {
			Log.d(TAG, "SendCommonDataAsync code:" + code);
		}
	}

	/**
	 * Sends cloud-talk signalling (packet type CmdNew) to a user id, 0 being the server.
	 */
	public static class SendCallBackDataAsync extends AsyncTask<Object, Integer, Integer> {
		protected Context context;
		protected String dataContentWidthStr;
		protected int to_user_id;
		protected boolean QoS;

		public SendCallBackDataAsync(Context context, String dataContentWidthStr, int to_user_id, boolean QoS) {
			this.context = context;
			this.dataContentWidthStr = dataContentWidthStr;
			this.to_user_id = to_user_id;
			this.QoS = QoS;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return LocalUDPDataSender.getInstance(context).sendCallBackData(dataContentWidthStr, to_user_id, QoS);
		}

		@Override
		protected void onPostExecute(Integer code) {
			Log.d(TAG, "SendCallBackDataAsync code:" + code);
		}
	}

	/**
	 * Sends the sign-in. The answer comes later through ChatBaseEvent.onLoginMessage; when the
	 * packet could not even be sent, onLoginMessage(-1, code) is called at once.
	 */
	public static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
		protected Context context;
		protected String loginName;
		protected String loginPsw;

		public SendLoginDataAsync(Context context, String loginName, String loginPsw) {
			this.context = context;
			this.loginName = loginName;
			this.loginPsw = loginPsw;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			ClientCoreSDK.getInstance().init(context);
			ClientCoreSDK.getInstance().setCurrentLoginInfo(loginName, loginPsw);
			return LocalUDPDataSender.getInstance(context).sendLogin(loginName, loginPsw);
		}

		@Override
		protected void onPostExecute(Integer code) {
			if (code != CODE_OK) {
				ChatBaseEvent e = ClientCoreSDK.getInstance().getChatBaseEvent();
				if (e != null) {
					e.onLoginMessage(-1, code);
				}
			}
			fireAfterSendLogin(code);
		}

		protected void fireAfterSendLogin(int code) {
			Log.d(TAG, "fireAfterSendLogin code:" + code);
		}
	}
}
