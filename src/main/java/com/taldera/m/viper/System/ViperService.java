/*
 * Listens for UDP broadcasts and keeps a datagram socket open while the service lives. onCreate
 * opens that socket on a system-chosen port, and onDestroy closes it. Clients cannot bind to the
 * service. The inner receiver thread loops while the inherited isRunFlg is true. On each pass it
 * binds port 3310, receives into fresh buffers until an error, closes the socket, waits five
 * seconds and rebinds.
 */
package com.taldera.m.viper.System;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taldera.m.viper.Tk.SafeThread;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class ViperService extends Service{
	private final static String TAG = "ViperService";
    /**
     * UDP port the receiver thread binds to for broadcasts.
     */
    private final static int BROADCASTPORT = 3310;
    
    private DatagramSocket BrocastServerSocket;
	private DatagramSocket socket;
	
	private class ReceiverSocketSafeThread extends SafeThread{
		public void run() {
			while(isRunFlg){
				try {
					if(null == BrocastServerSocket){
						// The socket is created unbound so that address reuse can be switched on
						// before bind; the setting has no effect once the socket is bound.
						BrocastServerSocket = new DatagramSocket(null);
						BrocastServerSocket.setReuseAddress(true);
						BrocastServerSocket.bind(new InetSocketAddress(BROADCASTPORT));
					}
					else{
						Log.e(TAG,"BrocastServerSocket already in use");
					}
					
					// Asks for ten times the current receive buffer, for example 65536 becomes
					// 655360; the system may cap it, which is why the size is read back.
					int recbufsize = BrocastServerSocket.getReceiveBufferSize();
					BrocastServerSocket.setReceiveBufferSize(recbufsize * 10);
					recbufsize = BrocastServerSocket.getReceiveBufferSize();
					
				} catch (Exception e) {
					// A setup failure leaves the socket null, so the inner loop breaks at once and
					// the outer loop retries after the sleep.
					if(BrocastServerSocket != null){
						BrocastServerSocket.close();
						BrocastServerSocket = null;
					}
					e.printStackTrace();
				}
				
				Log.e(TAG,"Connecting...");
				
				while(isRunFlg){
					try {
						// 1500 bytes per packet; receive truncates any longer datagram to this
						// length.
						byte[] inBuf = new byte[1500];
						DatagramPacket myPacket = new DatagramPacket(inBuf, inBuf.length);
						if(null != BrocastServerSocket){
							BrocastServerSocket.receive(myPacket);
						}
						else{
							break;
						}
					} catch (Exception e) {
						Log.i(TAG,"Exception err : " + e.getMessage());
						
						// After a receive error the socket is closed and nulled, so the next outer
						// pass binds a fresh one.
						if(null != BrocastServerSocket){
							BrocastServerSocket.close();
							BrocastServerSocket = null;
						}
						e.printStackTrace();
						break;
					}
				}
				
				Log.i(TAG, "  prepare restart.");
				
				try {
					// Five-second back-off between rebind attempts; an interrupt is only logged,
					// and the loop continues while the flag stays true.
					sleep(5000);
				} catch (InterruptedException e) {
					Log.i(TAG," err : " + e.getMessage());
					e.printStackTrace();
				}
			}
			
			Log.i(TAG,"  run end.");
		}
	}
	
	

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG,"onCreate");
		
		super.onCreate();
		
		try {
			// Port 0 lets the system pick any free local port.
			socket = new DatagramSocket(0);
		} catch (SocketException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void onDestroy() {

		Log.i(TAG,"onDestroy");
		
		// The socket stays null if onCreate failed to open it, so the close is guarded.
		if(socket != null){
			socket.close();
			socket = null;
		}
		
		super.onDestroy();
	}
}
