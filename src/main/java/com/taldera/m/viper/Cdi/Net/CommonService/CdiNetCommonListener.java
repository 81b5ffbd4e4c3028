/*
 * Receives UDP datagrams on port 10000 into pooled buffers and queues them for consumer threads.
 * SafeStart runs run on a new worker thread. run binds the socket, then loops: it takes a
 * 1500-byte buffer from the app's LAN buffer pool, receives into it and hands it to the shared
 * queue with putTask. Once a buffer is queued, whoever takes it with getTask owns it and must give
 * it back with freeTask. SafeStop clears the flag, closes the socket and joins the worker.
 */
package com.taldera.m.viper.Cdi.Net.CommonService;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.taldera.m.viper.Cdi.Net.DatagramPacketWithIndex;
import com.taldera.m.viper.Tk.TkNetBuffer;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.ViperApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public  class CdiNetCommonListener extends Thread
{
	public static String Tag = "SocketCommonListener";
    public static final int SERVERPORT = 10000;				// 服务器端口

    /**
     * The worker reads this on every loop pass while SafeStart and SafeStop change it from other
     * threads, hence volatile.
     */
    private volatile boolean isRunFlg = false;
    private Thread worker = null;
	public DatagramSocket ServerSocket;
	/**
	 * Static and bounded to 100 entries, so a full queue makes putTask fail and the packet is
	 * dropped.
	 */
	private static LinkedBlockingQueue<DatagramPacketWithIndex> DatagramQueue = new LinkedBlockingQueue<DatagramPacketWithIndex> (100);

	/**
	 * Built eagerly, and the constructor is private, so getSingleInstance is the only way to reach
	 * an instance.
	 */
	private static final CdiNetCommonListener singleSocketCommonListener = new CdiNetCommonListener();
	/**
	 * The worker sets this before its first receive, and freeTask reads it from consumer threads;
	 * while it is still null, freeTask frees nothing.
	 */
	private volatile TkNetBuffer tkNetBuffer = null;
	public static CdiNetCommonListener getSingleInstance()
	{
		return singleSocketCommonListener;
	}
	
    public WifiManager.MulticastLock multicastLock;
    
	public interface ICdiNetIgmpCallBack
	{
		void Monitor(String info);
	}

    private CdiNetCommonListener()
	{
	}
	
	public void run()
	{
		Log.i(Tag, "run");
		Thread.currentThread().setName("SocketCommonListener Thread");
	
		while(isRunFlg)
		{
			try
			{
				if(ServerSocket == null)
				{
					// The socket is created unbound so that address reuse can be set before bind,
					// which is the only point where the option takes effect.
					ServerSocket = new DatagramSocket(null);
					ServerSocket.setReuseAddress(true);
					ServerSocket.bind(new java.net.InetSocketAddress(SERVERPORT));
				}
				int bufSize = 0;
				bufSize = ServerSocket.getReceiveBufferSize();
				// Requests 1024 times the current receive buffer size; the operating system may
				// apply a smaller value.
				ServerSocket.setReceiveBufferSize(bufSize * 1024);
			}
			catch (Exception e)
			{
			    // If setup fails, the socket is dropped and the thread sleeps 100 ms; the inner
			    // loop then finds no socket and breaks, so the outer loop retries the bind.
			    if(ServerSocket != null)
                {
                    ServerSocket.close();
                    ServerSocket = null;
                }
                try {
					  this.sleep(100);
					} catch (InterruptedException e1) {
					  e1.printStackTrace();
					}				
				e.printStackTrace();
			}

			TkNetBuffer.NetBuf netBuf = null;
			tkNetBuffer = ViperApplication.getInstance().getLanNetBuffer();
			while (isRunFlg)
			{
				try
				{
					// If the pool has no free buffer, the loop waits 1 ms and tries again rather
					// than blocking.
					netBuf = tkNetBuffer.netBufMalloc(1500);
					if (netBuf == null)
					{
						TkNetSocketOpt.ViperLogI(Tag, "netBuf malloc failed.");
						Thread.sleep(1);
						continue;
					}

					// A null socket means setup failed or a receive error dropped it; breaking
					// back to the outer loop rebinds while the flag is still set.
					if (null != ServerSocket )
	                {
						DatagramPacketWithIndex dp = new DatagramPacketWithIndex();
						dp.dp = new DatagramPacket(netBuf.buf, netBuf.len);
						dp.index = netBuf.index;
						// Blocks until a datagram arrives; the close in SafeStop makes this throw,
						// which ends the loop.
						ServerSocket.receive(dp.dp);
						// Datagrams shorter than 32 bytes are dropped. Clearing netBuf after a
						// successful putTask passes ownership to the consumer, so the finally
						// block leaves the buffer alone. For example, a 20-byte datagram keeps
						// netBuf set and its buffer goes straight back to the pool.
						if( dp.dp.getLength() >= 32 && putTask(dp))
						{
	                        netBuf = null;
						}
					}
	                else
	                {
	                    break;
	                }
				}
				catch (Exception e)
				{
					// Any receive error closes and drops the socket, so the outer loop binds a
					// fresh one.
					TkNetSocketOpt.ViperLogI(Tag, "Exception err : " + e.getMessage());
					{
						if(ServerSocket != null)
						{
							ServerSocket.close();
							ServerSocket = null;
						}
					}					
					e.printStackTrace();			
					break;
				} finally {
		            // Frees the buffer on every path where it was not queued: short datagrams, a
		            // full queue, errors and the null-socket break.
		            if(netBuf != null) {
		            	tkNetBuffer.netBufFree(netBuf.index);
		            }
		        }
			}			
		}
	}
	/**
	 * Returns early if the flag is already set, so a repeat call does not start a second worker.
	 */
	public void SafeStart()
	{
		if( isRunFlg == true)
		{
			return;
		}
		
		isRunFlg = true;
		{			
			worker = new Thread(this);
			worker.start();
		}
	}
    // 线程不能用interrupt进行关闭！！！！！！！！！！！！！！！！！！！！！
    public void SafeStop()
    {
		if( isRunFlg == false )
			return;
		
		isRunFlg = false;
		{
			try
			{
				// Closing the socket wakes the worker blocked in receive, and join then holds the
				// caller until run has returned.
				DatagramSocket socket = ServerSocket;
				if (socket != null)
				{
					socket.close();
				}
				Thread t = worker;
				if (t != null)
				{
					t.join();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }
    
	/**
	 * Description:接受数据包添加至队列
	 * 
	 * @param dp
	 */
    public static boolean putTask(DatagramPacketWithIndex dp) 
    {
        try 
        {
            if(dp != null) 
            {
                // add throws when all 100 slots are taken; the catch turns that into false, so the
                // listener keeps and frees the buffer.
                DatagramQueue.add(dp);
                return true;
            }
        } 
        catch (Exception e) 
        {
            return false;
        }
        return false;
    }
    /**
     * Description:从队列获取数据包
     * 
     * @return DatagramPacketWithIndex
     * @throws InterruptedException
     */
    protected static DatagramPacketWithIndex getTask()
        throws InterruptedException 
    {
        // Waits up to 5 seconds and returns null on timeout, so consumers can recheck their run
        // flag.
        return DatagramQueue.poll(5000, TimeUnit.MILLISECONDS);
    }
    
    protected static int getTaskSize() { return DatagramQueue.size(); }

    /** The worker gives a task's buffer back to the pool it came from once the task is handled. */
    protected static void freeTask(DatagramPacketWithIndex dp)
    {
        // Gives the buffer back to the pool the listener took it from; a null task, as after a
        // poll timeout, is ignored.
        TkNetBuffer buf = singleSocketCommonListener.tkNetBuffer;
        if (dp != null && buf != null)
            buf.netBufFree(dp.index);
    }
	
    public DatagramSocket getServerSocket()
	{
		return ServerSocket;
	}
}
