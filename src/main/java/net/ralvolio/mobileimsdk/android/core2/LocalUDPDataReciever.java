package net.ralvolio.mobileimsdk.android.core2;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.nio.charset.Charset;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEvent;
import net.ralvolio.mobileimsdk.android.event.CloudTalkTransDataEvent;
import net.ralvolio.mobileimsdk.android.pack.ShellUType;
import net.ralvolio.mobileimsdk.android.pack.ShellUdpCloud;

import org.json.JSONObject;

/**
 * Owns the UDP socket to the IM server and the thread that reads it, and hands each packet to
 * the core or to the event listeners (see ClientCoreSDK for the format).
 */
public class LocalUDPDataReciever {
	private static final String TAG = LocalUDPDataReciever.class.getSimpleName();
	static final Charset UTF8 = Charset.forName("UTF-8");

	private static LocalUDPDataReciever instance = null;

	private final Gson gson = new Gson();
	private DatagramSocket socket = null;

	public static synchronized LocalUDPDataReciever getInstance() {
		if (instance == null) {
			instance = new LocalUDPDataReciever();
		}
		return instance;
	}

	/**
	 * The socket, connected to the configured server; a new one (and its reading thread) is made
	 * when there is none.
	 */
	synchronized DatagramSocket getSocket() throws IOException {
		if (socket == null || socket.isClosed()) {
			String host = ClientCoreSDK.getInstance().getServerIP();
			int port = ClientCoreSDK.getInstance().getServerPort();
			if (host == null || host.length() == 0 || port <= 0) {
				throw new IOException("IM server address not set");
			}
			InetAddress address = InetAddress.getByName(host);
			final DatagramSocket s = new DatagramSocket();
			s.connect(address, port);
			socket = s;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					receiveLoop(s);
				}
			}, "IM-UDP-Reciever");
			t.setDaemon(true);
			t.start();
			Log.i(TAG, "socket to " + host + ":" + port + " opened, local port " + s.getLocalPort());
		}
		return socket;
	}

	public synchronized void closeSocket() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private void receiveLoop(DatagramSocket s) {
		byte[] buf = new byte[65507];
		while (!s.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				s.receive(packet);
				String json = new String(packet.getData(), packet.getOffset(), packet.getLength(), UTF8);
				handleProtocal(json);
			} catch (PortUnreachableException e) {
				// The server is not listening (yet); the keep-alive or re-login timers try again.
				sleepQuietly(500);
			} catch (IOException e) {
				if (!s.isClosed()) {
					Log.w(TAG, "receive failed: " + e);
					sleepQuietly(500);
				}
			} catch (Exception e) {
				Log.e(TAG, "packet handling failed", e);
			}
		}
		Log.i(TAG, "reciever stopped");
	}

	private static void sleepQuietly(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ignored) {
		}
	}

	void handleProtocal(String json) {
		final ShellUdpCloud p;
		try {
			p = gson.fromJson(json, ShellUdpCloud.class);
		} catch (Exception e) {
			Log.w(TAG, "not a packet: " + json);
			return;
		}
		if (p == null) {
			return;
		}
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		if (p.type == ShellUType.RespLogin.val) {
			int code = -1;
			int userId = p.to;
			try {
				JSONObject o = new JSONObject(p.dataContent);
				code = o.optInt("code", -1);
				userId = o.optInt("user_id", p.to);
			} catch (Exception e) {
				Log.w(TAG, "bad login answer: " + p.dataContent);
			}
			core.onLoginResponse(code, userId);
		} else if (p.type == ShellUType.RespKeepAlive.val) {
			KeepAliveDaemon.getInstance().updateGetKeepAliveResponseFromServerTimstamp();
		} else if (p.type == ShellUType.RespForError.val) {
			int code = -1;
			String msg = p.dataContent;
			try {
				JSONObject o = new JSONObject(p.dataContent);
				code = o.optInt("errorCode", -1);
				msg = o.optString("errorMsg", "");
			} catch (Exception e) {
			}
			if (code == ClientCoreSDK.ERR_UNLOGINED) {
				core.onLinkLost(code);
			}
			final int fCode = code;
			final String fMsg = msg;
			core.runOnMain(new Runnable() {
				@Override
				public void run() {
					ChatTransDataEvent e = ClientCoreSDK.getInstance().getChatTransDataEvent();
					if (e != null) {
						e.onErrorResponse(fCode, fMsg);
					}
				}
			});
		} else if (p.type == ShellUType.DataRcv.val) {
			QoS4SendDaemon.getInstance().remove(p.dataContent);
		} else if (p.type == ShellUType.CommData.val || p.type == ShellUType.Cmd.val
				|| p.type == ShellUType.CmdNew.val || p.type == ShellUType.Push.val) {
			if (p.QoS && p.fp != null) {
				LocalUDPDataSender.getInstance(core.getContext()).sendRecived(p.from, p.fp);
				QoS4ReciveDaemon reciveDaemon = QoS4ReciveDaemon.getInstance(core.getContext());
				if (reciveDaemon.hasRecieved(p.fp)) {
					Log.i(TAG, "repeated packet " + p.fp + " dropped");
					return;
				}
				reciveDaemon.addRecieved(p.fp);
			}
			final boolean cloudTalk = p.type == ShellUType.CmdNew.val || p.type == ShellUType.Push.val;
			core.runOnMain(new Runnable() {
				@Override
				public void run() {
					try {
						if (cloudTalk) {
							CloudTalkTransDataEvent e = ClientCoreSDK.getInstance().getCloudTalkTransDataEvent();
							if (e != null) {
								e.onReceive(p.fp, p.from, p.dataContent);
							}
						} else {
							ChatTransDataEvent e = ClientCoreSDK.getInstance().getChatTransDataEvent();
							if (e != null) {
								e.onTransBuffer(p.fp, p.from, p.dataContent);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "listener failed on " + p.dataContent, e);
					}
				}
			});
		} else {
			Log.i(TAG, "packet type " + p.type + " ignored");
		}
	}
}
