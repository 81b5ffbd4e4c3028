/*
 * Keeps one line-oriented TCP link to a gateway, using a heartbeat thread, a line-reading thread
 * and a HandlerThread that writes queued commands. Callers set the peer with tryNetAddr, which
 * runs tryConn to drop the old socket and start fresh threads; sendData then queues strings for
 * the worker. Incoming JSON lines become ShellCmd objects that are handed to NetDispatcher. The
 * fields tryCount, lastRcvTick and lastErrCmd are shared by all three threads. Repeated write
 * failures, or eight seconds with nothing received, make the code call connSucceed with false and
 * then reconnect through tryConn.
 */
package net.ralvolio.mobileimsdk.android.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.ralvolio.mobileimsdk.android.NetDispatcher;
import net.ralvolio.mobileimsdk.android.bean.ShellCmd;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.Tools;

public class TCPConn
{
    private static final String Tag = "TCPConn";
    private static TCPConn _instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static TCPConn getInstance() {
        if (_instance == null) _instance = new TCPConn();
        return _instance;
    }

    /**
     * Message codes for the worker Handler: one writes msg.obj to the socket, the other stops the
     * worker's looper.
     */
    private static final int TASK_SEND_DATA = 2;
    private static final int KILL_TASK = 3;
    private Handler mWorker = null;
    private ICallbackNetConn callback = null;
    public void setNetCallback(ICallbackNetConn pCallback)
    {
        callback = pCallback;
    }

    /**
     * The default peer is the application's local gateway until tryNetAddr replaces it.
     */
    private String dstAddr = ViperApplication.localGateIP;
    private int dstPort = ViperApplication.localGatePort;
    /**
     * 设置连接，发送心跳的对端地址
     * @param dstAddr 服务器地址
     * @return 连接结果
     */
    public boolean tryNetAddr(String dstAddr, int dstPort, int timeout)
    {
        // The address, port and timeout are stored before connecting, so later automatic
        // reconnects reuse them.
        this.dstAddr = dstAddr;
        this.dstPort = dstPort;
        this.timeout = timeout;

        return tryConn(timeout);
    }

    Socket dataSocket = null;
    Thread thHeartbeat = null;
    Thread thRcv = null;
    /**
     * Cleared by close, which ends both the heartbeat loop and the receive loop.
     */
    boolean isRunFlg = true;

