/*
 * Sends command packets to a fixed server over UDP and listens for replies on local port 12050.
 * startUDPSocket binds the socket and starts a receive thread. sendMessage hands each packet to a
 * thread pool that sends through that same socket, so nothing goes out until the socket is open.
 * Replies are parsed into one reused CloudBasePack, and only the open-lock success reply is acted
 * on (logged). stopUDPSocket ends the loop, closes the socket and drops the stored BluUnlock.
 */
package com.taldera.o2o.bluetooth.net;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.o2o.bluetooth.action.BluUnlock;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UDPSocket {

	private static final int CLIENT_PORT = 12050;
	private static final String TAG = "BluUnlock_socket";
	// 接收包的缓存
	private static final int BUFFER_LENGTH = 1024;
	/**
	 * Shared by every receive: each datagram overwrites it, and any bytes beyond 1024 are cut off
	 * by DatagramPacket.
	 */
	private byte receiveByte[] = new byte[BUFFER_LENGTH];
	private DatagramPacket receivePacket;
	private DatagramSocket client;
	private boolean isThreadRunning = false;
	private Thread clientThread;
	private BluUnlock mUnlock;
	private CloudBasePack tmpBasePack = new CloudBasePack();
	// 发送用线程池
	private ExecutorService mThreadPool;
	private final static int POOL_SIZE = 3;
	{
		// Three threads per available processor, for example 12 threads on a 4-core device.
		mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * POOL_SIZE);
	}

	public UDPSocket() {
		super();
	}

	//开启UDP
	public void startUDPSocket() {
		try {
			// Binding throws SocketException if port 12050 is already taken, such as a second
			// start without a stop. The receive thread is then not started.
			client = new DatagramSocket(CLIENT_PORT);
			LogUtils.logF(TAG, "clien:" + client);
			if (receivePacket == null) {
				receivePacket = new DatagramPacket(receiveByte,
						BUFFER_LENGTH);
			}
			startSocketThread();
		} catch (SocketException e) {
			LogUtils.logF(TAG, "start UDP error\n" + e.getMessage());
		}
	}

	//开启UDP监听线程
	private void startSocketThread() {
		clientThread = new Thread(new Runnable() {
			public void run() {
				receiveMessage();
			}
		});

		isThreadRunning = true;
		clientThread.start();
		LogUtils.logF(TAG, "start");
	}

	private void receiveMessage() {
		while (isThreadRunning) {
			try {
				if (client != null) {
					// Blocks until a datagram arrives. Closing the socket in stopUDPSocket makes
					// this throw, which ends the loop.
					client.receive(receivePacket);
				}
			} catch (IOException e) {
				LogUtils.logF(TAG, "receiveMessage exception");
				stopUDPSocket();
				return;
			}
			// stopUDPSocket sets receivePacket to null, so it is checked before its data is read.
			if (receivePacket != null && receivePacket.getLength() != 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(
						receivePacket.getData());
				try {
					tmpBasePack.init(bais);
				} catch (IOException e) {
					// A packet that cannot be parsed is skipped, and the loop waits for the next
					// one.
					continue;
				}
				// The reply is logged only while a BluUnlock from sendMessage is still held.
				if (tmpBasePack.flag) {
					// 开门命令的成功应答
					if (tmpBasePack.Cmd == CloudCmdPack.CDINETCLOUDCMD_CLOUDOPENLOCK
							&& tmpBasePack.Type == 2
							&& mUnlock != null) {
						LogUtils.logF(TAG, "net unlock success");
					}
				}
			}
		}

	}

	//关闭UDP
	public void stopUDPSocket() {
		LogUtils.logF(TAG, "stop");
		isThreadRunning = false;
		// Clearing the flag and closing the socket both stop the receive loop, whichever it
		// reaches first.
		receivePacket = null;
		if (clientThread != null) {
			clientThread.interrupt();
		}
		if (client != null) {
			client.close();
			client = null;
		}
		mUnlock = null;
	}

	//UDP发送
	public void sendMessage(BluUnlock unlock, final byte[] data) {
		// The caller's BluUnlock is kept so the receive loop can tell that a reply follows a send;
		// stopUDPSocket clears it.
		mUnlock = unlock;
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.logF(TAG, "sendMessage start");
					InetAddress localAddress = InetAddress
							.getByName(ApkConstant.DEFAULT_SERVERIP);
					DatagramPacket sendPacket = new DatagramPacket(data,
							data.length, localAddress, 11050);
					// The shared socket is read once, so a stop cannot null it between the check
					// and the send. If it is not open, the packet is not sent, but "send" is still
					// logged.
					DatagramSocket socket = client;
					if (socket != null) {
						socket.send(sendPacket);
					}
					LogUtils.logF(TAG, "send");
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
