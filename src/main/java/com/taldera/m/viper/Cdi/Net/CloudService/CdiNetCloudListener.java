/*
 * Receives UDP datagrams on a fixed port in a background thread and hands each one, with the
 * pooled buffer it was read into, to a bounded static queue for consumer threads. The single
 * instance's run loop asks the application's shared buffer pool for a 1500-byte buffer, blocks in
 * receive, and queues the packet if it is long enough and the queue has room. Otherwise it returns
 * the buffer to the pool straight away. Consumers take packets with getTask and must call freeTask
 * when done, so the buffer goes back to the same pool that run stored in netBufGlobal.
 */
package com.taldera.m.viper.Cdi.Net.CloudService;

import com.taldera.m.viper.Cdi.Net.DatagramPacketWithIndex;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.SafeThread;
import com.taldera.m.viper.Tk.TkNetBuffer;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.ViperApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CdiNetCloudListener extends SafeThread {

    public static final int SERVERPORT = 11050;
    public static String Tag = "CdiNetCloudListener";

    public DatagramSocket ServerSocket;
    /**
     * Holds at most 64 packets. When it is full, add throws, putTask turns that into false, and
     * the listener frees the buffer and drops the packet.
     */
    private static LinkedBlockingQueue<DatagramPacketWithIndex> DatagramQueue = new LinkedBlockingQueue<DatagramPacketWithIndex>(64);

    /**
     * Created eagerly, and the constructor is private, so all callers share this one thread object
     * and its socket.
     */
    private final static CdiNetCloudListener singleSocketCommonListener = new CdiNetCloudListener();
    /**
     * Volatile because run assigns it on the listener thread while freeTask reads it on consumer
     * threads. It stays null until run starts, and until then freeTask does nothing.
     */
    private volatile TkNetBuffer netBufGlobal;

    private CdiNetCloudListener() {

    }

    public static CdiNetCloudListener getSingleInstance() {
        return singleSocketCommonListener;
    }

    public static final int SECSERVERPORT = 53432;

    @Override
    public void run() {
        try {
            // 创建服务的Socket
            ServerSocket = new DatagramSocket(null);
            // Address reuse only takes effect if it is set before bind, which is why the socket is
            // created unbound with a null address.
            ServerSocket.setReuseAddress(true);
            ServerSocket.bind(new java.net.InetSocketAddress(SERVERPORT));
            int recvlen = ServerSocket.getReceiveBufferSize();
            int sendlen = ServerSocket.getSendBufferSize();

            TkNetSocketOpt.ViperLogI(Tag, "recvlen:" + recvlen + " sendlen:" + sendlen);

            // Asks for 1 MiB buffers. The operating system may grant a different size, and the
            // logs below print the sizes read before this request.
            ServerSocket.setReceiveBufferSize(1024 * 1024);

            ServerSocket.setSendBufferSize(1024 * 1024);

            TkNetSocketOpt.ViperLogI(Tag, " now  recvlen:" + recvlen + " sendlen:" + sendlen);
            TkNetSocketOpt.ViperLogI(Tag, " now rec vlen:" + recvlen + " sendlen:" + sendlen);
            TkNetSocketOpt.ViperLogI(Tag, " now recvlen:" + recvlen + " sendlen:" + sendlen);
            netBufGlobal = ViperApplication.getInstance().getNetBuffer();
            TkNetBuffer.NetBuf netBuf = null;

            // 在这里通过一个"while循环"来一直监听远程Socket，收到的数据包放入队列
            while (isRunFlg) {
                try {
                    // A null result means the pool is empty. The loop sleeps 1 ms and tries again
                    // instead of receiving into nothing.
                    netBuf = netBufGlobal.netBufMalloc(1500);
                    if (netBuf == null) {
                        TkNetSocketOpt.ViperLogI(Tag, "netBuf malloc failed.");
                        sleep(1);
                        continue;
                    }
                    DatagramPacketWithIndex dpwi = new DatagramPacketWithIndex();
                    dpwi.dp = new DatagramPacket(netBuf.buf, netBuf.len);
                    dpwi.index = netBuf.index;
                    // 此方法是阻塞的，包括在网络连接中也是阻塞的
                    ServerSocket.receive(dpwi.dp);
                    // Packets shorter than the minimum pack length are never queued. netBuf is
                    // cleared only when the queue takes ownership, so the finally block frees the
                    // buffer in every other case, including a receive exception.
                    if (dpwi.dp.getLength() >= CloudBasePack.PACKMINDATALEN && CdiNetCloudListener.putTask(dpwi)) {
                        netBuf = null;
                    }
                } catch (Exception e) {
                    TkNetSocketOpt.ViperLogI(Tag, e.getLocalizedMessage());
                } finally {
                    if (netBuf != null) {
                        netBufGlobal.netBufFree(netBuf.index);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ServerSocket != null) {
                    ServerSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TkNetSocketOpt.ViperLogI(Tag, " --------CdiNetCloudListener exit--------");
            TkNetSocketOpt.ViperLogI(Tag, " --------CdiNetCloudListener exit--------");
            TkNetSocketOpt.ViperLogI(Tag, " --------CdiNetCloudListener exit--------");
            TkNetSocketOpt.ViperLogI(Tag, " --------CdiNetCloudListener exit--------");
            TkNetSocketOpt.ViperLogI(Tag, " --------CdiNetCloudListener exit--------");
        }
    }

    /**
     * Returns false for a null task or a full queue. The caller then still owns the task's buffer.
     */
    public static boolean putTask(DatagramPacketWithIndex task) {
        boolean bRet = false;
        if (task != null) {
            try {
                bRet = DatagramQueue.add(task);
            } catch (Exception e) {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Waits up to 5 s and returns null on timeout, so consumer loops wake up regularly to recheck
     * their run flag.
     */
    public static DatagramPacketWithIndex getTask() throws InterruptedException {
        return DatagramQueue.poll(5000, TimeUnit.MILLISECONDS);
    }

    /** The consumer gives a task's buffer back to the pool it came from once the task is handled. */
    public static void freeTask(DatagramPacketWithIndex task) {
        // Returns the buffer through the pool that run obtained, by index. Null tasks and calls
        // made before run starts are ignored.
        TkNetBuffer buf = singleSocketCommonListener.netBufGlobal;
        if (task != null && buf != null) {
            buf.netBufFree(task.index);
        }
    }

    protected static int getTaskSize() {
        return DatagramQueue.size();
    }

    /**
     * Only logs when the thread is not alive and still returns the field. That value is null
     * before run creates the socket and is a closed socket after run exits.
     */
    public DatagramSocket getServerSocket() {
        if (!getSingleInstance().isAlive()) {
            TkNetSocketOpt.ViperLogI(Tag, " CdiNetCloudListener getSingleInstance dead----");
        }
        return ServerSocket;
    }

}