    /**
     * Serialises writes made by the worker thread.
     */
    Object objLock = new Object();
    int timeout = 1000;
    /**
     * Holds the last command whose write failed, so it can be resent once a connection succeeds.
     */
    String lastErrCmd = "";
    /**
     * Synchronized so that the heartbeat thread, the retry thread and callers cannot rebuild the
     * socket at the same time. It returns false when connect or setup throws.
     */
    private synchronized boolean tryConn(int timeout)
    {
        // The old worker looper is stopped first so that no queued send goes to the socket being
        // replaced.
        if (mWorker != null)
        {
            mWorker.getLooper().quit();
            mWorker = null;
        }

        if (dataSocket != null)
        {
            try
            {
                dataSocket.close();
            }
            catch (Exception e)
            {
            }
            dataSocket = null;
        }

        // Nulling thRcv also ends the old receive loop, which exits once it is no longer the
        // current thRcv.
        if (thRcv != null)
        {
            try
            {
                thRcv.interrupt();
            }
            catch (Exception e)
            {
            }
            thRcv = null;
        }

        // Failure counters restart, so a new link gets a full set of retries and a fresh
        // eight-second silence window.
        tryCount = 3;
        lastRcvTick = System.currentTimeMillis();
        dataSocket = new Socket();
        try
        {
            dataSocket.connect(new InetSocketAddress(dstAddr, dstPort), timeout);
            dataSocket.setKeepAlive(true);
            // A two-second read timeout makes readLine throw regularly, so the receive loop can
            // recheck isRunFlg and its own identity.
            dataSocket.setSoTimeout(2000);
            isRunFlg = true;
            // Only one heartbeat thread is kept across reconnects; close nulls it so that the next
            // connection starts a new one.
            if (thHeartbeat == null)
            {
                thHeartbeat = new Thread(heatbeat);
                thHeartbeat.start();
            }

            thRcv = new Thread(rcvMessages);
            thRcv.start();

            HandlerThread thread = new HandlerThread(Tag);
            thread.start();
            mWorker = new Handler(thread.getLooper(), cbSendBg);
            // The worker is created before the pending failed command is resent, because sendData
            // only queues when mWorker exists.
            if (!TextUtils.isEmpty(lastErrCmd)) { sendData(lastErrCmd); lastErrCmd = ""; }
        }
        catch (Exception e)
        {
            Log.i(Tag, "errMsg:" + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Tears down in order: it stops both loops, closes the socket, interrupts the threads, then
     * queues KILL_TASK so sends already queued are handled before the looper quits.
     */
    public void close()
    {
        isRunFlg = false;
        if (dataSocket != null)
        {
            try
            {
                dataSocket.close();
            }
            catch (Exception e)
            {
            }
            dataSocket = null;
        }

        if (thHeartbeat != null)
        {
            try
            {
                thHeartbeat.interrupt();
            }
            catch (Exception e)
            {
            }
            thHeartbeat = null;
        }

        if (thRcv != null)
        {
            try
            {
                thRcv.interrupt();
            }
            catch (Exception e)
            {
            }
            thRcv = null;
        }

        if (mWorker != null) mWorker.sendEmptyMessage(KILL_TASK);
    }

    /**
     * Every five seconds it writes a "HeartBeat" line and checks how long it has been since
     * anything arrived.
     */
    Runnable heatbeat = new Runnable()
    {
        @Override
        public void run()
        {
            while (isRunFlg)
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (Exception e)
                {
                }
                try
                {
                    OutputStream outputStream = dataSocket.getOutputStream();
                    outputStream.write(("HeartBeat" + "\n").getBytes());
                    outputStream.flush();
                    tryCount = 3;

                    // 超过8秒没有收到任何数据，视为连接已断开
                    if (System.currentTimeMillis() - lastRcvTick > 8000) {
                        // Setting the count to 0 makes the catch block bring it to -1 at once, so
                        // a silent peer reconnects on this same pass. For example, 9000 ms with no
                        // data means an immediate reconnect.
                        tryCount = 0;
                        throw new Exception();
                    }
                }
                catch (Exception e)
                {
                    // After a successful write resets tryCount to 3, four failed writes in a row
                    // bring it below zero.
                    tryCount--;
                    if (tryCount < 0)
                    {
                        Log.i(Tag, "服务器断开！！");
                        // The step reported depends on whether the peer is the stored inner IP or
                        // the local gateway.
                        final ConnStep step = dstAddr.equals(ViperApplication.strInnerIP) ? ConnStep.ConnectingInnerIP : ConnStep.ConnectingLocal;
                        callback.connSucceed(step, dstAddr, false, false, false);
                        // Reconnects on the heartbeat thread itself, and reports true only when
                        // tryConn succeeds.
                        boolean connted = tryConn(timeout);
                        if (connted && callback != null) callback.connSucceed(step, dstAddr, connted, true, true);
                    }
                }
            }
        }
    };

    Gson gson = new Gson();
    long lastRcvTick = 0;
    public void sendData(String cmd)
    {
    	// Nothing is queued when the application's isUsedCloud flag is set.
    	if (ViperApplication.getInstance().isUsedCloud) return;
        if (mWorker != null)
        {
            Message msg = Message.obtain();
            msg.what = TASK_SEND_DATA;
            msg.obj = cmd;
            mWorker.sendMessage(msg);
            LogUtil.e("发送的命令=" + cmd);
        }
    }

    /**
     * Reads newline-terminated lines, updates lastRcvTick for any non-empty line, and dispatches
     * the ones that parse as ShellCmd.
     */
    Runnable rcvMessages = new Runnable()
    {
        @Override
        public void run()
        {
            BufferedReader brReceiveData = null;
            // The identity check lets tryConn retire this thread just by assigning a new thRcv.
            while (isRunFlg && Thread.currentThread() == thRcv && dataSocket != null && dataSocket.isConnected()) {
                try {
                    if (brReceiveData == null) brReceiveData = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
                    String strReceiveData = brReceiveData.readLine();

                    // A null result from readLine counts as empty and is skipped.
                    if (TextUtils.isEmpty(strReceiveData)) continue;
                    lastRcvTick = System.currentTimeMillis();
                    // Heartbeat echoes count as proof the link is alive but are not dispatched.
                    if (strReceiveData.equals("HeartBeat")) continue;
                    Log.i(Tag, "parse rcvData:" + strReceiveData);
                    ShellCmd appliCmd = null;
                    try
                    {
                        // Lines that are not valid JSON leave appliCmd null and are dropped
                        // without notice.
                        appliCmd = gson.fromJson(strReceiveData, new TypeToken<ShellCmd>() {}.getType());
                    } catch (Exception e) { }
                    if (appliCmd != null) NetDispatcher.getInstance().onReceiveData(appliCmd, ChatTransDataEventImpl.getAppliInitData(), ChatTransDataEventImpl.getAppliInitData());

                    // Pauses half a second after each dispatched line.
                    Thread.sleep(500);
                }catch (Exception e){ }
            }
        }
    };

    /**
     * Runs on the HandlerThread, so socket writes and tryThree retries never block the caller of
     * sendData.
     */
    private Handler.Callback cbSendBg = new Handler.Callback() {

        public boolean handleMessage(Message message)
        {
            switch (message.what) {
                case TASK_SEND_DATA:
                {
                    synchronized (objLock)
                    {
                        if (message.obj == null) break;
                        String sendStr = message.obj.toString();
                        if (!TextUtils.isEmpty(sendStr))
                        {
                            Log.i(Tag, "send data:" + sendStr);
                            try
                            {
                                OutputStream outputStream = dataSocket.getOutputStream();
                                outputStream.write((sendStr + "\n").getBytes());
                                outputStream.flush();
                                tryCount = 3;
                            }
                            catch (Exception e)
                            {
                                // The failed command is saved first so that tryThree, or a later
                                // tryConn, can resend it.
                                lastErrCmd = sendStr;
                                Log.i(Tag, "err:" + e.getMessage()); e.printStackTrace();
                                tryThree();
                            }
                        }
                    }
                    break;
                }
                // Stops this worker's own looper, which ends the HandlerThread after the current
                // message.
                case KILL_TASK:
                {
                    mWorker.getLooper().quit();
                    mWorker = null;
                    break;
                }
            }
            return true;
        }
    };

    /**
     * A shared retry budget; it is reset to 3 after each successful write and goes below zero
     * after four failures in a row.
     */
    int tryCount = 3;
    /**
     * Resends lastErrCmd every 50 ms until a write succeeds or tryCount drops below 0. It returns
     * at once when the network is reported down, which leaves lastErrCmd for the next tryConn.
     */
    private void tryThree()
    {
        if (!Tools.getNetworkIsOK(ViperApplication.getInstance())) return;

        while (tryCount >= 0)
        {
            try { Thread.sleep(50); } catch (Exception e) { }
            try
            {
                OutputStream outputStream = dataSocket.getOutputStream();
                outputStream.write((lastErrCmd + "\n").getBytes());
                outputStream.flush();
                tryCount = 3;
                lastErrCmd = "";
                break;
            }
            catch (Exception e)
            {
                tryCount--;
                if (tryCount < 0)
                {
                    Log.i(Tag, "服务器断开！！");
                    final ConnStep step = dstAddr.equals(ViperApplication.strInnerIP) ? ConnStep.ConnectingInnerIP : ConnStep.ConnectingLocal;
                    callback.connSucceed(step, dstAddr, false, false, false);
                    // The reconnect runs on a new thread, because tryConn quits the looper of the
                    // worker that is running this method.
                    Thread mThread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            boolean connted = tryConn(timeout);
                            if (connted && callback != null) callback.connSucceed(step, dstAddr, connted, true, true);
                        }
                    });
                    mThread.start();
                    break;
                }
                Log.i(Tag, "err:" + e.getMessage());
            }
        }
    }
}
