package com.taldera.o2o.bluetooth.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.taldera.m.viper.System.VibratorManager;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.bluetooth.BluUnlockCallback;
import com.taldera.o2o.bluetooth.SensorManagerHelper;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluDevice;
import com.taldera.o2o.bluetooth.db.bean.BluEnable;
import com.taldera.o2o.common.Utils;
import com.taldera.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.welvelor.sdk.R;

public class BleUnlockService extends Service {
    private static String TAG = "BluUnlock_Service";
    private BroadcastReceiver mStatusReceive;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set true only by a successful openBle or a TURNING_ON/STATE_ON broadcast, and cleared on
     * TURNING_OFF/STATE_OFF; connectBle and checkConnect do nothing while it is false.
     */
    private boolean isEnable = false;
    /**
     * Marks an open in progress; set only by openUnlock(BluUnlock) and cleared only by
     * stopOpenUnlock, so a second open request is dropped until the first succeeds, fails or hits
     * the 8-s openTimeOut. The worker threads check it before each command write.
     */
    private boolean isOpening = false;
    /**
     * Blocks further shake or screen-on requests; set by shakeUnlock and cleared by
     * stopShakeRunnable 2 s later or by the open callbacks.
     */
    private boolean shakeLocking = false;
    /**
     * Unlock targets keyed by device name from the database, rebuilt on every queryData; static,
     * so every instance in the process shares it.
     */
    private final static Map<String, BluUnlock> unlocks = new Hashtable<>();
    /**
     * Latest sighting per device: scanSaveCache keys it by advertised name, scanCheckMac by unlock
     * name; a newer sighting under the same key replaces the older one.
     */
    private final static Map<String, BluCacheDevice> bluCacheDevices = new Hashtable<>();
    /**
     * Live links keyed by the cached device name; connectBle, BlueConnecter.onSuccess, disconnect
     * and the failure path add and remove entries from different threads.
     */
    private final static Map<String, BlueConnecter> conectedGatt = new Hashtable<>();
    /**
     * Time of the last disconnect per unlock name, written by BlueConnecter.disconnect;
     * scanSaveCache skips an automatic reconnect for 10 s after it.
     */
    private ArrayMap<String, Long> openTime = new ArrayMap<>();
    /**
     * The unlock currently being opened, null outside an open; the worker threads and GATT
     * callbacks read it without locking.
     */
    private BluUnlock openUnlock;
    private DBResolver resolver = new DBResolver(this);
    private BluEnable enable;
    private Handler handler = new Handler();
    /**
     * One id serves startForeground, notify, cancel and the active-notification check in
     * onStartCommand, so they all address the same notification.
     */
    private final int NOTIFY_ID = 1005;
    private NotificationManager notifyManager;
    private boolean stop;
    private BluetoothLeScanner mBLEScanner;
    /**
     * Set by actionStart, cleared by actionStop and on adapter off; actionStop returns at once
     * while it is false.
     */
    private boolean mScanning;// 是否正在扫描
    /**
     * Taken from the last "unlock" start command and echoed back in sendOpenResult.
     */
    private int index;
    private SensorManagerHelper sensorHelper;
    /**
     * True from onCreate until the end of the next onStartCommand, so that command alone can tell
     * it is the first after creation.
     */
    private boolean isCreated;
    /**
     * Built only on API 26+; scan results delivered through it come back to this service as start
     * commands and are handled in onStartCommand.
     */
    private PendingIntent callbackIntent;

    /**
     * Goes foreground before anything else, registers the status receiver once, prepares the scan
     * PendingIntent and then loads data, which either starts scanning or stops the service
     * straight away when nothing is configured or the adapter is off.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logF(TAG, "onCreate show notify");
        // On API 26+ onDestroy restarts the service with startForegroundService, and the platform
        // expects startForeground shortly after such a start, so it runs first here.
        Notification("蓝牙开门服务", true);
        if (mStatusReceive == null) {
            mStatusReceive = new StatusReceive();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Four app-defined actions: the receiver acts on unlock_destroy, only logs on
            // unlock_enable_change, and lets stop_bluUnlock and unlock_list_change pass with no
            // effect.
            filter.addAction("com.szIdeaComm.Viper.unlock_list_change");
            filter.addAction("com.szIdeaComm.Viper.unlock_enable_change");
            filter.addAction("com.szIdeaComm.Viper.unlock_destroy");
            filter.addAction("com.szIdeaComm.Viper.stop_bluUnlock");
            registerReceiver(mStatusReceive, filter);
        }

        // Must precede queryData, because actionStart chooses the PendingIntent scan only when
        // callbackIntent is already set.
        newPindingIntent();

        queryData();
        isCreated = true;
    }

    /**
     * Request code 1 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, with its
     * extras refreshed. Below API 26 the field stays null and the ScanCallback path is used for
     * both starting and stopping.
     */
    private void newPindingIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              callbackIntent = PendingIntent.getForegroundService(this, 1,new Intent("com.szideacomm.receiver.BleUnlockService").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }

