/*
 * Keeps the list of doors found on the current Wi-Fi network, the remembered networks on which
 * doors were once found, and the pop-up of the unlock screen. AccessScanTask polls the Wi-Fi state
 * every second. On a connect or an SSID change it clears the lists and runs up to 20 search
 * rounds, each broadcasting a search packet (searchAccess) and reading saved in-range networks
 * (searchWifiConfig). Replies come back through SetAcccessFind, which adds a permitted door with
 * addAccessRecord, may open the unlock screen through PoPAccessUI, and sets blFind so the round
 * series stops. The shared lists sit behind ReentrantLocks, readers get copies in reused buffer
 * lists, and changes are announced with broadcast intents.
 */
package com.taldera.m.viper.Fn.Access;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Cdi.Net.Pack.ReqPhoneSearchPack;
import com.taldera.m.viper.Fn.LogActionList.FnLogActionList;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.SafeThread;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.ViperMainFor15;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.permission.PermissionUtils;
import com.taldera.unlock.mode.RightsRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FnAccess {
    /**
     * Log tag used by AccessScanTask.
     */
    public final String Tag = "FnAccess:";
    /**
     * Guards accessList, cacheAccessList and tmpAccessList. It is reentrant, so addAccessRecord
     * can call removeAccessForIp and accessListSort while it already holds it.
     */
    private final Lock accessListLock = new ReentrantLock();
    private final Lock wifiConfigListLock = new ReentrantLock();
    private final Lock wifiHistoryLock = new ReentrantLock();

    private AccessScanTask accessScanTask;

    /**
     * Doors shown to the user: only found doors the device has rights for, plus records added by
     * addInternetAccessRecord.
     */
    private ArrayList<AccessRecord> accessList = new ArrayList<AccessRecord>();
    /**
     * Reused buffer handed out by getAccessList; each call overwrites it.
     */
    private ArrayList<AccessRecord> bAccessList = new ArrayList<AccessRecord>();
    /**
     * Copy of accessList taken just before it is cleared, so PoPAccessUI can still tell whether a
     * door at an IP was already listed before the last clear.
     */
    private ArrayList<AccessRecord> tmpAccessList = new ArrayList<AccessRecord>();
    /**
     * Every (IP, door) pair found on the LAN, including doors without rights, so repeated replies
     * from the same door are not added again.
     */
    private ArrayList<AccessRecord> cacheAccessList = new ArrayList<AccessRecord>();
    /**
     * Fetched once at construction; the initializer of wifiHistoryList below depends on it, so it
     * must stay declared above that field.
     */
    private FnSet fnSet = ViperApplication.getInstance().getFnSet();

    private boolean blAccessUIisShow = false;

    /**
     * Saved networks from the history that are in range with a signal level above 1, sorted
     * strongest first; rebuilt by searchWifiConfig.
     */
    private ArrayList<WifiHistoryRecord> ConfigurationWifiList = new ArrayList<WifiHistoryRecord>();
    private ArrayList<WifiHistoryRecord> bConfigurationWifiList = new ArrayList<WifiHistoryRecord>();
    /**
     * Working list filled on each searchWifiConfig pass before it is compared with
     * ConfigurationWifiList.
     */
    private ArrayList<WifiHistoryRecord> tmpRecords = new ArrayList<WifiHistoryRecord>();
    /**
     * Per-SSID countdown records consulted by isRemoveHistoryWifi.
     */
    private ArrayList<WifiHistoryRecord> wifiFindFaiList = new ArrayList<WifiHistoryRecord>();


    /**
     * Number of consecutive empty scans that searchWifiConfig has ignored so far.
     */
    private int wifiSearchfailcount;
    /**
     * Loaded from settings as a colon-separated string when the object is built.
     */
    private ArrayList<String> wifiHistoryList = getSavedWifiHistoryList();
    private ArrayList<String> bWifiHistoryList = new ArrayList<String>();

    /**
     * SSID that CheckWifiSearchDoorTask compares with the current SSID when it wakes.
     */
    private String CheckWifi = "";
    private CheckWifiSearchDoorTask checkWifiSearchDoorTask;

    public static String FNACCESS_UPDATE_ACCESSRECORD = "viper.action.fnaccess.update.accessrecord";
    public static String FNACCESS_WIFI_CHANGE = "viper.action.fnaccess.wifi.change";
    public static String FNACCES_TITLE_CHANGE = "viper.action.fnaccess.title.change";
    public static String FNACCES_WIFI_HISTORY = "viper.action.fnaccess.wifi.history";


    public static String FNDEVICE_RIGHTS_CHANGE = "viper.action.fndevice.rights.change";
    public static String FNDEVICE_COMMUNITY_CHANGE = "viper.action.fndevice.title.change";

    public static String FNACCES_DIALOG_CLOSE = "viper.action.fnaccess.dialog.close";
    /**
     * Builds and starts the scan task only once; a null context leaves no task, and later calls
     * with a task present do nothing.
     */
    public void initAccessScanTask(Object context) {
        LogUtil.e("initAccessScanTask1");
        if (context != null) {
            LogUtil.e("initAccessScanTask2");
            if (accessScanTask == null) {
                LogUtil.e("initAccessScanTask3");
                accessScanTask = new AccessScanTask(context);
                accessScanTask.SafeStart();
            }
        }
    }

    /**
     * A pop time of 0 marks that the unlock screen has not popped yet; timedely is the 10-second
     * window, in seconds, used by PoPAccessUI.
     */
    public FnAccess() {
        popOpenlockUitime = 0L;
        timedely = 10;
    }

    public void SendDataChangeBroadcast() {
        Intent intent = new Intent(FNACCESS_UPDATE_ACCESSRECORD);
        ViperApplication.getInstance().sendBroadcast(intent);
    }

    public void SendWifiChangeBroadcast() {
        System.out.println("FnAccess.SendWifiChangeBroadcast()");
        Intent intent = new Intent(FNACCESS_WIFI_CHANGE);
        ViperApplication.getInstance().sendBroadcast(intent);
    }

    public void SendUiTitleBroadcast() {
        Intent intent = new Intent(FNACCES_TITLE_CHANGE);
        ViperApplication.getInstance().sendBroadcast(intent);
    }

    public void SendWifiHistoryBroadcast() {
        Intent intent = new Intent(FNACCES_WIFI_HISTORY);
        ViperApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Copies the list under its lock into a shared buffer; the next call overwrites the same
     * buffer.
     */
    public synchronized ArrayList<WifiHistoryRecord> getWifiConfigList() {
        wifiConfigListLock.lock();
        bConfigurationWifiList.clear();
        bConfigurationWifiList.addAll(ConfigurationWifiList);
        wifiConfigListLock.unlock();

        return bConfigurationWifiList;
    }

    private void  wifiConfigClear() {
        wifiConfigListLock.lock();
        ConfigurationWifiList.clear();
        wifiConfigListLock.unlock();
        SendWifiHistoryBroadcast();
    }

    /**
     * Orders by level, highest first: levels 2, 4, 3 become 4, 3, 2.
     */
    private void wifiLevelSort(ArrayList<WifiHistoryRecord> list) {
        try {
            accessListLock.lock();
            Collections.sort(list, new Comparator<WifiHistoryRecord>() {

                public int compare(WifiHistoryRecord rk1, WifiHistoryRecord rk2)
                {
                    if (rk1.level < rk2.level)
                        return 1;
                    else if (rk1.level == rk2.level)
                        return 0;
                    else if (rk1.level > rk2.level)
                        return -1;

                    return 0;
                }
            });
        } finally {
            accessListLock.unlock();
        }

    }

    /**
     * Compares only SSIDs and their order, so a change in signal level alone does not count as a
     * change.
     */
    private boolean blObjEqual(ArrayList<WifiHistoryRecord> src, ArrayList<WifiHistoryRecord> dest) {
        if (src.size() != dest.size()) {
            return false;
        }
        for (int i = 0; i < src.size(); i++) {
            if (!src.get(i).ssid.equals(dest.get(i).ssid)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds the list of remembered networks, other than the current one, that are both saved on
     * the device and seen in the scan. Without the location permission it asks for it with request
     * code 19 instead.
     */
    private void searchWifiConfig(Object context, String wifiname) {
        String[] thePermissions = { Manifest.permission.ACCESS_FINE_LOCATION };

        if (PermissionUtils.hasPermissions(ViperApplication.getInstance(), thePermissions)) {
            LogUtil.e("有定位权限,读wifi配置");
            WifiManager wifiManager = (WifiManager) ViperApplication.getInstance().getApplicationContext().getSystemService(ViperApplication.getInstance().WIFI_SERVICE);
            ArrayList<String> hisList = getWifiHistoryList();
            wifiManager.startScan();
            List<ScanResult> scanresult = wifiManager.getScanResults();
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            tmpRecords.clear();
            // With no scan results or no saved networks, nothing changes and the empty-scan
            // counter is left as it is.
            if (scanresult != null && scanresult.size() > 0 && list != null) {
                for (int i = 0; i < hisList.size(); i++) {
                    String tmpSsid = hisList.get(i);
                    // The network we are on is left out of the list.
                    if (tmpSsid.equalsIgnoreCase(wifiname)) {
                        continue;
                    }
                    for (int j = 0; j < list.size(); j++) {
                        WifiConfiguration wc = list.get(j);
                        // Saved-network and scan SSIDs may be wrapped in quotes, so quotes are
                        // stripped before the case-insensitive match.
                        String conSsid = wc.SSID.replaceAll("\"", "");
                        if (conSsid.equalsIgnoreCase(tmpSsid)) {
                            for (int index = 0; index < scanresult.size(); index++) {
                                String tmpSsid1 = scanresult.get(index).SSID.replaceAll("\"", "");
                                if (tmpSsid1.equalsIgnoreCase(tmpSsid)) {
                                    // Buckets the RSSI into levels 0 to 4; only levels 2 to 4 are
                                    // kept, which drops weak networks.
                                    int level = WifiManager.calculateSignalLevel(scanresult.get(index).level, 5);
                                    if (level > 1) {
                                        WifiHistoryRecord wifihis = new WifiHistoryRecord(tmpSsid1, wc.networkId, level);
                                        tmpRecords.add(wifihis);
                                    }
                                }
                            }
                            // Only the first saved configuration with a matching SSID is used.
                            break;
                        }
                    }

                    wifiLevelSort(tmpRecords);
                }


                //循环3次避免arraylist闪烁
                if (tmpRecords.size() == 0 && wifiSearchfailcount++ < 2 ) {
                    return;
                }
                wifiSearchfailcount = 0;

                wifiConfigListLock.lock();
                // Publishes only when the SSID list differs, so the UI is not refreshed for
                // nothing.
                if (!blObjEqual(ConfigurationWifiList, tmpRecords)) {
                    ConfigurationWifiList.clear();
                    ConfigurationWifiList.addAll(tmpRecords);
                    wifiConfigListLock.unlock();
                    // The current network is not in the history and no door is listed, so the
                    // unlock screen is offered without recording a door (bl false).
                    if (findExistWifiHistory(wifiname) == -1) {
                        if (getAccessList().size() == 0) {
                            PoPAccessUI("", false);
                        }
                    }
                    SendWifiHistoryBroadcast();
                }
                else {
                    wifiConfigListLock.unlock();
                }
            }
        }
        else {
            LogUtil.e("木有定位权限,读wifi配置");
            PermissionUtils.requestPermissions(context, "需要读取设备状态/sd卡读取权限", 19, thePermissions);
        }
    }

    /**
     * Takes a snapshot into tmpAccessList before clearing both lists, and broadcasts only if there
     * was something to clear.
     */
    public  void accessListClear() {
        synchronized (this) {
            accessListLock.lock();
            boolean blChange = true;
            if (accessList.size() == 0)
                blChange = false;
            tmpAccessList.clear();
            tmpAccessList.addAll(accessList);
            accessList.clear();
            cacheAccessList.clear();
            accessListLock.unlock();
            if (blChange)
                SendDataChangeBroadcast();
        }
    }

    /**
     * Same as accessListClear but sends no broadcast.
     */
    public  void accessClear() {
        synchronized (this) {
            accessListLock.lock();
            tmpAccessList.clear();
            tmpAccessList.addAll(accessList);
            accessList.clear();
            cacheAccessList.clear();
            accessListLock.unlock();
        }
    }

    /**
     * Case-sensitive alphabetical order by DoorName.
     */
    private void accessListSort() {
        try {
            accessListLock.lock();
            // 进行排序
            Collections.sort(accessList, new Comparator<AccessRecord>() {

                public int compare(AccessRecord rk1, AccessRecord rk2)
                {
                    return rk1.DoorName.compareTo(rk2.DoorName);
                }
            });
        } finally {
            accessListLock.unlock();
        }
    }

    /**
     * Matches the argument against DoorName, sets the open-lock icon on the first match only, and
     * returns true whether or not a match was found.
     */
    public  boolean accessListModify(String ip) {
        accessListLock.lock();
        for (int i = 0; i < accessList.size(); i++) {
            if (accessList.get(i).DoorName.equals(ip)) {
                AccessRecord tmp = accessList.get(i);
                tmp.imageID = R.drawable.btn_lock_open;
                accessList.set(i, tmp);
                break;
            }
        }
        accessListLock.unlock();

        return true;
    }

    /**
     * Same matching as accessListModify, but stores the position; the result is always true.
     */
    public  boolean accessListModifyPosition(String ip, int pos) {
        accessListLock.lock();
        for (int i = 0; i < accessList.size(); i++) {
            if (accessList.get(i).DoorName.equals(ip)) {
                AccessRecord tmp = accessList.get(i);
                tmp.position = pos;
                accessList.set(i, tmp);
                break;
            }
        }
        accessListLock.unlock();

        return true;
    }


    /**
     * Resets every icon to the selector, then drops duplicates by equals.
     */
    public  void UpdateAllAccessIcon() {
        accessListLock.lock();
        for (int i = 0; i < accessList.size(); i++) {
            AccessRecord tmp = accessList.get(i);
            tmp.imageID = R.drawable.background_selector_for_btn_lock;
            accessList.set(i, tmp);
        }

        for (int i = 0; i < accessList.size(); i++) {
            for (int j = i + 1; j < accessList.size(); j++) {
                if (accessList.get(i).equals(accessList.get(j))) {
                    accessList.remove(j);
                    // Steps back after a removal so the element that moved into slot j is checked
                    // too: in [A, A, A] both later copies are removed.
                    j--;
                }
            }
        }

        accessListLock.unlock();
    }

    /**
     * Removes the first entry with this IP from both accessList and cacheAccessList. It broadcasts
     * only when accessList changed, and returns whether it did.
     */
    private boolean accessListRemove(String ip) {
        boolean bl = false;

        try {
            accessListLock.lock();
            for (int i = 0; i < accessList.size(); i++) {
                if (accessList.get(i).Ip.equals(ip)) {
                    accessList.remove(i);
                    System.out.println("remove =" + ip);
                    bl = true;
                    break;
                }
            }
            for (int i = 0; i < cacheAccessList.size(); i++) {
                if (cacheAccessList.get(i).Ip.equals(ip)) {
                    cacheAccessList.remove(i);
                    break;
                }
            }
        }
        catch (Exception e){
            System.out.println("remove err:"+e.getMessage());
        }
        finally {
            accessListLock.unlock();
        }
        if (bl)
            SendDataChangeBroadcast();
        return bl;
    }

    /**
     * Records a door reply. It returns true, and broadcasts, only when a new door with rights went
     * into accessList.
     */
    private boolean addAccessRecord(int fnType, String unlockid, String doorid, String ip) {
        boolean bl = false;
        try {
            accessListLock.lock();
            boolean bls = false;
            for (AccessRecord record : cacheAccessList) {
                // The same IP and door are already cached, so the reply is a repeat and nothing is
                // added.
                if (record.Ip.equals(ip) && record.DoorID.equals(doorid)) {
                    bls = true;
                    break;
                }
                // same ip with another door, or same door with another ip: drop the stale entry
                if ((record.Ip.equals(ip) && !record.DoorID.equals(doorid)) || (!record.Ip.equals(ip) && record.DoorID.equals(doorid))) {
                    // This changes cacheAccessList while it is being iterated; the break right
                    // after it leaves the loop before the iterator is used again.
                    removeAccessForIp(record.Ip);
                    break;
                }
            }

            if (!bls) {
                String DoorName = "";

                // Doors without rights, or found while the community is expired, are cached but
                // not shown.
                DoorRight doorRight = getDoorInfo(doorid);
                DoorName = doorRight.doorName;
                boolean blRight = doorRight.blRight;

                // The isOpen and position fields are used here; position holds the last value
                // passed to addInternetAccessRecord.
                AccessRecord tmprd = new AccessRecord(fnType, unlockid, doorid, DoorName, ip, isOpen, position, R.drawable.blue_main_unlock_normal);
                cacheAccessList.add(tmprd);
                if (blRight) {
                    accessList.add(tmprd);
                    accessListSort();
                    bl = true;
                }
            }
        } finally {
            accessListLock.unlock();
        }
        if (bl)
            SendDataChangeBroadcast();
        return bl;
    }

    /**
     * Values read by addAccessRecord for the records it builds.
     */
    private boolean isOpen = false;
    private int position = 0;
    /**
     * Adds a record with an empty IP, without a duplicate check, sort or broadcast. An open door
     * gets the open icon instead of imgid. It always returns true.
     */
    public boolean addInternetAccessRecord(int fnType, String unlockid, String doorid, String doorName, boolean isOpen, int position, int imgid) {
        this.position = position;
        try {
            accessListLock.lock();

            if (!isOpen) {
                AccessRecord tmpRecord = new AccessRecord(fnType, unlockid, doorid, doorName, "", isOpen, position, imgid);
                accessList.add(tmpRecord);
            } else if (isOpen) {
                    AccessRecord tmpRecord = new AccessRecord(fnType, unlockid, doorid, doorName, "", isOpen, position, R.drawable.blue_main_unlock_open);
                    accessList.add(tmpRecord);
            }
        } finally {
            accessListLock.unlock();
        }

        return true;
    }

    /**
     * Compares by day only: an end day equal to or after today is not timed out. A string that
     * fails to parse counts as timed out.
     */
    public boolean isTimeOut(String EndTimeStr) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        boolean isTimeOut = true;
        try {
            Date date = df.parse(df.format(new Date()));
            Date endTime = df.parse(EndTimeStr.toString());
            if (date.before(endTime) || date.equals(endTime)) {
                isTimeOut = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isTimeOut;
    }

    /**
     * Returns a DoorRight with no right and empty names when the community has expired. Otherwise
     * it fills the values from the first rights record with this door ID.
     */
    private DoorRight getDoorInfo(String doorid) {

        DoorRight tmpdr = new DoorRight();

        if (isTimeOut(fnSet.getLocalCommunityExpDate())) {
            return tmpdr;
        }

        ArrayList<RightsRecord> list = ViperApplication.getInstance().getDevice().getDeviceRightsList();
        try {
            for (RightsRecord record : list) {
                if (record.DoorID.equals(doorid)) {
                    tmpdr.blRight = true;
                    tmpdr.doorName = record.DoorName;
                    tmpdr.expDate = record.ExpDate;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpdr;
    }

    /**
     * Result of getDoorInfo; the defaults mean no right.
     */
    class DoorRight {
        String doorName = "";
        String expDate = "";
        boolean blRight = false;
    }

    /**
     * Copies accessList under the lock and removes duplicates by equals, the same way as
     * UpdateAllAccessIcon. The result is the shared bAccessList buffer, overwritten by the next
     * call.
     */
    public synchronized ArrayList<AccessRecord> getAccessList() {
        bAccessList.clear();
        accessListLock.lock();
        bAccessList.addAll(accessList);
        for (int i = 0; i < bAccessList.size(); i++) {
            for (int j = i + 1; j < bAccessList.size(); j++) {
                if (bAccessList.get(i).equals(bAccessList.get(j))) {
                    bAccessList.remove(j);
                    j--;
                }
            }
        }
        accessListLock.unlock();

        return bAccessList;
    }

    /**
     * Returns the live snapshot list, not a copy.
     */
    private ArrayList<AccessRecord> getTmpAccessList() {
        return tmpAccessList;
    }

    public void removeAccessForIp(String ip) {
        accessListRemove(ip);
    }

    /**
     * Appends to the action log; the log is closed even if add throws, and only stays unopened
     * when construction failed.
     */
    public synchronized void insertActionRecord(String name, String datatime) {
        FnLogActionList logActionList = null;
        try {
            logActionList = new FnLogActionList(ViperApplication.getInstance().getContext());
            logActionList.add(name, datatime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (logActionList != null)
            logActionList.close();
    }

    /**
     * Background loop that watches the Wi-Fi connection and drives the door search rounds.
     */
    public class AccessScanTask extends SafeThread {
        private final int MAX_SCAN_COUNT = 20;
        private final String emptySsid = "";
        private String sysSsid;
        private String lastSsid = "";
        private Object context;
        private int scanTimeStep = 1000;
        /**
         * Starts at the maximum so no rounds run until a connect or resetScanCount sets it to 0.
         */
        private int scanCount = MAX_SCAN_COUNT;
        private int disconnectCount = 0;
        private boolean isWifiConnected = false;

        public AccessScanTask(Object context) {
            this.context = context;
        }

        @Override
        public void run() {
            this.setName("AccessScanTask Thread");
            Log.i(Tag, "start accessscantask...");
            while (isRunFlg()) {
                try {
                    // An interrupt during the sleep ends the thread.
                    sleep(scanTimeStep);
                } catch (InterruptedException e) {
                    Log.e(Tag, e.getLocalizedMessage());
                    return;
                }

                scanTimeStep = 1000;

                sysSsid = fnSet.getWifiSSID();
                // Disconnected or empty SSID: the offline state is declared only at the fifth such
                // check in a row. The checks after the first run every 200 ms, so a short drop
                // does not clear the lists.
                if (!fnSet.isWIFIConnected() || sysSsid.equals(emptySsid)) {
                    disconnectCount++;
                    // The count is capped at 5. The offline steps below run once per connection,
                    // guarded by isWifiConnected, and setting scanCount to the maximum stops the
                    // rounds.
                    if (disconnectCount >= 5) {
                        disconnectCount = 5;
                        scanCount = MAX_SCAN_COUNT;
                        if (isWifiConnected) {
                            System.out.println("fnaccess offline");
                            isWifiConnected = false;
                            SendWifiChangeBroadcast();
                            wifiConfigClear();
                            if (FnSet.OpenlockMode == 15)
                               accessListClear();
                            lastSsid = emptySsid;
                            fnSet.setChangeWifiName(lastSsid);
                        }
                    } else {
                        scanTimeStep = 200;
                    }
                } else {
                    disconnectCount = 0;
                    // On a first connect or an SSID change the round counter restarts, the local
                    // IP and MAC are refreshed, stale lists are cleared, and a delayed history
                    // check is started.
                    if (!isWifiConnected || !lastSsid.equals(sysSsid)) {
                        scanCount = 0;

                        lastSsid = new String(sysSsid);
                        fnSet.updateLocalIp();
                        fnSet.updateLocalMac();
                        wifiConfigClear();
                        if (FnSet.OpenlockMode == 15 )
                            accessListClear();
                        SendWifiChangeBroadcast();
                        checkWifiSearchDoor(sysSsid);
                    }

                    isWifiConnected = true;
                    // Each round takes about five seconds of broadcasts plus the one-second sleep.
                    // With the unlock screen shown, scanCount is pushed back to 19, so rounds keep
                    // running for as long as it stays open.
                    if (scanCount < MAX_SCAN_COUNT && FnSet.OpenlockMode == 15 ) {
                        scanCount++;
                        if (scanCount == MAX_SCAN_COUNT) {
                            if (blAccessUIisShow) {
                                scanCount--;
                            }
                        }

                        int dores = searchAccess(sysSsid);
                        searchWifiConfig(context, sysSsid);
                        // A door reply during this round ends the series.
                        if (dores == 1) {
                            scanCount = MAX_SCAN_COUNT;
                        }
                    }
                }
            }
            System.out.println("stop access scantask.....");
        }

        /**
         * Called from startAccessScan on another thread to start a new series of 20 rounds.
         */
        public void resetScanCount() {
            scanCount = 0;
        }
    }

    /**
     * Creates and starts the task on the first call (initAccessScanTask). A dead or stopped task is
     * replaced, and the round counter is always reset so a new search series starts.
     */
    public void startAccessScan(Object context) {
        initAccessScanTask(context);
        if (accessScanTask != null) {
            if (!accessScanTask.isAlive() || !accessScanTask.isRunFlg() || accessScanTask.isInterrupted()) {
                accessScanTask.setRunFlg(false);
                accessScanTask.SafeStop();

                accessScanTask = null;
                accessScanTask = new AccessScanTask(context);
                accessScanTask.SafeStart();
            }

            accessScanTask.resetScanCount();
        }
    }

    /**
     * Set by SetAcccessFind when a new permitted door arrives, and read and cleared by
     * searchAccess.
     */
    private boolean   blFind = false;
    /**
     * Time of the last pop of the unlock screen, in seconds.
     */
    private long      popOpenlockUitime;
    private long      timedely;

    /**
     * Sends the phone-search packet to the broadcast address on port 10000 five times, one second
     * apart. It returns 1 if a new permitted door was reported since the flag was last cleared.
     */
    private int searchAccess(String wifiName){
        ReqPhoneSearchPack searchPack = new ReqPhoneSearchPack();
        searchPack.setBasePack(NetCmdPack.CDINETCMD_PHONESEARCH, 1, searchPack.getDataLen(), "");
        for (int i = 0; i < 5; i++) {
            TkNetSocketOpt.SendBufByServerSocketDirect(TkNetSocketOpt.getBroadcastIpAddr(), 10000, searchPack.getData());
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (blFind) {
            blFind = false;
            return 1;
        }
        return 0;
    }

    /**
     * Showing the screen stores the current SSID as the changed-Wi-Fi name, which makes
     * PoPAccessUI skip popping again on this network.
     */
    public void setAccessUiShow(boolean bl) {
        blAccessUIisShow = bl;
        if (blAccessUIisShow) {
            fnSet.setChangeWifiName(fnSet.getWifiSSID());
        }
    }

    public boolean isAccessUiShow() {
        return blAccessUIisShow;
    }

    /**
     * Opens the unlock screen when a door appears. bl true means a door reply from ip, and its
     * network is then added to the history.
     */
    private void PoPAccessUI(String ip, boolean bl) {
        String SysSSID = fnSet.getWifiSSID();
        if (findExistWifiHistory(SysSSID) == -1 && bl) {
            addWifiHistory(SysSSID);
        }
        // Already popped or shown for this network; the name goes back to empty when the Wi-Fi
        // goes offline.
        if (fnSet.getChangeWifiName().equalsIgnoreCase(SysSSID)) {
            return;
        }
        if (!isAccessUiShow() && fnSet.getAutoPopUiSet()) {
            boolean blpopfind = false;
            long currentTime = (new Date()).getTime() / 1000;
            // On the first pop the time is set 15 seconds in the past, so the 10-second check
            // below cannot suppress it.
            if (popOpenlockUitime == 0) {
                popOpenlockUitime = currentTime - timedely - 5;
            }

            // Suppresses the pop when a door at the same IP was listed before the last clear and
            // the last pop was under 10 s ago. Popped at second 100, the same door at 105 is
            // skipped, but at 112 it pops.
            if (currentTime - popOpenlockUitime < timedely && bl) {
                try {
                    ArrayList<AccessRecord> tmplist = getTmpAccessList();
                    if (tmplist == null) {
                        return;
                    }
                    for (int i = 0; i < tmplist.size(); i++) {
                        if (tmplist.get(i).Ip.equals(ip)) {
                            System.out.println("find already:" + ip);
                            blpopfind = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!blpopfind) {
                // The time is updated before the rights checks, so an early return below still
                // starts a new 10-second window.
                popOpenlockUitime = currentTime;

                String area_id = "" + AppRuntimeWorker.getArea_id();
                List<RightsRecord> mlist = ViperApplication.getInstance().getDevice().getDeviceRightsList(area_id);
                if (null == mlist){
                    return;
                }
                if (0 == mlist.size()){
                    return;
                }
                // No pop when the area has no rights or its first rights record uses unlock model
                // "16".
                if(mlist.get(0).unlockModel.equals("16")){
                    return;
                }
                Intent it = new Intent(ViperApplication.getInstance(), ViperMainFor15.class);
                it.putExtra("pop", true);
                // Required by Android when an activity is started from the application context
                // rather than an activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ViperApplication.getInstance().startActivity(it);
            }
        }
    }

    /**
     * Handles a door reply. Replies for another unlock ID are ignored, and only a newly shown door
     * pops the screen and ends the search rounds.
     */
    public  void SetAcccessFind(int fnType, String unlockid, String doorid, String ip) {
        if (!fnSet.getLocalUnlockID().equals(unlockid)) {
            return;
        }
        //数据成功添加到列表返回true
        if (addAccessRecord(fnType, unlockid, doorid, ip)) {
            PoPAccessUI(ip, true);
            blFind = true;
        }
    }

    /**
     * Starts a new check task only when none is running. A running task reads the SSID just stored
     * when it wakes.
     */
    public void checkWifiSearchDoor(String wifiName) {
        setCheckRemoveWifi(wifiName);
        if (checkWifiSearchDoorTask == null || !checkWifiSearchDoorTask.isAlive()) {
            checkWifiSearchDoorTask =  new CheckWifiSearchDoorTask();
            checkWifiSearchDoorTask.start();
        }
    }

    private void setCheckRemoveWifi(String wifiName) {
        CheckWifi = wifiName;
    }

    private String getCheckRemoveWifi() {
        return CheckWifi;
    }

    /**
     * After 3 s, if still on the same network and no door is listed, the network may be dropped
     * from the history, based on the countdown in isRemoveHistoryWifi.
     */
    private class CheckWifiSearchDoorTask extends Thread {
        @Override
        public void run() {
            try {
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (fnSet.isWIFIConnected() && getAccessList().size() == 0) {
                String wifiname= getCheckRemoveWifi();
                if (wifiname.equalsIgnoreCase(fnSet.getWifiSSID())) {
                    int index = findExistWifiHistory(wifiname);
                    if (index > -1 && isRemoveHistoryWifi(wifiname)) {
                        removeWifiHistory(index);
                    }
                }
            }
            // Clearing the field lets checkWifiSearchDoor start a fresh task next time.
            checkWifiSearchDoorTask = null;
        }
    }


    /**
     * Case-insensitive search; returns the first index or -1.
     */
    public int findExistWifiHistory(String ssid) {
        int ret = -1;

        wifiHistoryLock.lock(); // 获取锁
        for (int i = 0; i < wifiHistoryList.size(); i++) {
            if (wifiHistoryList.get(i).equalsIgnoreCase(ssid)) {
                ret = i;
                break;
            }
        }
        wifiHistoryLock.unlock(); // 释放锁

        return ret;
    }

    /**
     * Empty names are skipped. The oldest entry is dropped only when the size exceeds 30, so at 30
     * entries it grows to 31, and at 31 it drops one and adds one, staying at 31.
     */
    private void addWifiHistory(String wifiname) {
        if (wifiname.equals(""))
            return;
        wifiHistoryLock.lock(); // 获取锁
        if (wifiHistoryList.size() > 30) {
            wifiHistoryList.remove(0);
        }
        wifiHistoryList.add(wifiname);
        wifiHistoryLock.unlock(); // 释放锁

        saveWifiHistory();
    }

    private void removeWifiHistory(int index) {
        wifiHistoryLock.lock(); // 获取锁
        wifiHistoryList.remove(index);
        wifiHistoryLock.unlock(); // 释放锁

        saveWifiHistory();
    }

    /**
     * Serializes under the lock but writes to settings after releasing it.
     */
    private void saveWifiHistory() {
        wifiHistoryLock.lock(); // 获取锁

        String tmpStr = ArrayListToString(wifiHistoryList);

        wifiHistoryLock.unlock(); // 释放锁

        fnSet.saveWifiHistory(tmpStr);
    }

    private ArrayList<String> getSavedWifiHistoryList() {
        String str = fnSet.getSavedWifiHistory();

        ArrayList<String> list = StringToArrayList(str);
        return list;
    }

    public ArrayList<String> getWifiHistoryList() {
        bWifiHistoryList.clear();
        wifiHistoryLock.lock(); // 获取锁
        bWifiHistoryList.addAll(wifiHistoryList);
        wifiHistoryLock.unlock(); // 释放锁

        return bWifiHistoryList;
    }

    /**
     * Joins with ':': ["A", "B"] gives "A:B". Empty entries at the start are skipped, because str
     * is still "" when the next one arrives.
     */
    private String ArrayListToString(ArrayList<String> list) {

        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (str.equals(""))
                str = list.get(i);
            else
                str = str + ":" + list.get(i);
        }

        return str;
    }

    /**
     * Splits on ':' and drops empty parts: "A::B" gives [A, B] and "" gives an empty list.
     */
    private ArrayList<String> StringToArrayList(String str) {

        ArrayList<String> list = new ArrayList<String>();
        String arr[] = str.split(":");
        for (int i = 0; i < arr.length; i++) {
            if (!arr[i].equals(""))
                list.add(arr[i]);
        }
        return list;
    }


    /**
     * Countdown per SSID: an unknown SSID gets a new record and false. A record whose
     * findfailcount is 0 is removed and gives true. Any other matching record is decremented and
     * gives false.
     */
    private synchronized boolean isRemoveHistoryWifi(String ssid) {
        boolean bl = false;

        boolean blHave = false;
        for (int i = 0; i < wifiFindFaiList.size(); i++) {
            WifiHistoryRecord record = wifiFindFaiList.get(i);
            if (record.ssid.equalsIgnoreCase(ssid)) {
                if (record.findfailcount == 0) {
                    bl = true;
                    wifiFindFaiList.remove(i);
                    System.out.println(ssid + "isRemoveHistoryWifi remove 3");
                    break;
                }
                record.findfailcount--;
                bl = false;
                System.out.println(ssid + "isRemoveHistoryWifi add 2");
                blHave = true;
            }
        }

        if (bl == false && !blHave) {
            WifiHistoryRecord record = new WifiHistoryRecord(ssid, 0, 0);
            wifiFindFaiList.add(record);
            System.out.println(ssid + "isRemoveHistoryWifi add 1");
        }
        return bl;
    }
}
