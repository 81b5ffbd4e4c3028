/*
 * Broadcasts Wi-Fi credentials to an unconfigured device as bursts of UDP multicast packets, and
 * meanwhile polls a cloud endpoint once a second for devices that joined with the given pin code.
 * startConfig resets shared state and starts a thread running sendMsgMain. That method starts the
 * poll timer, spawns a second thread that repeats sendMsgToDevice bursts, and then counts seconds
 * until it is stopped or times out. The timer's PingTask and the end of sendMsgMain post messages
 * to SmartConfigHandler, which runs the HTTP query and every listener callback on its Looper
 * thread. The atomic flags isConfigOK and isCheckDevice, read across these threads, are what stop
 * the sending and the polling.
 */
package me.welvelor.hekrconfig;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import me.welvelor.hekrconfig.utils.HekrAirKissEncoder;
import me.welvelor.sdk.Constants;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.IConfig;
import me.welvelor.sdk.http.GetRequest;
import me.welvelor.sdk.http.HttpRequest;
import me.welvelor.sdk.http.HttpResponse;
import me.welvelor.sdk.http.IHttpClient;
import me.welvelor.sdk.inter.HekrConfigDeviceListener;
import me.welvelor.sdk.utils.AndroidErrorMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HekrCommonDevConfig implements IConfig {

    private static final String TAG = HekrCommonDevConfig.class.getSimpleName();
    /**
     * In milliseconds. It is the poll period and the one-second tick of the overtime count, and in
     * the sender loop it is the threshold that changes the divisor passed to getSleepTime.
     */
    private static final int TIMEOUT = 1000;

    //检查设备成功
    private static final int getDeviceSuccessWhat = 10087;
    //检查设备失败
    private static final int getDeviceFailWhat = 10088;
    //定时查询设备
    private static final int getDeviceCheckWhat = 10086;

    private HekrAirKissEncoder airKissEncoder;
    private String ssid;
    private String pinCode;
    private WifiManager manager;

    //轮询设备的定时器，停止时置为null
    private Timer timer;
    private IHttpClient iHttpClient;
    private SmartConfigHandler smartConfigHandler;
    private HekrConfigDeviceListener hekrConfigDeviceListener;

    private AtomicBoolean isConfigOK = new AtomicBoolean(false); //是否停止发包
    private AtomicBoolean isGetDevice = new AtomicBoolean(false); //是否获取到新设备
    private AtomicBoolean isCheckDevice = new AtomicBoolean(false); //是否停止定时查询接口
    /**
     * Latest non-empty device list from the server, replaced wholesale on each such response;
     * isGetDevice turns true once it is filled.
     */
    private CopyOnWriteArrayList<JSONObject> deviceList = new CopyOnWriteArrayList<JSONObject>();

    /**
     * Set in initConfig. The elapsed seconds logged with each found device and with the final
     * result are measured from here.
     */
    private long startTime;

    //需区分已获取过的设备，避免同一设备回调多次。
    private CopyOnWriteArrayList<JSONObject> localList = new CopyOnWriteArrayList<JSONObject>();

    private WifiManager.MulticastLock lock = null; //注意锁的使用嵌套

    /**
     * The Handler is created without a Looper argument, so it binds to the Looper of the thread
     * calling this constructor. Every handleMessage call, including the HTTP query and the
     * listener callbacks, runs on that thread.
     */
    HekrCommonDevConfig(IHttpClient iHttpClient) {
        this.iHttpClient = iHttpClient;
        this.smartConfigHandler = new SmartConfigHandler();
    }

    /**
     * Resets per-run state. It must run before the sender thread starts, so that sendMsgMain
     * captures the fresh isConfigOK.
     */
    private void initConfig(String ssid) {
        this.ssid = ssid;
        this.deviceList.clear();
        this.localList.clear();
        // Uses a new object rather than set(false). Threads of an earlier run keep the flag they
        // captured, so resetting here cannot restart them, and sendMsgMain compares identity to
        // learn whether a newer run has begun.
        this.isConfigOK = new AtomicBoolean(false);
        this.isGetDevice.set(false);
        this.isCheckDevice.set(false);
        Log.i(TAG, "开始配网");
        //配网耗时时间
        startTime = System.currentTimeMillis();
    }

    /**
     * Requires the ssid, password and pinCode keys, or it throws IllegalArgumentException. An
     * optional overtime entry, cast to int, gives the number of one-second ticks before giving up,
     * and defaults to 80. An empty pinCode resets state but starts nothing, so no result callback
     * fires.
     */
    @Override
    public void startConfig(Context context, Map hekrConfig, HekrConfigDeviceListener hekrConfigDeviceListener) {
        if (!hekrConfig.containsKey("ssid")
                || !hekrConfig.containsKey("password")
                || !hekrConfig.containsKey("pinCode")) {
            throw new IllegalArgumentException("ssid|password|pinCode is null");
        }
        this.manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.hekrConfigDeviceListener = hekrConfigDeviceListener;
        String ssid = (String) hekrConfig.get("ssid");
        String password = (String) hekrConfig.get("password");
        //配网超时时间，默认80秒。可自行定义
        int overtime = 80;
        if (hekrConfig.containsKey("overtime")) {
            overtime = (int) hekrConfig.get("overtime");
        }
        initConfig(ssid);
        this.pinCode = (String) hekrConfig.get("pinCode");
        if (TextUtils.isEmpty(this.pinCode)) {
            return;
        }

        final int finalNumber = overtime;
        // sendMsgMain blocks for up to the whole overtime, so it runs off the caller's thread. It
        // reads the ssid field that initConfig set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMsgMain(HekrCommonDevConfig.this.ssid, password, pinCode, finalNumber);
            }
        }).start();
    }

    /**
     * Setting isConfigOK ends both the send loop and the overtime wait, so sendMsgMain still posts
     * a final success or fail message. Polling stops at the next timer tick.
     */
    @Override
    public void stopConfig() {
        this.isConfigOK.set(true);
        stopFindDevice();
    }

    /**
     * Only stops polling. Packet sending goes on until isConfigOK is set or the overtime runs out.
     */
    @Override
    public void stopFindDevice() {
        this.isCheckDevice.set(true);
    }

    private void sendMsgMain(String ssid, String password, String pinCode, int overtime) {
        // Captured once, so this run's loops keep watching their own flag even if a later
        // initConfig swaps the field.
        final AtomicBoolean configOK = this.isConfigOK;
        airKissEncoder = new HekrAirKissEncoder(ssid, password, pinCode);
        //开始查设备
        startCheckDevice();
        new Thread() {
            @Override
            public void run() {
                // Only the length of this array is used, as the divisor for the delay between
                // bursts. The string is encoded with the platform default charset.
                byte[] ssidAndPassword = (ssid + (char) 0 + password + (char) 0).getBytes();
                final long startTime = System.currentTimeMillis();
                long passTime = getPassTime(startTime);
                while (!configOK.get()) {
                    // The multicast lock is created and acquired once, then held until sendMsgMain
                    // releases it after the overtime wait.
                    if (lock == null) {
                        lock = manager.createMulticastLock("localWifi");
                        lock.setReferenceCounted(true);
                        lock.acquire();
                    }
                    long sleepTime = 0;
                    // During the first second the divisor is one larger. For example, a length of
                    // 9 gives 100/10 = 10 ms at first and 100/9 = 11 ms afterwards, by integer
                    // division.
                    if (passTime > TIMEOUT) {
                        sleepTime = getSleepTime(passTime, ssidAndPassword.length);
                    } else {
                        sleepTime = getSleepTime(passTime, ssidAndPassword.length + 1);
                    }
                    Log.i(TAG, "sleepTime:" + sleepTime);
                    try {
                        // Each call sends one full burst and returns, and the sleep after it
                        // spaces the bursts. An exception is printed and the loop simply tries
                        // again.
                        sendMsgToDevice(ssid + "", password + "", pinCode + "", (int) sleepTime);
                        Thread.sleep(sleepTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    passTime = getPassTime(startTime);
                }
            }
        }.start();

        // Counts whole seconds. The wait ends when this run's flag is set by stopConfig, or after
        // overtime ticks; 80 ticks is about 80 s.
        int overtimeNumber = 0;
        try {
            //每秒检查一次，直到配网结束或超时
            while (!configOK.get() && overtimeNumber < overtime) {
                Thread.sleep(TIMEOUT);
                overtimeNumber++;
            }
            // Setting the flag here also stops the sender thread when the wait ended by timeout.
            configOK.set(true);
            // Polling is stopped only if no newer run has replaced the flag, so an old run ending
            // does not halt a newer run's polling.
            if (configOK == this.isConfigOK) {
                stopFindDevice();
            }
            // Reports success if any poll response since initConfig held at least one device,
            // because isGetDevice is only reset there.
            Message message = Message.obtain();
            if (!this.isGetDevice.get()) {
                message.what = getDeviceFailWhat;
            } else {
                message.what = getDeviceSuccessWhat;
            }
            this.smartConfigHandler.sendMessage(message);
            // Releasing the lock and clearing the field lets the next run's sender loop create and
            // acquire a fresh one.
            if (lock != null) {
                if (lock.isHeld()) {
                    lock.release();
                    lock = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one burst of encoded_data.length × (data length + 2) packets. Each packet's payload
     * size comes from the encoder's table, and its multicast address carries either a guide marker
     * or one byte of the credentials. The method opens its own socket, closes it in finally, and
     * stops early once the current isConfigOK is set.
     */
    private void sendMsgToDevice(String ssid, String password, String pinCode, int sleepTime) throws IOException {
        Log.i(TAG, "发送ssid:" + ssid + ">>>password:***>>>pinCode:" + pinCode);
        Log.i(TAG, "开始发包");
        DatagramSocket socket = new DatagramSocket();
        byte[] data = (ssid + "\n" + password + "\n" + pinCode).getBytes("utf-8");
        int data_count = data.length;
        int[] encoded_data = airKissEncoder.getEncodedData();
        try {
            Log.i(TAG, "encoded_data.length *(data.length+2):" + encoded_data.length * (data.length + 2));
            // Example: 3 encoded lengths and 10 data bytes give 3 × 12 = 36 packets, so the length
            // table and the address slots cycle side by side until both line up again.
            for (int j = 0; j < encoded_data.length * (data.length + 2) && !isConfigOK.get(); j++) {
                int sendLengthIndex = j % encoded_data.length;
                int sendAddressIndex = j % (data.length + 2);//余数为0或data_count+1时是引导位，否则是内容位
                int body_len = encoded_data[sendLengthIndex];
                // Only the payload length varies from packet to packet; the contents are always
                // bytes of 1.
                byte[] body_datagram = new byte[body_len];
                for (int i = 0; i < body_len; i++) {
                    //填充数据
                    body_datagram[i] = 1;
                }
                String multicastHost = null;
                if (sendAddressIndex == 0 || sendAddressIndex == data_count + 1) {
                    //引导位
                    multicastHost = "224.127." + data_count + ".255";
                } else {
                    //内容位
                    sendAddressIndex--;
                    // Slot k carries data byte k − 1, with its index in the second octet and its
                    // unsigned value in the third. For example, a first byte of 0x41 gives
                    // 224.0.65.255.
                    multicastHost = "224." + sendAddressIndex + "." + unsignedByteToInt(data[sendAddressIndex]) + ".255";
                }
                DatagramPacket datagram;
                // Every packet goes to port 7001 on the computed group address.
                datagram = new DatagramPacket(body_datagram, body_len, InetAddress.getByName(multicastHost), 7001);
                socket.send(datagram);
                // Values of 4 or less fall to the fixed pause below. That includes the 0 that
                // getSleepTime returns when the byte count exceeds 100.
                if (sleepTime > 4) {
                    Thread.sleep(sleepTime);
                } else {
                    //至少发送间隔大于等于4ms
                    Thread.sleep(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.i(TAG, "单次发包结束");
            socket.close();
        }
    }

    private long getPassTime(long startTime) {
        long endTime = System.currentTimeMillis();
        return (endTime - startTime);
    }

    /**
     * Returns a delay in ms that grows as the run ages: no extra time for the first 3 s, then one
     * more multiple every 6 s. Example: 20 bytes after 15 s gives extra = 12, so 100/20 × (12/6 +
     * 1) = 5 × 3 = 15 ms. Integer division makes the delay 0 when data_count exceeds 100.
     */
    private long getSleepTime(long passTime, int data_count) {
        long extraSeconds = passTime/1000L-3;
        extraSeconds = extraSeconds<=0?0:extraSeconds;
        long sleepTime = 100/data_count*(extraSeconds/6+1);
        return sleepTime;
    }

    //开始轮询设备
    private void startCheckDevice() {
        // Cancels any previous timer first, so a restart never leaves two pollers running.
        quitCheckDevice();
        if (this.timer == null) {
            this.timer = new Timer();
        }
        PingTask pingTask = new PingTask();
        if (this.timer != null) {
            // The first poll fires immediately, then one follows every TIMEOUT ms on the Timer's
            // own background thread.
            this.timer.schedule(pingTask, 0, TIMEOUT);
        }
    }

    //定时器停止计时
    private void quitCheckDevice() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message; the HTTP work happens on the handler's
     * thread.
     */
    private class PingTask extends TimerTask {
        @Override
        public void run() {
            if (!isCheckDevice.get()) {
                Message message = Message.obtain();
                message.what = getDeviceCheckWhat;
                smartConfigHandler.sendMessage(message);
            } else {
                Log.i(TAG, "停止查询设备");
                // Timer allows cancelling from inside a running task, and doing so makes this the
                // last execution.
                quitCheckDevice();
            }
        }
    }

    private class SmartConfigHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case getDeviceCheckWhat:
                    // A missing pin code or ssid stops the whole run, sending included, instead of
                    // issuing a query.
                    if (TextUtils.isEmpty(pinCode) || TextUtils.isEmpty(ssid)) {
                        stopConfig();
                        return;
                    }
                    Log.i(TAG, "查询新设备");

                    // Falls back to the raw ssid if UTF-8 encoding fails, so the query is still
                    // sent.
                    String newSloat = ssid;
                    try {
                        newSloat = URLEncoder.encode(ssid, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Queries getNewDeviceList under the user base URL with the pin code and the
                    // encoded ssid. The result arrives in onSuccess below.
                    CharSequence sequence = TextUtils.concat(Constants.UrlUtil.BASE_USER_URL,
                            "getNewDeviceList?pinCode=", pinCode, "&ssid=", newSloat);
                    HttpRequest request = new GetRequest(sequence.toString(), new HttpResponse() {
                        @Override
                        public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                            String devicelist = new String(response);
                            Log.i(TAG, "设备列表:" + devicelist);
                            try {
                                JSONArray data = new JSONArray(devicelist);
                                // An empty array changes nothing, so isGetDevice keeps its earlier
                                // value.
                                if (data.length() > 0) {
                                    deviceList.clear();
                                    for (int i = 0; i < data.length(); i++) {
                                        deviceList.add(data.getJSONObject(i));
                                    }
                                    if (deviceList.isEmpty()) {
                                        isGetDevice.set(false);
                                    } else {
                                        isGetDevice.set(true);
                                    }
                                    //判断已获取设备并删除列表数据
                                    for (int i = localList.size() - 1; i >= 0; i--) {
                                        // Drops from this response every entry already reported,
                                        // matched on both devTid and bindResultCode, so a device
                                        // that comes back with a different bindResultCode is
                                        // reported again. Walking backwards keeps the indices of
                                        // entries not yet visited valid after remove.
                                        JSONObject local = localList.get(i);
                                        for (int j = data.length() - 1; j >= 0; j--) {
                                            JSONObject remote = data.getJSONObject(j);
                                            if (TextUtils.equals(local.getString("devTid"), remote.getString("devTid"))
                                                    && local.getInt("bindResultCode") == remote.getInt("bindResultCode")) {
                                                data.remove(j);
                                            }
                                        }
                                    }
                                    long ms = System.currentTimeMillis() - startTime;
                                    ms = ms/1000L;
                                    //监听设备回调
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject json = data.getJSONObject(i);
                                        if (json.getInt("bindResultCode") == 0) {
                                            Log.i(TAG, "绑定成功设备>>devTid:" + json.getString("devTid")
                                                    + "配网耗时：" + ms + "秒");
                                        }else{
                                            Log.i(TAG, "绑定失败设备>>devTid:" + json.getString("devTid")
                                                    + "配网耗时：" + ms + "秒");
                                        }
                                        Log.i(TAG, "回调新设备devTid:" + json.getString("devTid")
                                                + "bindResultCode:" + json.getInt("bindResultCode"));
                                        // Called once for each entry left after filtering, on the
                                        // handler's thread.
                                        hekrConfigDeviceListener.getNewDevice(json);
                                    }
                                    //添加设备到本地列表中，用于判断已获取设备
                                    for (int i = 0; i < data.length(); i++) {
                                        // Later polls that list these entries again therefore skip
                                        // them, so getNewDevice fires once per devTid and result
                                        // pair.
                                        localList.add(data.getJSONObject(i));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Failed requests are ignored, and the next tick simply queries again.
                        @Override
                        public void onError(int statusCode, Map<String, String> headers, byte[] error) {
                        }
                    });
                    Map<String, String> headers = new HashMap<>();
                    // Authenticates the query with the current user's token as a Bearer header.
                    headers.put("Authorization", TextUtils.concat("Bearer ", Hekr.getHekrUser().getToken()).toString());
                    request.setHeaders(headers);
                    iHttpClient.add(request);
                    break;
                // Both result messages are posted only at the end of sendMsgMain, once per run.
                case getDeviceSuccessWhat: {
                    Log.i(TAG, "配网发送udp结束getDeviceSuccessWhat");
                    long ms = System.currentTimeMillis() - startTime;
                    ms = ms/1000L;
                    Log.i(TAG, "绑定成功>>配网发包耗时："+ ms + "秒");
                    hekrConfigDeviceListener.getDeviceSuccess();
                    break;
                }
                case getDeviceFailWhat: {
                    Log.i(TAG, "配网发送udp结束getDeviceFailWhat");
                    long ms = System.currentTimeMillis() - startTime;
                    ms = ms/1000L;
                    Log.i(TAG, "绑定失败>>配网发包耗时："+ ms + "秒");
                    // Failure is reported with code 20001 and the text stored for it in
                    // AndroidErrorMap.
                    hekrConfigDeviceListener.getDeviceFail(20001,
                            AndroidErrorMap.errMap.get(20001));
                    break;
                }
            }
        }
    }

    /**
     * Java bytes are signed, so the mask turns 0xE4 (−28) into 228 and keeps the address octet
     * within 0–255.
     */
    private int unsignedByteToInt(byte value) {
        return value & 0xff;
    }

}