    /**
     * Handles the "start" command: reloads only when the service was not just created or no flags
     * are loaded yet, then creates or tears down the shake sensor according to enable.shake.
     */
    private void init() {
        if (!isCreated || enable == null) {
            queryData();
        }
        if (enable.shake) {
            if (sensorHelper == null) {
                sensorHelper = new SensorManagerHelper(this);
                sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                    @Override
                    public void onShake() {
                        // Shakes use action id "1", screen-on and present starts "2", and the
                        // explicit unlock command "0"; the id travels with the BluUnlock into
                        // MyBluetoothGatt, which logs it with the lock's reply.
                        shakeUnlock("1");
                    }
                });
            }
        } else {
            if (sensorHelper != null) {
                sensorHelper.stop();
                sensorHelper = null;
            }
        }
    }

    /**
     * Reloads the enable flags and device list from the database and rebuilds unlocks. With no
     * devices it stops scanning, removes the notification, drops every link, sets stop so
     * onDestroy will not restart, and stops the service; otherwise it starts scanning when the
     * adapter is on, or stops the service the same way when it is not.
     */
    private void queryData() {
        enable = resolver.queryEnable();
        ArrayList<BluDevice> duDevices = resolver.queryUnlock();
        // Cleared before the emptiness check so that, with no devices, checkDisConnect below finds
        // no unlock name to keep and disconnects every link.
        unlocks.clear();
        if (duDevices.size() == 0) {
            LogUtils.logF(TAG, "unlock size 0,stop");
            actionStop();
            if (notifyManager != null) {
                notifyManager.cancel(NOTIFY_ID);
            }
            checkDisConnect();
            stop = true;
            stop();
            return;
        }
        for (BluDevice mDuDevice : duDevices) {
            BluUnlock unlock = new BluUnlock(this, mDuDevice.name, mDuDevice.CommunityID,
                    mDuDevice.GroupID, mDuDevice.DoorID, "0", mDuDevice.phone, mDuDevice.unit, null);
            unlock.blu_mac = mDuDevice.blu_mac;
            // Keyed by name, so two rows with the same name leave only the later one.
            unlocks.put(mDuDevice.name, unlock);
        }

        if (unlocks.size() > 0) {
            if (openBle()) {
                actionStart();
            } else {
                stop = true;
                stop();
            }
        }
    }

    /**
     * Keeps a link only while some unlock name contains its cache name; for example a link cached
     * as "K7" survives while an unlock named "Gate K7" exists. All others are disconnected and
     * removed.
     */
    private void checkDisConnect() {
        LogUtils.logF(TAG, "disconnect all ble:" + conectedGatt.size());
        if (conectedGatt.size() > 0) {
            // 遍历副本，循环中会从 conectedGatt 移除
            List<String> names = new ArrayList<>(conectedGatt.keySet());
            for (String s : names) {
                BlueConnecter connecter = conectedGatt.get(s);
                if (connecter == null) {
                    continue;
                }
                boolean open = false;
                for (BluUnlock unlock : unlocks.values()) {
                    if (unlock != null) {
                        String bleKey = connecter.cacheDevice.name;
                        if (!TextUtils.isEmpty(unlock.name) && unlock.name.contains(bleKey)) {
                            open = true;
                            break;
                        }
                    }
                }
                if (!open) {
                    connecter.disconnect();
                    conectedGatt.remove(connecter.cacheDevice.name);
                }
            }
        }
    }

    /**
     * Returns true only with an adapter that is already on. When it is off in shake mode it asks
     * the adapter to turn on but still returns false, so queryData stops the service.
     */
    private boolean openBle() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            if (enable.shake) {
                mBluetoothAdapter.enable();
            }

            return false;
        }
        isEnable = true;

        return true;
    }

    /**
     * Ends both scans started by actionStart; exceptions from stopping the scan are logged and
     * swallowed so callers carry on.
     */
    private void actionStop() {
        if (!mScanning) {
            return;
        }

        if (mBLEScanner == null || mBluetoothAdapter == null) {
            return;
        }
        mScanning = false;
        mBluetoothAdapter.cancelDiscovery();
        LogUtils.logF(TAG, "actionStop");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && callbackIntent != null) {
                    mBLEScanner.stopScan(callbackIntent);
                } else {
                    mBLEScanner.stopScan(mScanCallback);
                }
            } catch (Exception e) {
                LogUtils.logF(TAG, "stop exception");
            }
        } else {
            try {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } catch (Exception e) {
                LogUtils.logF(TAG, "stop exception");
            }
        }
    }

    /**
     * Rescan timer: actionStart reposts it 30 s ahead each time, so scanning restarts every 30 s
     * while unlocks exist; stopOpenUnlock reposts it 8 s ahead and onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            actionStart();
        }
    };

    /**
     * Needs mBluetoothAdapter from openBle. Restarts classic discovery, whose ACTION_FOUND
     * broadcasts reach StatusReceive, and starts an LE scan filtered by buildScanFilters; a scan
     * that throws on start ends the service with stop set, so there is no restart.
     */
    private void actionStart() {
        if (unlocks.size() == 0) {
            return;
        }
        mScanning = true;
        // Removing before posting leaves a single pending rescan, pushed 30 s past the latest
        // call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 30 * 1000);
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mBLEScanner == null) {
                mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            LogUtils.logF(TAG, "mBLEScanner start scan");
            // The PendingIntent scan is used only on API 26+ in shake mode; its results arrive as
            // start commands instead of through mScanCallback.
            if (callbackIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && enable != null && enable.shake) {
                try {
                    mBLEScanner.startScan(buildScanFilters(), buildScanSettings(), callbackIntent);
                } catch (Exception e) {
                    LogUtils.logF(TAG, "start scan exception");
                    stop = true;
                    stop();
                }
            } else {
                try {
                    mBLEScanner.startScan(buildScanFilters(), buildScanSettings(), mScanCallback);
                } catch (Exception e) {
                    LogUtils.logF(TAG, "start scan exception");
                    stop = true;
                    stop();
                }
            }
        } else {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * Low-power mode; on API 23+ every match is reported in sticky match mode, and where offloaded
     * batching exists a zero report delay asks for results one at a time instead of in batches.
     */
    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
            builder.setReportDelay(0L);
        }
        return builder.build();
    }

    /**
     * One filter on a single service UUID; the all-ones mask makes every bit count, so only an
     * exact match passes. foundUUID later looks for a service with the same "00001000-" prefix.
     */
    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        ParcelUuid parcelUuidMask = ParcelUuid.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
        builder.setServiceUuid(ParcelUuid.fromString("00001000-0000-1000-8000-00805f9b34fb"), parcelUuidMask);
        scanFilters.add(builder.build());
        return scanFilters;
    }

    /**
     * Only onScanResult feeds the cache; batched results are just counted in the log and scan
     * failures are only logged.
     */
    private class MyScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            scanSaveCache(device, rssi);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogUtils.logF(TAG, "scan result size:" + results.size());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtils.logF(TAG, "scan fail errorCode:" + errorCode);
        }
    }

    private MyScanCallback mScanCallback = new MyScanCallback();

    /**
     * Pre-Lollipop path; the raw scan record is ignored and only the device and its signal
     * strength are cached.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanSaveCache(device, rssi);
        }
    };

    /**
     * Used for sightings without a name: matches the device address against each stored blu_mac
     * and caches it under the unlock's name, so later name-containment checks find it. It then
     * connects for the running open, or otherwise lets checkConnect pick a device.
     */
    private void scanCheckMac(BluetoothDevice device, int rssi) {
        Iterator<BluUnlock> iterator = unlocks.values().iterator();
        while (iterator.hasNext()) {
            BluUnlock mUnlock = iterator.next();
            if ((TextUtils.equals(device.getAddress(), mUnlock.blu_mac))) {
                BluCacheDevice cacheDevice = new BluCacheDevice();
                cacheDevice.name = mUnlock.name;
                cacheDevice.rssi = rssi;
                cacheDevice.mBluetoothDevice = device;
                cacheDevice.addTime = System.currentTimeMillis();
                LogUtils.logF(TAG, "scan put cache:" + cacheDevice.name + " rssi:" + rssi);
                bluCacheDevices.put(cacheDevice.name, cacheDevice);
                if (isOpening && openUnlock != null) {
                    connectBle(openUnlock, cacheDevice);
                } else {
                    checkConnect();
                }
                break;
            }
        }
    }

    /**
     * Name path for every named sighting: the first unlock whose name contains the advertised name
     * wins, e.g. advertised "K7" matches unlock "Gate K7". Any match stops the scan, which resumes
     * with the 30-s timer.
     */
    private void scanSaveCache(BluetoothDevice device, int rssi) {
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return;
        }
        Iterator<BluUnlock> iterator = unlocks.values().iterator();
        while (iterator.hasNext()) {
            BluUnlock mUnlock = iterator.next();
            if (mUnlock == null || mUnlock.name == null) {
                continue;
            }
            if (mUnlock.name.contains(device.getName())) {
                actionStop();
                BluCacheDevice cacheDevice = new BluCacheDevice();
                cacheDevice.name = device.getName();
                cacheDevice.rssi = rssi;
                cacheDevice.mBluetoothDevice = device;
                cacheDevice.addTime = System.currentTimeMillis();
                LogUtils.logF(TAG, "scan put cache:" + cacheDevice.name + " rssi:" + rssi);
                bluCacheDevices.put(device.getName(), cacheDevice);
                // A running open for this same unlock connects at once, bypassing the 10-s
                // hold-off.
                if (isOpening && openUnlock != null && openUnlock.name.equals(mUnlock.name)) {
                    connectBle(openUnlock, cacheDevice);
                } else {
                    Long aLong = openTime.get(mUnlock.name);
                    // Hold-off after a disconnect: a link dropped at 100000 ms is not reconnected
                    // by a sighting at 105000 ms, since 5000 < 10000.
                    if (aLong != null && System.currentTimeMillis() - aLong < 10 * 1000) {
                        break;
                    }
                    if (unlocks.size() == 0) {
                        break;
                    }
                    connectBle(mUnlock, cacheDevice);
                }

                break;
            }
        }
    }

    /**
     * Connects to one cached device with signal above -95 dBm, namely the last such entry in the
     * copy's iteration order, through the first unlock whose name contains its name. A cache
     * holding -80 and -97 can only pick the -80 one.
     */
    private void checkConnect() {
        if (!isEnable) {
            return;
        }
        BluCacheDevice max = null;
        // Iterates a copy because scan callbacks on other threads write the cache meanwhile.
        Iterator<BluCacheDevice> iterator = new ArrayList<>(bluCacheDevices.values()).iterator();
        while (iterator.hasNext()) {
            BluCacheDevice device = iterator.next();
            if (device.rssi > -95) {
                max = device;
            }
        }
        if (max == null) {
            return;
        }

        for (String name : unlocks.keySet()) {
            if (name.contains(max.name)) {
                BluUnlock unlock = unlocks.get(name);
                connectBle(unlock, max);
                break;
            }
        }
    }

    /**
     * Drops and disconnects the link stored under this cached device's name, if there is one.
     */
    private void disconnectBle(BluCacheDevice mDevice) {
        BlueConnecter connecter = conectedGatt.get(mDevice.name);
        if (connecter != null) {
            LogUtils.logF(TAG, "ble disconnect connectBle:" + mDevice.name);
            connecter.disconnect();
            conectedGatt.remove(mDevice.name);
        }
    }

    // synchronized: the scan callback and the opening thread both connect; unsynchronized, both
    // passed the containsKey check and the device got two links, one of them leaked.
    private synchronized void connectBle(BluUnlock bluUnlock, BluCacheDevice mDevice) {
        if (!isEnable) {
            return;
        }

        // At most one link per cached name; another sighting or request for the same device is
        // ignored while its link is in the map.
        if (conectedGatt.containsKey(mDevice.name)) {
            return;
        }
        LogUtils.logF(TAG, "ble lock near connectBle:" + conectedGatt.size());

        while (conectedGatt.size() > 3) {
            // The weakest link goes (one with no cached signal counts weakest), and its entry is
            // removed here, so every turn shrinks the map whatever the cached signals are.
            int min = Integer.MAX_VALUE;
            String minKey = null;
            // Example: four links cached at -60, -72, -88 and -90 dBm lose the -90 one, leaving
            // three before the new link is added.
            for (String key : conectedGatt.keySet()) {
                BluCacheDevice cacheDevice = bluCacheDevices.get(key);
                int rssi = cacheDevice != null ? cacheDevice.rssi : Integer.MIN_VALUE;
                if (minKey == null || rssi < min) {
                    minKey = key;
                    min = rssi;
                }
            }
            BlueConnecter mDisconnecter = conectedGatt.remove(minKey);
            if (mDisconnecter != null) {
                mDisconnecter.disconnect();
            }
        }

        LogUtils.logF(TAG, "connect start:" + bluUnlock.name);
        BlueConnecter connecter = new BlueConnecter(bluUnlock, mDevice);
        // Only a link that obtained a GATT handle is stored; BlueConnecter.onSuccess puts it back
        // if something removed it before discovery finished.
        boolean connect = connecter.connect();
        if (connect) {
            conectedGatt.put(mDevice.name, connecter);
        }
    }

    /**
     * Writes the MAC learned on connect back to the database row with the same name and community,
     * group and door ids, so the next queryData carries blu_mac for scanCheckMac and the shake
     * fallback.
     */
    private void updateUnlock(BluUnlock unlock) {
        ArrayList<BluDevice> duDevices = resolver.queryUnlock();
        if (duDevices.size() > 0) {
            Iterator<BluDevice> iterator = duDevices.iterator();
            while (iterator.hasNext()) {
                BluDevice mDuDevice = iterator.next();
                if (TextUtils.equals(unlock.name, mDuDevice.name)
                        && TextUtils.equals(unlock.community_id, mDuDevice.CommunityID)
                        && TextUtils.equals(unlock.group_id, mDuDevice.GroupID)
                        && TextUtils.equals(unlock.door_id, mDuDevice.DoorID)) {
                    updateUnlock(mDuDevice, unlock);
                    break;
                }
            }
        }
    }

    private void updateUnlock(BluDevice mDuDevice, BluUnlock unlock) {
        mDuDevice.blu_mac = unlock.blu_mac;
        resolver.replaceUnlock(mDuDevice);
    }

    /**
     * Shake and screen-on entry: ignored while a shake lock or an open is active. It reloads data,
     * restarts scanning, takes a 2-s shake lock and tries checkOpen first; failing that it opens
     * through the first unlock with a stored MAC, or else polls checkOpen from a worker thread.
     */
    private void shakeUnlock(String action_id) {
        LogUtils.logF(TAG, "start shake status:" + shakeLocking + " |isOpening:" + isOpening + " |action:" + action_id);
        if (shakeLocking || isOpening) {
            return;
        }
        queryData();
        if (unlocks.size() == 0) {
            return;
        }
        LogUtils.logF(TAG, "unlock size:" + unlocks.size());
        shakeLocking = true;
        actionStart();
        handler.removeCallbacks(stopShakeRunnable);
        handler.postDelayed(stopShakeRunnable, 2 * 1000);
        if (checkOpen(action_id)) {
            return;
        }

        LogUtils.logF(TAG, " no max rssi ble device");
        BluetoothDevice remoteDevice = null;
        BluUnlock bluUnlock = null;
        Iterator<BluUnlock> iterator = unlocks.values().iterator();
        while (iterator.hasNext()) {
            BluUnlock mUnlock = iterator.next();
            if (!TextUtils.isEmpty(mUnlock.blu_mac)) {
                bluUnlock = mUnlock;
                // getRemoteDevice builds a device object from the address alone, without a scan;
                // it is fed into scanSaveCache below.
                remoteDevice = mBluetoothAdapter.getRemoteDevice(mUnlock.blu_mac);
                break;
            }
        }
        if (remoteDevice != null) {
            LogUtils.logF(TAG, " get remote start open");
            bluUnlock.action_id = action_id;
            bluUnlock.callback = new BluUnlockCallback() {
                @Override
                public void onSuccess(BluUnlock mBleUnlock) {
                    if (isOpening) {
                        stopOpenUnlock();
                        handler.removeCallbacks(stopShakeRunnable);
                        shakeLocking = false;
                        LogUtils.logF(TAG, " shake unlock success");
                        VibratorManager.vibratorSuccess();
                    }
                }

                @Override
                public void onFailed(BluUnlock mBleUnlock, int errorCode, String msg) {
                    if (isOpening) {
                        stopOpenUnlock();
                        handler.removeCallbacks(stopShakeRunnable);
                        shakeLocking = false;
                        LogUtils.logF(TAG, " shake unlock fail:" + msg);
                    }
                }
            };
            // openUnlock sets openUnlock first, so if the remote device reports a name matching
            // this unlock, the scanSaveCache call takes its running-open branch and connects; 65
            // is just stored as the cached signal.
            openUnlock(bluUnlock);
            scanSaveCache(remoteDevice, 65);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logF(TAG, "start wait to start open");
                    int i = 0;
                    while (true) {

                        // The poll ends when the 2-s shake lock lapses, when checkOpen starts an
                        // open, or after 30 turns of 100 ms, about 3 s.
                        if (shakeLocking && !checkOpen(action_id) && i < 30) {

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Posted 2 s after each accepted shake; releases the lock even if no open ever started.
     */
    private Runnable stopShakeRunnable = new Runnable() {
        @Override
        public void run() {
            shakeLocking = false;
        }
    };

    /**
     * Looks for a cached sighting above -95 dBm whose name some unlock key contains; the last
     * matching pair in iteration order wins. With none, it probes each stored MAC through
     * scanCheckMac and returns false; with one, it attaches the action id and a shake callback and
     * opens that unlock.
     */
    private boolean checkOpen(String action_id) {
        BluCacheDevice max = null;
        BluUnlock bluUnlock = null;
        Iterator<BluCacheDevice> it = new ArrayList<>(bluCacheDevices.values()).iterator();
        while (it.hasNext()) {
            BluCacheDevice mCacheDevice = it.next();
            Iterator<String> iterator = new ArrayList<>(unlocks.keySet()).iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.contains(mCacheDevice.name) && mCacheDevice.rssi > -95) {
                    bluUnlock = unlocks.get(key);
                    max = mCacheDevice;
                }
            }
        }
        if (max == null || bluUnlock == null) {
            Iterator<BluUnlock> mu = new ArrayList<>(unlocks.values()).iterator();
            while (mu.hasNext()) {
                BluUnlock mUnlock = mu.next();
                if (!TextUtils.isEmpty(mUnlock.blu_mac)) {
                    BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(mUnlock.blu_mac);
                    if (remoteDevice != null) {
                        LogUtils.logF(TAG, "checkOpen getRemoteDevice:" + remoteDevice.getName());
                        // -65 clears the -95 threshold, so once scanCheckMac has cached the device
                        // under its unlock name, the next checkOpen call from the polling thread
                        // finds it.
                        scanCheckMac(remoteDevice, -65);
                    }
                }
            }
            return false;
        }
        bluUnlock.action_id = action_id;
        // These callbacks act only while isOpening holds, so a reply after the timeout changes
        // nothing; they release the shake lock early and vibrate on success.
        bluUnlock.callback = new BluUnlockCallback() {
            @Override
            public void onSuccess(BluUnlock mBleUnlock) {
                if (isOpening) {
                    stopOpenUnlock();
                    handler.removeCallbacks(stopShakeRunnable);
                    shakeLocking = false;
                    LogUtils.logF(TAG, " shake unlock success");
                    VibratorManager.vibratorSuccess();
                }
            }

            @Override
            public void onFailed(BluUnlock mBleUnlock, int errorCode, String msg) {
                if (isOpening) {
                    stopOpenUnlock();
                    handler.removeCallbacks(stopShakeRunnable);
                    shakeLocking = false;
                    LogUtils.logF(TAG, " shake unlock fail:" + msg);
                }
            }
        };
        openUnlock(bluUnlock);
        return true;
    }

    /**
     * Ends the service; onDestroy restarts it unless the stop flag is set (shake mode only).
     */
    private void stop() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Logs and delegates; stop() uses stopSelf, which does not pass through this method.
     */
    @Override
    public boolean stopService(Intent name) {
        LogUtils.logF(TAG, "onStop unlock");
        return super.stopService(name);
    }

    /**
     * Builds the ongoing, silent notification that opens BlueMainActivity. On API 26+ the channel
     * is created only when the manager has none with this id. With forceForeground it makes the
     * service foreground, otherwise it only posts or replaces notification NOTIFY_ID.
     */
    public void Notification(String mess, boolean forceForeground) {
        Intent notificationIntent = new Intent(this, BlueMainActivity.class);
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        if (notifyManager == null) {
            notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 获取 Notification 实例
        String NOTIFY_CHANNEL_ID = "UNLOCK_SERVICE_CHANNEL_1";
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel =
                    notifyManager.getNotificationChannel(NOTIFY_CHANNEL_ID);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(NOTIFY_CHANNEL_ID, "UNLOCK_SERVICE_CHANNEL",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("UNLOCK_SERVICE_CHANNEL_SHOW");

                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);//enableLight=false，收到通知，没有灯光闪烁
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(false);//是否显示角标
                notificationChannel.setBypassDnd(false);//是否绕过免打扰模式
                notificationChannel.setSound(null, null);
                notifyManager.createNotificationChannel(notificationChannel);

            }
            builder = new NotificationCompat.Builder(this, NOTIFY_CHANNEL_ID);

        } else {
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(0);
        }
        builder
                .setContentTitle(mess).setSmallIcon(com.huewu.pla.R.drawable.ic_launcher)
                .setContentText(getString(R.string.app_name)).setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSound(null)
                .setOngoing(true)
                .setVibrate(new long[]{0})
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notification.sound = null;
        notification.vibrate = null;
        if (forceForeground) {
            startForeground(NOTIFY_ID, notification);
        } else {
            notifyManager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * Calls a no-argument method by name; getDeclaredMethod sees only methods declared on the
     * object's own class, not inherited ones, no access override is made, and every reflection
     * failure is printed and swallowed.
     */
    public void set(Object object, String methodName) {
        try {
            object.getClass().getDeclaredMethod(methodName).invoke(object);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles every start: after a fresh creation it re-posts the notification if none is showing,
     * clears stop, dispatches on the "action" extra or, on API 26+, treats an intent with none of
     * the known actions as a PendingIntent scan delivery, and asks to be kept running only in
     * shake mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isCreated) {
            if (notifyManager == null) {
                notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            boolean checkShow = true;

            try {
                // getActiveNotifications exists only from API 23; where NotificationManager does
                // not declare it the lookup throws, checkShow stays true and nothing is re-posted.
                notifyManager.getClass().getDeclaredMethod("getActiveNotifications");
                StatusBarNotification[] messageNotifications = notifyManager.getActiveNotifications();
                checkShow = false;
                for (StatusBarNotification notification : messageNotifications) {
                    if (getPackageName().equals(notification.getPackageName())
                            && notification.getId() == NOTIFY_ID) {
                        checkShow = true;
                        break;
                    }
                }
            } catch (Exception e) {
                checkShow = true;
            }
            if (!checkShow) {
                LogUtils.logF(TAG, "show notify");
                Notification("蓝牙开门服务", false);
            }
        }

        // Cleared on every start, so a later onDestroy restarts the service in shake mode unless
        // destroy, an empty list or a failed start sets it again.
        stop = false;
        if (intent != null) {

            String action = intent.getStringExtra("action");
            if ("screen_on".equals(action)) {
                LogUtils.logF(TAG, "screen on start");
                shakeUnlock("2");
            } else if ("present".equals(action)) {
                if (isCreated) {
                    shakeUnlock("2");
                }
            } else if ("start".equals(action)) {
                LogUtils.logF(TAG, "action start");
                init();
            } else if ("restart".equals(action)) {
                LogUtils.logF(TAG, "action restart");
                // restart stops the service only when it holds no links; onDestroy then restarts
                // it in shake mode.
                if (conectedGatt.size() == 0) {
                    stop();
                }
            } else if ("stop".equals(action)) {
                LogUtils.logF(TAG, "action stop");
                stop();
            } else if ("unlock".equals(action)) {
                LogUtils.logF(TAG, "start once click action unlock");
                String name = intent.getStringExtra("name");
                // The index is kept and sent back with the result broadcast.
                index = intent.getIntExtra("index", 0);
                queryData();
                // An explicit unlock is ignored while another open is running; its result goes out
                // through sendOpenResult, with error code 0 on success.
                if (!TextUtils.isEmpty(name) && !isOpening) {
                    actionStart();
                    openUnlock(name, "0", new BluUnlockCallback() {
                        @Override
                        public void onSuccess(BluUnlock mBleUnlock) {
                            LogUtils.logF(TAG, "once time unlock  success");
                            if (isOpening) {
                                stopOpenUnlock();
                                sendOpenResult(mBleUnlock, 0);
                            }
                        }

                        @Override
                        public void onFailed(BluUnlock mBleUnlock, int errorCode, String msg) {
                            LogUtils.logF(TAG, "once time unlock  fail:" + msg);
                            if (isOpening) {
                                stopOpenUnlock();
                                sendOpenResult(mBleUnlock, errorCode);
                            }
                        }
                    });
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -100);
                intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
                // 无错误码时为 PendingIntent 扫描结果
                if (errorCode == -100) {

                    // Each delivered result takes the same path as a ScanCallback result.
                    List<ScanResult> scanResults = (List<ScanResult>) intent.getSerializableExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
                    if (scanResults != null) {
                        for (ScanResult result : scanResults) {
                            scanSaveCache(result.getDevice(), result.getRssi());
                        }
                    }
                }

            }
        }
        // Later start commands are treated as not following a fresh creation.
        isCreated = false;
        // START_STICKY asks the system to recreate the service after it is killed; in other modes
        // it stays down.
        if (enable != null && enable.shake) {
            LogUtils.logF(TAG, "onStartCommand START_STICKY");
            return START_STICKY;
        } else {
            LogUtils.logF(TAG, "onStartCommand START_NOT_STICKY");
            return START_NOT_STICKY;
        }
    }

    /**
     * Exact name match; an unknown name leaves the request unanswered and isOpening unset.
     */
    private void openUnlock(String name, String action_id, BluUnlockCallback callback) {
        Iterator<BluUnlock> iterator = unlocks.values().iterator();
        while (iterator.hasNext()) {
            BluUnlock mUnlock = iterator.next();
            if (TextUtils.equals(name, mUnlock.name)) {
                mUnlock.action_id = action_id;
                mUnlock.callback = callback;
                openUnlock(mUnlock);
                break;
            }
        }
    }

    /**
     * Finds the link whose MyBluetoothGatt key equals the unlock name exactly and starts a new
     * connect when that link is idle (status 0). The link is returned whatever its status; callers
     * poll connectStatus themselves.
     */
    private BlueConnecter getConnecter(BluUnlock bluUnlock) {
        if (conectedGatt.size() > 0) {
            LogUtils.logF(TAG, "conectedGatt size:" + conectedGatt.size());
            Iterator<BlueConnecter> iterator = new ArrayList<>(conectedGatt.values()).iterator(); // a copy: the callbacks add and remove links meanwhile
            while (iterator.hasNext()) {
                BlueConnecter connecter = iterator.next();
                if (connecter.callback != null) {
                    if (bluUnlock != null) {
                        LogUtils.logF(TAG, "conectedGatt compare:" + bluUnlock.name + " : " + connecter.callback.bleKey);
                        if (TextUtils.equals(bluUnlock.name, connecter.callback.bleKey)) {
                            LogUtils.logF(TAG, "have connect ble" + bluUnlock.name + " status:" + connecter.connectStatus);
                            if (connecter.connectStatus == 0) {
                                connecter.connect();
                            }
                            return connecter;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Ends the open: clears the flag and target, cancels openTimeOut and schedules a rescan 8 s
     * later.
     */
    private void stopOpenUnlock() {
        isOpening = false;
        LogUtils.logF(TAG, "stopOpenUnlock");
        openUnlock = null;
        handler.removeCallbacks(openTimeOut);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000 * 8);
    }

    /**
     * Starts a single open, arming the 8-s openTimeOut before the link lookup. Without a link, a
     * worker thread connects to the first cached device whose name the unlock name contains, then
     * polls getConnecter every 100 ms up to 80 times, about 8 s, and reports a search failure if
     * none appears.
     */
    private void openUnlock(BluUnlock mBleUnlock) {
        LogUtils.logF(TAG, "start open:" + mBleUnlock.name + " isOpening:" + isOpening);
        if (isOpening) {
            return;
        }
        isOpening = true;
        openUnlock = mBleUnlock;
        handler.postDelayed(openTimeOut, 8 * 1000);
        BlueConnecter connecter = getConnecter(openUnlock);
        if (connecter == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    LogUtils.logF(TAG, "connect wait start, isEnable:" + isEnable + "| mScanning:" + mScanning);
                    BlueConnecter connecter = getConnecter(openUnlock);
                    Iterator<BluCacheDevice> iterator = new ArrayList<>(bluCacheDevices.values()).iterator();
                    while (iterator.hasNext()) {
                        BluCacheDevice device = iterator.next();
                        if (openUnlock.name.contains(device.name)) {
                            connectBle(openUnlock, device);
                            break;
                        }
                    }
                    int i = 0;
                    while (connecter == null && i < 80) {
                        i++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        connecter = getConnecter(openUnlock);
                    }
                    LogUtils.logF(TAG, "getConnecter:" + connecter +
                            " isEnable:" + isEnable + " isScan:" + mScanning + " tip：con null return unlock fail");

                    if (connecter == null) {
                        if (openUnlock != null && openUnlock.callback != null) {
                            openUnlock.callback.onFailed(openUnlock, -1, "搜索失败！");
                        }
                    } else {
                        // The link may hold an older BluUnlock from a previous queryData, and its
                        // unlockSuccess and unlockFail read mBleUnlock.callback, so the request's
                        // callback is copied across.
                        connecter.mBleUnlock.callback = openUnlock.callback;

                        openUnlock(connecter);
                    }


                }
            }).start();

        } else {
            openUnlock(connecter);
        }
    }

    /**
     * Runs 8 s after an open starts unless stopOpenUnlock cancels it; reports a connection timeout
     * to the current callback and clears the open state.
     */
    private Runnable openTimeOut = new Runnable() {
        @Override
        public void run() {
            BluUnlock unlock = openUnlock;
            if (isOpening && unlock != null && unlock.callback != null) {
                unlock.callback.onFailed(unlock, -1, "连接超时！");
            }
            stopOpenUnlock();
        }
    };

    /**
     * Stops scanning, then on a worker thread waits up to 80 × 100 ms for the link to reach status
     * 2, looking it up again each turn since a reconnect may have replaced it. A link still not
     * ready gets code 3 and is disconnected; a ready one has its auto-disconnect held,
     * notifications confirmed and the open command written three times, 1 s apart, while the open
     * lasts.
     */
    private void openUnlock(BlueConnecter con) {
        actionStop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlueConnecter connecter = con;
                int i = 0;
                while ((connecter == null || connecter.connectStatus < 2) && i < 80) {
                    connecter = getConnecter(openUnlock);
                    i++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (connecter == null) {
                    if (openUnlock != null && openUnlock.callback != null) {
                        openUnlock.callback.onFailed(openUnlock, -1, "搜索失败！");
                    }
                    return;
                }

                if (openUnlock != null) {
                    connecter.mBleUnlock.callback = openUnlock.callback;
                }
                if (connecter.connectStatus < 2) {
                    if (connecter.callback != null) {
                        LogUtils.logF(TAG, "connect time out return unlock fail");
                        // Code 3 reaches unlockFail, which reports failure through the copied
                        // callback.
                        connecter.callback.callback(3, "连接失败！");
                    }
                    connecter.disconnect();
                } else {
                    LogUtils.logF(TAG, "sendOpenLockCmd:" + connecter);
                    connecter.hold();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (connecter.callback != null) {
                        int n = 0;
                        // Waits up to 10 × 100 ms for onDescriptorWrite to confirm notifications,
                        // asking again each turn; the lock's reply arrives only as a notification.
                        while (connecter.callback.notifyStatus != 1 && n < 10) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            connecter.callback.read();
                            n++;
                        }
                        if (connecter.callback.notifyStatus != 1) {
                            LogUtils.logF(TAG, "notify fail ,sendOpenLockCmd end");
                            // Returns with the open still marked; openTimeOut reports the failure
                            // when its 8 s run out.
                            return;
                        }
                    }
                    // Each write checks isOpening, so once the reply's callback calls
                    // stopOpenUnlock the remaining repeats are skipped.
                    if (isOpening) {
                        connecter.sendOpenCmd();
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (isOpening) {
                        connecter.sendOpenCmd();
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (isOpening) {
                        connecter.sendOpenCmd();
                    }
                    LogUtils.logF(TAG, "sendOpenLockCmd end");
                }
            }
        }).start();

    }

    /**
     * Events from a MyBluetoothGatt to its owning BlueConnecter; callback(int, String) maps
     * numeric codes onto these methods, and the anonymous class in BlueConnecter.connect
     * implements them.
     */
    interface Callback {
        void onSuccess();

        void onFail(int tag, String message);

        void reConnect();

        void onConnecting();

        void unlockSuccess();

        void unlockFail();

        void destroy();
    }


    /**
     * GATT callback for one link. It copies the unlock's ids at construction, drives service
     * discovery after connect, finds the write and notify characteristics, writes the open frame
     * and parses the lock's notifications. Its callbacks run on Bluetooth binder threads and post
     * timers on the service's handler.
     */
    private class MyBluetoothGatt extends BluetoothGattCallback {

        private String servUUID, writeUUID, readUUID;
        /**
         * 0 until a descriptor write completes, then 1 on success or -1 on failure; the opening
         * thread polls it.
         */
        private int notifyStatus;
        private String community_id;
        private String group_id;
        private String door_id;
        private String currPhoneNum;
        private String currUserUnit;
        private String action_id;
        private boolean isConected;
        private boolean discovering;
        private boolean connecting;
        private Callback callback;
        private BluetoothGatt gatt;
        /**
         * Count of refused discoverServices starts; discovery gives up at 10.
         */
        private int disconverCount;
        /**
         * Reconnect attempts made by this object's runnable, capped at 3 and never reset.
         */
        private int connectCount;
        /**
         * Name of the unlock this link serves; getConnecter and the disconnect handling compare
         * against it.
         */
        private final String bleKey;

        private MyBluetoothGatt(String bleKey, BluUnlock unlock, Callback unlockBleCallback) {
            this.bleKey = bleKey;
            this.community_id = unlock.community_id;
            this.group_id = unlock.group_id;
            this.door_id = unlock.door_id;
            this.currPhoneNum = unlock.currPhoneNum;
            this.currUserUnit = unlock.currUserUnit;
            this.action_id = unlock.action_id;
            this.gatt = null;
            this.isConected = false;
            this.discovering = false;
            this.connecting = false;
            callback = unlockBleCallback;
        }

        // 0 失败, 1 连接成功, 2 开锁成功, 3 开锁失败, 4 连接中, 5 重连, 6 销毁
        private void callback(int what, String msg) {
            if (callback != null) {
                if (what == 1) {
                    callback.onSuccess();
                } else if (what == 0) {
                    callback.onFail(what, msg);
                } else if (what == 2) {
                    callback.unlockSuccess();
                } else if (what == 3) {
                    callback.unlockFail();
                } else if (what == 4) {
                    callback.onConnecting();
                } else if (what == 5) {
                    callback.reConnect();
                } else if (what == 6) {
                    callback.destroy();
                }

            }
        }

        /**
         * Closes the GATT client but keeps the reference, so later lookups and the reconnect timer
         * still see it.
         */
        private void disConnectDevice() {
            if (gatt != null) {
                gatt.close();
            }
        }

        /**
         * Fails with code 3 until service discovery has succeeded; otherwise overlays the
         * request's ids onto a fixed 20-byte template and writes it.
         */
        private boolean sendOpenLockCmd() {
            LogUtils.logF(TAG, "sendOpenLockCmd isConected:" + isConected);
            if (!isConected) {
                callback(3, "ble not connect");
                return false;
            }
            // Group and door ids are parsed as decimal and cast to a byte, so "3" gives 3 and
            // "300" gives 44 (300 − 256); an empty id gives 0.
            byte groupCode = (byte) (TextUtils.isEmpty(group_id) ? 0 : Integer.parseInt(group_id));
            byte doorCode = (byte) (TextUtils.isEmpty(door_id) ? 0 : Integer.parseInt(door_id));
            byte[] data = {77, 99, 20, 1, 0, 82, 3, 5, 5, 0, 48,
                    1, groupCode, doorCode, 1, 54, -111, 114, 65, 16};
            // Each value is zero-padded to a fixed length before conversion, e.g. community "1234"
            // becomes "001234"; the leading 5, 3 and 6 bytes of the results are copied over the
            // template.
            byte[] communityBytes = Utils.hexStringToBytes(fillStringByLen(community_id, 6));
            byte[] phoneBytes = Utils.hexStringToBytes(fillStringByLen(currPhoneNum, 12));
            byte[] userUnitAddress = Utils.hexStringToBytes(fillStringByLen(currUserUnit, 10));
            // 单元地址占 4-8，社区编号占 9-11，手机号占 14-19
            System.arraycopy(userUnitAddress, 0, data, 4, 5);
            System.arraycopy(communityBytes, 0, data, 9, 3);
            System.arraycopy(phoneBytes, 0, data, 14, 6);
            write(data);
            return true;
        }

        /**
         * Left-pads with '0' up to len; null counts as empty and a longer string is returned
         * unchanged. Example: ("42", 6) gives "000042".
         */
        private String fillStringByLen(String str, int len) {
            if (str == null) {
                str = "";
            }
            int length = str.length();
            int partLen = len;
            if (partLen > length) {
                for (int i = length; i < partLen; i++) {
                    str = "0" + str;
                }
            }
            return str;
        }

        /**
         * Stores the handle, reports connecting and cancels this object's reconnect timer.
         * CONNECTED starts discovery 600 ms later, once per connection; DISCONNECTED closes the
         * client, cancels the discovery timers, and either asks the link to reconnect when its
         * unlock is being opened or tells it to remove itself.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            this.gatt = gatt;
            connecting = false;
            LogUtils.logF(TAG,
                    "onConnectionStateChange:" + newState + " tip:0 DISCONNECTED 1 CONNECTING 2 CONNECTED 3 DISCONNECTING " + Thread.currentThread().getId());
            callback(4, "正在连接！");
            // runnable here is this class's reconnect timer; the field hides the service's rescan
            // timer of the same name.
            handler.removeCallbacks(runnable);
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                connecting = true;
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (discovering) {
                    return;
                }
                // The discovering flag keeps a repeated CONNECTED event from queuing a second
                // discovery.
                discovering = true;
                disconverCount = 0;
                connecting = false;
                handler.postDelayed(discover, 600);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.logF(TAG, "Disconnected from GATT server. isOpen:" + isOpening + "  connecting:" + connecting + " isConnected:" + isConected + " disconvering:" + discovering);
                gatt.close();
                discovering = false;
                handler.removeCallbacks(discoverTimeOut);
                handler.removeCallbacks(discover);
                handler.removeCallbacks(runnable);
                // bleKey is the unlock name, so this holds when the open targets this link's own
                // unlock.
                if (isOpening && openUnlock != null && openUnlock.name.contains(bleKey)) {
                    LogUtils.logF(TAG, "isOpening try connect");
                    disConnectDevice();
                    callback(5, "retry");
                } else {
                    callback(6, "remove");
                }
            }
        }

        /**
         * On success it cancels the discovery timers, locates the characteristics, enables
         * notifications and reports code 1, which sets the link to status 2 and arms its 30-s
         * auto-disconnect. A failed status is only logged; the pending 6-s discoverTimeOut then
         * closes the client and reports failure.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.logF(TAG, "onServices Discovered");
                discovering = false;
                handler.removeCallbacks(discoverTimeOut);
                handler.removeCallbacks(discover);
                handler.removeCallbacks(runnable);
                foundUUID();
                read();
                isConected = true;
                callback(1, "连接成功");
            } else {
                LogUtils.logF(TAG, "onServicesDiscovered status------>" + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.logF(TAG, characteristic.getUuid().toString() + "数据已接收 onCharacteristicRead------>"
                    + Utils.bytesToHexString(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Ignores, and detaches from, a notification whose GATT handle no longer belongs to
            // any link in the map; with an empty map every notification is processed.
            synchronized (conectedGatt) {
                if (conectedGatt.size() > 0) {
                    boolean contain = false;
                    for (BlueConnecter connecter : conectedGatt.values()) {
                        if (connecter.gatt == gatt) {
                            contain = true;
                        }
                    }
                    if (!contain) {
                        this.gatt = null;
                        callback = null;
                        return;
                    }
                }
                final byte[] data = characteristic.getValue();
                LogUtils.logF(TAG, "read data ------>" + Utils.bytesToHexString(data) + " |gatt:" + gatt);
                checkReceiverData(data);
            }
        }

        /**
         * Only logs the status; with write-without-response this is not the lock's answer, which
         * arrives as a notification.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String tag = "";
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.logF("onCharacteristicWrite中", "写入成功");
                tag = "success";
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                LogUtils.logF("onCharacteristicWrite中", "写入失败");
                tag = "fail";
            } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                LogUtils.logF("onCharacteristicWrite中", "没权限");
                tag = "no permission";
            } else {
                tag = "unknown";
            }
            LogUtils.logF(TAG, "write data result:" + tag + "  |" + Utils.bytesToHexString(characteristic.getValue()) + " |gatt:" + gatt);
        }

        /**
         * Returns null when the client, the service or the characteristic is missing; callers then
         * skip the read or write.
         */
        private BluetoothGattCharacteristic getCharcteristic(String servUUID, String charUUID) {
            if (gatt == null) {
                LogUtils.logF(TAG, "BluetoothGatt null.");
                return null;
            }
            UUID serv_uuid = UUID.fromString(servUUID);
            BluetoothGattService gattService = gatt
                    .getService(serv_uuid);
            if (gattService == null) {
                LogUtils.logF(TAG, "Can not find 'BluetoothGattService'");
                return null;
            }
            UUID char_uuid = UUID.fromString(charUUID);
            BluetoothGattCharacteristic gattCharacteristic = gattService
                    .getCharacteristic(char_uuid);
            if (gattCharacteristic == null) {
                LogUtils.logF(TAG, "Can not find 'BluetoothGattCharacteristic'");
                return null;
            }
            return gattCharacteristic;
        }

        /**
         * Posted 6 s after discovery starts; if still discovering, closes the client and reports
         * code 0.
         */
        private Runnable discoverTimeOut = new Runnable() {
            @Override
            public void run() {
                if (discovering) {
                    discovering = false;
                    disConnectDevice();
                    callback(0, "discovery time out");
                }
            }
        };

        /**
         * Starts discovery; a refused start is retried every 100 ms, and after 10 refusals, about
         * 1 s, it closes the client and reports code 0, which sets the link idle, restarts
         * scanning and drops the map entry.
         */
        private Runnable discover = new Runnable() {
            @Override
            public void run() {
                if (gatt != null) {
                    if (discovering) {
                        boolean started = gatt.discoverServices();
                        if (!started) {
                            disconverCount++;
                            if (disconverCount < 10) {
                                handler.postDelayed(discover, 100);
                            } else {
                                discovering = false;
                                disConnectDevice();
                                callback(0, "discovery fail");
                            }
                        } else {
                            handler.postDelayed(discoverTimeOut, 6 * 1000);
                        }
                        LogUtils.logF(TAG, "discover to GATT server:" + started);
                    }
                }
            }
        };
        /**
         * Reconnect timer: while still connecting and under three tries it closes the client,
         * calls gatt.connect and checks again 1 s later; once the tries run out it closes the
         * client and reports a connect timeout.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (connecting && connectCount < 3) {
                    connectCount++;
                    boolean connect = false;
                    try {
                        disConnectDevice();
                        connect = gatt.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!connect) {
                        connecting = false;
                    } else {
                        handler.postDelayed(runnable, 1000);
                    }
                } else {
                    if (connecting) {
                        connecting = false;
                        disConnectDevice();
                        callback(0, "connect time out");
                    }
                }


            }
        };

        /**
         * Walks the discovered services, skipping those whose UUID string begins with "0000180"
         * and keeping the last one that begins with "00001000-" or "0000fee9-". Within it a
         * writable characteristic matching that service's prefix or suffix rule becomes writeUUID
         * and a notifying one becomes readUUID; with no match both stay unset and write and read
         * do nothing.
         */
        private void foundUUID() {
            LogUtils.logF(TAG, "found UUID and read ID");
            if (gatt == null) {
                LogUtils.logF(TAG, "BluetoothGatt null.");
                return;
            }
            List<BluetoothGattService> serviceList = gatt.getServices();

            if (serviceList == null || serviceList.size() <= 0) {
                LogUtils.logF(TAG, "BluetoothGattService is null");
                return;
            }

            for (BluetoothGattService bluetoothGattService : serviceList) {
                if (bluetoothGattService.getUuid().toString().startsWith("0000180")) {
                    continue;
                }
                if (bluetoothGattService.getUuid().toString().startsWith("00001000-")
                        || bluetoothGattService.getUuid().toString().startsWith("0000fee9-")) {
                    servUUID = bluetoothGattService.getUuid().toString();
                } else {
                    continue;
                }
                List<BluetoothGattCharacteristic> characteristicList = bluetoothGattService
                        .getCharacteristics();
                if (characteristicList == null || characteristicList.size() <= 0) {
                    LogUtils.logF(TAG, "GattService " + bluetoothGattService.getUuid()
                            + " Characteristics is null");
                    continue;
                }

                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicList) {

                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        if ((bluetoothGattService.getUuid().toString().startsWith("00001000-")
                                && bluetoothGattCharacteristic.getUuid().toString().startsWith("00001001-"))
                                || (bluetoothGattService.getUuid().toString().startsWith("0000fee9-")
                                && (bluetoothGattCharacteristic.getUuid().toString().endsWith("129600")))) {
                            writeUUID = bluetoothGattCharacteristic.getUuid().toString();
                        }

                    }
                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        if ((bluetoothGattService.getUuid().toString().startsWith("00001000-")
                                && bluetoothGattCharacteristic.getUuid().toString().startsWith("00001002-"))
                                || (bluetoothGattService.getUuid().toString().startsWith("0000fee9-")
                                && bluetoothGattCharacteristic.getUuid().toString().endsWith("129601")))
                            readUUID = bluetoothGattCharacteristic.getUuid().toString();
                    }
                }

            }

        }


        /**
         * Writes in chunks of at most 20 bytes with a 20-ms pause between them, e.g. 45 bytes go
         * as 20, 20 and 5; the open frame is exactly 20 bytes and goes in one write. Failures are
         * logged or printed, never thrown.
         */
        public void write(byte[] msg) {
            LogUtils.logF(TAG, String.format("begin val.servUUID:%s val.writeUUID:%s", servUUID, writeUUID));

            if (TextUtils.isEmpty(writeUUID)) {
                return;
            }

            try {
                BluetoothGattCharacteristic bchar = getCharcteristic(servUUID,
                        writeUUID);
                if (bchar == null) {

                    LogUtils.logF(TAG, "Write failed. GattCharacteristic is null.");
                    return;
                }
                if (msg.length > 20) {
                    int index = 0;
                    while (true) {
                        int length = 20;
                        if (index + length > msg.length) {
                            length = msg.length - index;
                        }

                        byte[] temp = new byte[length];

                        System.arraycopy(msg, index, temp, 0, temp.length);

                        index = index + length;
                        //当长度大于20时 分包执行写入操作
                        bchar.setValue(temp);

                        LogUtils.logF(TAG, "Write length:" + temp.length);
                        writeCharacteristicWrite(bchar);

                        try {
                            Thread.sleep(20);
                        } catch (Exception e) {
                            LogUtils.logF(TAG, e.getMessage());
                        }
                        if (index >= msg.length) {
                            break;
                        }

                    }

                } else {
                    bchar.setValue(msg);
                    LogUtils.logF(TAG, "Write length:" + msg.length);
                    writeCharacteristicWrite(bchar);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Write-without-response, so the call returns without waiting for an acknowledgement from
         * the lock.
         */
        private void writeCharacteristicWrite(BluetoothGattCharacteristic gattCharacteristic) {

            if (gatt == null) {
                LogUtils.logF(TAG, "mBluetoothGatt is null");
                return;
            }

            gattCharacteristic
                    .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            gatt.writeCharacteristic(gattCharacteristic);

        }

        /**
         * Records the outcome of the most recent descriptor write, which the opening thread polls.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.logF(TAG, "notify open success");
                notifyStatus = 1;
            } else {
                LogUtils.logF(TAG, "notify open fail");
                notifyStatus = -1;
            }

        }

        /**
         * Enables notifications on the characteristic foundUUID selected: all its descriptors get
         * the enable value and notifications are switched on locally; no read request is made.
         * Returns false when nothing was found.
         */
        public boolean read() {

            if (TextUtils.isEmpty(readUUID)) {
                return false;
            }

            BluetoothGattCharacteristic bchar = getCharcteristic(servUUID,
                    readUUID);
            if (bchar == null) {
                LogUtils.logF(TAG, "read failed. GattCharacteristic is null.");
                return false;
            }

            return readCharacteristic(bchar);
        }

        private boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {

            if (gatt == null) {
                LogUtils.logF(TAG, "mBluetoothGatt is null");
                return false;
            }
            flagDescriptors(characteristic);
            boolean result = gatt.setCharacteristicNotification(characteristic,
                    true);
            return result;
        }

        /**
         * Issues one descriptor write per descriptor back to back, each with the
         * notification-enable value.
         */
        private void flagDescriptors(BluetoothGattCharacteristic gattCharacteristic) {
            if (gatt == null) {
                LogUtils.logF(TAG, "mBluetoothGatt is null");
                return;
            }

            List<BluetoothGattDescriptor> descriptorList = gattCharacteristic
                    .getDescriptors();
            if (descriptorList == null || descriptorList.size() <= 0) {
                return;
            }

            for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptorList) {
                bluetoothGattDescriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(bluetoothGattDescriptor);
            }
        }

        /**
         * Only frames whose text begins with "Mc" and whose byte 3 is 2 count as an open result;
         * byte 4 equal to 1 means success, so byte 4 = 0 yields code 3 and unlockFail. All other
         * frames are ignored.
         */
        private void checkReceiverData(byte[] data) {
            String head = new String(data);
            if (head.startsWith("Mc")) {
                if (isBleOpenLockResult(data)) {
                    boolean openSuccess = getOpenLockResult(data);
                    LogUtils.logF(TAG, "blu unlock unlock " + (openSuccess ? "success" : "fail") + " |" + action_id);
                    if (openSuccess) {
                        callback(2, "");
                    } else {
                        callback(3, "");
                    }
                }
            }

        }

        private boolean isBleOpenLockResult(byte[] data) {
            return data != null && data.length > 3 && data[3] == 0x02;
        }

        private boolean getOpenLockResult(byte[] data) {
            return data != null && data.length > 4 && data[4] == 1;
        }
    }

    /**
     * Broadcasts the explicit unlock result with the stored index and the unlock's ids; errorCode
     * is 0 on success.
     */
    private void sendOpenResult(BluUnlock mBleUnlock, int errorCode) {
        Intent intent = new Intent("com.szIdeaComm.Viper.Unlock");
        intent.putExtra("name", mBleUnlock.name);
        intent.putExtra("index", index);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("user_group_code", mBleUnlock.community_id);
        intent.putExtra("door_group", mBleUnlock.group_id);
        intent.putExtra("door_code", mBleUnlock.door_id);
        intent.putExtra("currPhoneNum", mBleUnlock.currPhoneNum);
        intent.putExtra("currUserUnit", mBleUnlock.currUserUnit);
        sendBroadcast(intent);
    }

    /**
     * One link to one cached device. connectStatus is 0 when idle or dropped, 1 while connecting
     * and 2 once services are discovered; a link at 2 is dropped 30 s after connecting or after
     * its last command, and one that has not reached 2 within 5 s is dropped too.
     */
    private class BlueConnecter {
        private final BluUnlock mBleUnlock;
        private final BluCacheDevice cacheDevice;
        private BluetoothGatt gatt;

        BlueConnecter(BluUnlock mUnlock, BluCacheDevice mDevice) {
            mBleUnlock = mUnlock;
            cacheDevice = mDevice;
        }

        private int connectStatus;
        private long connectedTime;
        private MyBluetoothGatt callback;
        /**
         * Acts only if this link is still the map's entry for its name, with the same GATT handle
         * and status 2, so a timer left by a replaced link does nothing.
         */
        private Runnable disconnect = new Runnable() {
            @Override
            public void run() {
                BlueConnecter bluGatt = conectedGatt.get(cacheDevice.name);
                if (bluGatt != null) {
                    if (connectStatus == 2 && bluGatt.gatt == gatt) {
                        LogUtils.logF(TAG, "connect time 60s ,disconnect |gatt:" + gatt);
                        disconnect();
                    }
                }
            }
        };

        /**
         * Posted 5 s after each connect; drops the link if discovery has not finished by then,
         * under the same map checks.
         */
        private Runnable connectTimeOut = new Runnable() {
            @Override
            public void run() {
                BlueConnecter bluGatt = conectedGatt.get(cacheDevice.name);
                if (bluGatt != null) {
                    if (connectStatus != 2 && bluGatt.gatt == gatt) {
                        LogUtils.logF(TAG, "connect time out ,disconnect |gatt:" + gatt);
                        disconnect();
                    }
                }
            }
        };
        /**
         * Reports a connection timeout through code 0; onConnecting removes it.
         */
        private Runnable connetTimeOut = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.callback(0, "连接超时！");
                }
            }
        };


        /**
         * Each command pushes the auto-disconnect 30 s past the latest write.
         */
        void sendOpenCmd() {
            if (callback != null) {
                callback.sendOpenLockCmd();
                handler.removeCallbacks(disconnect);
                handler.postDelayed(disconnect, 30 * 1000);
            }

        }

        /**
         * Marks the link idle and disconnects the client; a fully linked client is closed later by
         * onConnectionStateChange when the disconnect lands, others are closed at once. It records
         * the time for the 10-s hold-off and removes the map entry; a second call finds gatt null
         * and only repeats those two steps.
         */
        void disconnect() {
            boolean linked = connectStatus == 2;
            connectStatus = 0;
            LogUtils.logF(TAG, "disconnect  gatt|" + gatt + " |mBleUnlock:" + mBleUnlock + " |cacheDevice:" + cacheDevice);
            handler.removeCallbacks(disconnect);
            BluetoothGatt g = gatt;
            if (g != null) {
                g.disconnect();
                if (!linked) {
                    g.close();
                }
                gatt = null;
            }
            if (mBleUnlock != null) {
                mBleUnlock.isConnected = false;
                openTime.put(mBleUnlock.name, System.currentTimeMillis());
            }
            if (cacheDevice != null) {
                conectedGatt.remove(cacheDevice.name);
            }

        }

        /**
         * Cancels the auto-disconnect so the link is not dropped while the open waits for
         * notifications; sendOpenCmd re-arms it.
         */
        void hold() {
            handler.removeCallbacks(disconnect);
        }

        /**
         * Marks connecting and creates the GATT callback once, reusing it on reconnects, so its
         * copied ids date from the first connect. It then opens a new GATT client without
         * auto-connect, with LE transport on API 26+, stores the device MAC in the database, and
         * arms the 5-s connect timeout when a handle came back.
         */
        boolean connect() {
            connectStatus = 1;
            if (callback == null) {
                callback = new MyBluetoothGatt(mBleUnlock.name, mBleUnlock, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (!conectedGatt.containsKey(cacheDevice.name)) {
                            conectedGatt.put(cacheDevice.name, BlueConnecter.this);
                        }
                        connectStatus = 2;
                        connectedTime = System.currentTimeMillis();
                        handler.removeCallbacks(disconnect);
                        handler.removeCallbacks(connectTimeOut);
                        handler.postDelayed(disconnect, 30 * 1000);
                    }


                    @Override
                    public void onFail(int what, String msg) {
                        LogUtils.logF(TAG, "gatt connect fail:" + msg);
                        connectStatus = 0;
                        // Scanning restarts so the device can be found again after the failed link
                        // is dropped.
                        actionStart();
                        conectedGatt.remove(cacheDevice.name);
                    }

                    @Override
                    public void reConnect() {
                        connect();
                    }

                    @Override
                    public void onConnecting() {
                        handler.removeCallbacks(connetTimeOut);
                    }

                    @Override
                    public void unlockSuccess() {
                        if (mBleUnlock.callback != null) {
                            mBleUnlock.callback.onSuccess(mBleUnlock);
                        }
                    }

                    @Override
                    public void unlockFail() {
                        if (mBleUnlock.callback != null) {
                            mBleUnlock.callback.onFailed(mBleUnlock, -1, "开锁失败！");
                        }
                    }

                    @Override
                    public void destroy() {
                        disconnect();
                    }
                });
            }
            BluetoothManager mCompatManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            List<BluetoothDevice> connectedBlueDevices = mCompatManager.getConnectedDevices(BluetoothProfile.GATT);
            // Only logs when the system already lists the device as GATT-connected; the connection
            // goes ahead either way.
            for (BluetoothDevice mBluetoothDevice : connectedBlueDevices) {
                if (TextUtils.equals(cacheDevice.mBluetoothDevice.getAddress(), mBluetoothDevice.getAddress())) {
                    LogUtils.logF(TAG, "unlock:" + mBleUnlock.name + " , gatt is Connected");
                }
            }
            BluetoothGatt mBluetoothGatt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBluetoothGatt = cacheDevice.mBluetoothDevice.connectGatt(mBleUnlock.context, false, callback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = cacheDevice.mBluetoothDevice.connectGatt(mBleUnlock.context, false, callback);
            }
            gatt = mBluetoothGatt;
            mBleUnlock.blu_mac = cacheDevice.mBluetoothDevice.getAddress();
            updateUnlock(mBleUnlock);
            if (mBluetoothGatt != null) {
                LogUtils.logF(TAG, "gatt client create. wait for Connect server");
                handler.removeCallbacks(connectTimeOut);
                handler.postDelayed(connectTimeOut, 5 * 1000);
                return true;
            } else {
                LogUtils.logF(TAG, "BluetoothGatt null.");
                return false;
            }

        }

        boolean isConnected() {
            return connectStatus == 2;
        }
    }


    /**
     * Drops links whose device no unlock names, unregisters the receiver and stops scanning. In
     * shake mode with unlocks and stop unset it starts itself again, as a foreground service on
     * API 26+, and returns; otherwise it cancels the rescan timer and ends the whole process with
     * System.exit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        checkDisConnect();
        LogUtils.logF(TAG, "Blu unlock service onDestroy");
        if (mStatusReceive != null) {
            unregisterReceiver(mStatusReceive);
            mStatusReceive = null;
        }
        actionStop();
        if (!stop) {
            if (enable != null && enable.shake && unlocks.size() > 0) {
                LogUtils.logF(TAG, "BluUnlock service onDestroy restart");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, BleUnlockService.class));
                } else {
                    startService(new Intent(this, BleUnlockService.class));
                }
                return;
            }
        }
        handler.removeCallbacks(runnable);
        System.exit(0);

    }

    /**
     * Reacts to the app's own actions, classic discovery results and adapter state changes; only
     * unlock_destroy, ACTION_FOUND and the state changes alter service state.
     */
    private class StatusReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Setting stop first keeps onDestroy from restarting the service.
                case "com.szIdeaComm.Viper.unlock_destroy":
                    stop = true;
                    stop();
                    break;
                case "com.szIdeaComm.Viper.unlock_enable_change": {
                    // The local variable hides the field, so the new flags are only logged here;
                    // they take effect at the next queryData.
                    BluEnable enable = resolver.queryEnable();
                    LogUtils.logF(TAG, "BluUnlock_DBHelper enable:" + enable.shake + " | " + enable.near);
                    break;
                }
                case "com.szIdeaComm.Viper.stop_bluUnlock":
                    break;
                case BluetoothDevice.ACTION_FOUND: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // 获取蓝牙设备的信号强度
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -91);
                    // A missing signal extra defaults to -91, which still passes the -95 threshold
                    // used by checkConnect and checkOpen.
                    if (device != null) {
                        LogUtils.logF(TAG, "ACTION_FOUND:" + device.getName() + " rssi:" + rssi + " isEnable:" + isEnable);
                        if (!TextUtils.isEmpty(device.getName())) {
                            scanSaveCache(device, rssi);
                        } else if (!TextUtils.isEmpty(device.getAddress())) {
                            scanCheckMac(device, rssi);
                        }
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    LogUtils.logF(TAG, "ACTION_SCAN_MODE_CHANGED");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    LogUtils.logF(TAG, "ACTION_DISCOVERY_STARTED");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    LogUtils.logF(TAG, "ACTION_DISCOVERY_FINISHED");
                    break;
                default:
                    break;
            }
            // 蓝牙开关状态变化
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        // No break: TURNING_ON falls into STATE_ON, so both mark the adapter
                        // usable and start scanning; likewise TURNING_OFF falls into STATE_OFF.
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils.logF(TAG, "onReceive---------蓝牙正在打开中");
                        case BluetoothAdapter.STATE_ON:
                            LogUtils.logF(TAG, "onReceive---------蓝牙已经打开");
                            isEnable = true;
                            actionStart();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils.logF(TAG, "onReceive---------蓝牙正在关闭中");
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.logF(TAG, "onReceive---------蓝牙已经关闭");
                            isEnable = false;
                            // Forgets all links and sightings and resets mScanning, so the next
                            // actionStart after the adapter returns begins from an empty cache.
                            conectedGatt.clear();
                            bluCacheDevices.clear();
                            mScanning = false;
                            checkDisConnect();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
