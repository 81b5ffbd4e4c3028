/*
 * Keeps the app's settings and reports the device's network state. Most getters and setters read
 * or write one key in an FnPreference store. Some values are also cached in fields: the
 * constructor loads them, and each setter writes the key, clears the field and reloads it through
 * its getter. Other methods ask Android system services and java.net interfaces for addresses,
 * masks, MAC strings and link state. Local address lookups try Ethernet first, then Wi-Fi, then
 * mobile data. One method rewrites fields in an "&&"-separated network file.
 */
package com.taldera.m.viper.Fn.Set;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.taldera.m.viper.Cdi.Net.CdiNetBcNetState;
import com.taldera.m.viper.Fn.FnPreference;
import com.taldera.m.viper.Fn.ViperAddr;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkIPv4Util;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Tk.TkVersion;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.constant.ApkConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Each instance keeps its own cached fields. If one FnSet writes a key through a setter, another
 * FnSet's cache can still hold the old value. Only OpenlockMode and isEnableWifi are static and so
 * shared by all instances.
 */
public class FnSet {

    /**
     * Log tag passed to Log.e by getEthIp, getLocalIpAddress and getEthMaskIp.
     */
    public static String Tag = "FnSet :";
    /**
     * Field index in the net_up file that setLocalIp replaces with the ifconfig command line.
     */
    private static final int LOCALIP_POS = 5;

    // house address length
    public static final int MAX_HOUSEADDR_LEN = 10;
    /**
     * With MIN 8 and MAX_INPUT_LEN 10 + 1 = 11, checkHouseAddrInvalid accepts 8 to 11 characters.
     * formatHouseAddr right-aligns input of up to 11 characters into a 12-character buffer behind
     * the type letter.
     */
    public static final int MIN_HOUSEADDR_LEN = 8;
    public static final int SUFFIX_LEN = 1;
    public static final int DEV_TYPE_LEN = 1;
    public static final int MAX_INPUT_LEN = MAX_HOUSEADDR_LEN + SUFFIX_LEN;

    public static final int MAX_PWD_LEN = 10;

    /**
     * Inclusive bounds used by checkModlNumInvalid, so 1 through 4 are valid.
     */
    public static final int MIN_MODL_NUM = 1;
    public static final int MAX_MODL_NUM = 4;

    /**
     * getOnlineModlNum and getSecModlNum read the same "sec_modl_num" key. These two defaults
     * matter only while that key is unset: one getter then returns 1 and the other returns 4.
     */
    private static final int DEFAULT_ONLINE_MODL_NUM = 1;
    private static final int DEFAULT_MODL_NUM = 4;

    /**
     * Returned by getHouseAddr when the app is verified and no "houseaddr" key is stored.
     */
    private static final String DEFAULT_LOCALADDR = "S00010101012";

    /**
     * Prefix for the unverified address. getHouseAddr appends the stored demo integer, so a demo
     * value of 1 yields this prefix followed by "1".
     */
    private static final String DEMO_LOCALADDR = "S7777777701";

    /**
     * setLocalIp concatenates the new address after this text and stores the whole string as one
     * field of the net_up file.
     */
    private static final String IFCONFIG_PRE = " ifconfig eth0 ";

    /**
     * Fallback for getShowCallAddr when "settings_showcalladdset" is unset.
     */
    private static final String DEFAULT_SHOWCALLADDR = "M00900101000";

    /**
     * Fallback for getSpeakerWeek when "settings_speaker_week" is unset.
     */
    private static final int DEFAULT_SPEAKERWEEK = 20;

    /**
     * Backing store for every persisted setting. It is created first in the constructor because
     * the getters that run next read from it.
     */
    private FnPreference fnPreference;

    public final String DEFAULT_LOCALIP = "192.168.1.2";
    public final String DEFAULT_MASKIP = "255.255.252.0";
    public final String DEFAULT_GATEWAYIP = "192.168.1.2";
    public final String DEFAULT_APKSERVERIP = "http://192.168.1.57";
    /**
     * getNameServerIp returns null for any value ending in ".0". This default ends that way, so a
     * device with no stored name server gets null.
     */
    public final String DEFAULT_NAMESERVERIP = "0.0.0.0";
    public final String DFT_LAUNCH_SET_PWD = "LAUNCH_PWD_PLACEHOLDER";
    public final String DEFAULT_BETAUPDATE = "";
    public final String DEFAULT_CHECK_UPGRADE_DATE = "";

    public final String DFT_MNG_SET_PWD = "MNG_PWD_PLACEHOLDER";
    public final String DFT_ADV_SET_PWD = "1234";
    /**
     * getHijackAvdPwd appends these two characters to the stored advanced password, so the default
     * "1234" becomes "123400".
     */
    public final String DFT_ADV_HIJACKBYTE = "00";

    /**
     * formatHouseAddr writes the first character of this string into position 0 of every formatted
     * address.
     */
    public final String LOCAL_TYPE = ViperAddr.AddrType.S.toString();
    /**
     * Static and shared by every instance. A non-zero value here stops
     * getLocalCommunityOpenLockMode from reading preferences; it starts at zero, so the first
     * FnSet loads the stored mode (0x0f when none is stored).
     */
    public static int OpenlockMode = 0;

    /**
     * Some of these fields act as caches where null means "load on the next get": localIp,
     * houseAddr, communityID, diMac, nameServerIp and apkServerIP. The constructor fills most of
     * them. nameServerIp and apkServerIP stay null until their getters run.
     */
    private String localType;
    private String houseAddr;
    private String localIp;
    private String nameServerIp;
    private String apkServerIP;
    private String mainServerIp;
    private String propertyServerIP;
    /**
     * Set only by formatHouseAddr, which keeps the last result it returned.
     */
    private String formatedHouseAddr;
    private String syncDate;

    private String diMEI;
    /**
     * Device identifier cached by getDeviceId, separate from localMac, which getLocalMac fills.
     */
    private String diMac;
    private String communityID;
    private String diExpDate;
    private String diMobile;

    /**
     * Authority of a content provider guarded by the launcher READ_SETTINGS permission. It is null
     * when no installed package declares one, and ShoutcutInstalled then reports true.
     */
    private String appSettingsString;

    private Context mContext;

    private String localMac;
    /**
     * The constructor overwrites this initial 1 with the stored "rememberwifi" value, which also
     * defaults to 1.
     */
    private int wifiLevel = 1;

    /**
     * Call order matters. fnPreference and mContext are assigned before the getters that use them.
     * Each cached field is still null when its getter runs, so the getter does a fresh lookup or
     * read. getAuthorityFromPermission walks every installed package's providers, so each
     * construction does that scan once.
     */
    public FnSet(Context context) {
        this.fnPreference = new FnPreference(context);
        this.mContext = context;
        this.localType = LOCAL_TYPE;
        // getLocalIp queries the interfaces here. If no Ethernet, Wi-Fi or mobile link is
        // connected, localIp stays null and the next getLocalIp call tries again.
        this.localIp = getLocalIp();
        this.mainServerIp = getServerIp();
        this.propertyServerIP = getPropertyServAddr();
        // getHouseAddr compares against ViperApplication's verified flag, so the application
        // instance must already exist when an FnSet is built.
        this.houseAddr = getHouseAddr();
        this.wifiLevel = getWifiSetStrength();
        this.syncDate = getSyncDate();
        this.diMEI = getMobileIMEI();
        this.diMac = getDeviceId();
        this.diExpDate = getLocalCommunityExpDate();
        this.communityID = getLocalCommunityID();
        // Writes the static field shared by all instances. It gets the value the getter just
        // loaded, or the value already held when it was non-zero.
        this.OpenlockMode = getLocalCommunityOpenLockMode();
        this.diMobile = "";
        this.appSettingsString = getAuthorityFromPermission(mContext, "com.android.launcher.permission.READ_SETTINGS");
        // isEnableWifi is static. Every new FnSet sets it back to true, which replaces an earlier
        // setUserEnableWifi(false) made through any instance.
        isEnableWifi = true;
    }

    /**
     * Shared across instances. It is changed only by the constructor and setUserEnableWifi.
     */
    private static boolean isEnableWifi;

    public boolean isUserEnableWifi() {
        return isEnableWifi;
    }

    public void setUserEnableWifi(boolean enableWifi) {
        FnSet.isEnableWifi = enableWifi;
    }

    public int getWifiSetLevel() {
        return wifiLevel;
    }

    /**
     * Last verification state seen by getHouseAddr. It starts true, so an unverified app makes the
     * first getHouseAddr call recompute the address.
     */
    private boolean verifyStatus = true;

    /**
     * Tries the Wi-Fi MAC first, uppercased, then the Ethernet MAC, which getEthMac already
     * uppercases. A found value is cached for later calls. If both lookups give null, it returns
     * "" but leaves diMac null, so the next call looks again.
     */
    public String getDeviceId() {

        if (diMac == null) {
            diMac = getWifiMac();
            if (diMac == null) {
                diMac = getEthMac();
                if (diMac == null) {
                    return "";
                }
            } else {
                diMac = diMac.toUpperCase();
            }

        }

        return diMac;

    }

    /**
     * Clears only the stored keys. Cached fields such as houseAddr, localIp and communityID keep
     * their old values until a setter or update method reloads them.
     */
    public void clearSp() {
        fnPreference.clear();
    }

    /**
     * Looks up rows in the "favorites" table of the provider found in the constructor, using the
     * resource string for titleRid as the title. With no known authority it returns true without
     * querying.
     */
    public boolean ShoutcutInstalled(int titleRid) {
        if (appSettingsString == null || appSettingsString.equals("")) {
            return true;
        }

        String title = ViperApplication.viperRes.getString(titleRid);
        final String AUTHORITY = "content://" + this.appSettingsString
                + "/favorites?notify=true";
        Uri CONTENT_URI = Uri.parse(AUTHORITY);
        Cursor c = ViperApplication
                .getInstance()
                .getContentResolver()
                .query(CONTENT_URI, null, "title=?", new String[]{title},
                        null);
        // A null cursor counts as not installed. The cursor is closed before returning so it is
        // not left open.
        boolean installed = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return installed;
    }

    // 获取下载权限标识
    public boolean getDownloadRightsFlag() {
        // Boolean flags like this one have no cache, so each get reads the store and each set
        // writes it straight away; both default to false.
        return fnPreference.getPreferenceBoolValue("download_rightsflag",
                false);
    }

    // 设置下载权限标识
    public void setDownloadRightsFlag(boolean downloadFlag) {
        fnPreference.setPreferenceBoolValue("download_rightsflag", downloadFlag);
    }

    public boolean getUploadCommunityFlag() {
        return fnPreference.getPreferenceBoolValue("upload_communityflag", false);
    }

    public boolean getReceiveCenterAlert() {
        return fnPreference.getPreferenceBoolValue(
                "settings_ReviceAlert_enable", false);
    }

    public void setUploadCommunityFlag(boolean uploadFlag) {
        fnPreference.setPreferenceBoolValue("upload_communityflag", uploadFlag);
    }

    public boolean getReceiveAllCommunity() {
        return fnPreference.getPreferenceBoolValue(
                "settings_Alertcommunity_enable", false);
    }

    public boolean getUploadRightsFlag() {
        return fnPreference.getPreferenceBoolValue("upload_rightsflag", false);
    }

    // 设置上传权限标识
    public void setUploadRightsFlag(boolean uploadFlag) {
        fnPreference.setPreferenceBoolValue("upload_rightsflag", uploadFlag);
    }


    /**
     * The first call reads "local_communityid" with "" as default. Every later call returns the
     * cached string, including "", because "" is non-null. Only setLocalCommunityID refreshes it.
     */
    public String getLocalCommunityID() {
        if (communityID == null) {
            communityID = fnPreference.getPreferenceStringValue(
                    "local_communityid", "");
        } else {
            return communityID;
        }
        return communityID;
    }


    /**
     * Returns the authority of the first provider, in PackageManager's package order, whose read
     * permission or write permission equals the given string. For each provider the read
     * permission is checked before the write permission. It returns null for a null permission or
     * when nothing matches.
     */
    private String getAuthorityFromPermission(Context context, String permission) {
        if (permission == null) {
            return null;
        }
        List<PackageInfo> packInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos != null) {
            for (PackageInfo info : packInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission)) {
                            return provider.authority;
                        }
                        if (permission.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取手机的通信型号
     */
    public String getMobileIMEI() {
        // Reads the store on every call and puts the result into diMEI. When the key is missing it
        // returns a string of twelve '0' characters, but diMEI itself stays null.
        diMEI = fnPreference.getPreferenceStringValue("local_mobileimei", null);
        if (diMEI == null) {
            return "000000000000";
        } else {
            return diMEI;
        }
    }

    /**
     * Clearing the cache first forces getLocalCommunityID to re-read the store, so the cache ends
     * up equal to the stored value rather than the old one.
     */
    public void setLocalCommunityID(String communityId) {
        communityID = null;
        fnPreference.setPreferenceStringValue("local_communityid", communityId);
        communityID = getLocalCommunityID();
    }

    public void setLocalUnlockID(String unlockid) {
        fnPreference.setPreferenceStringValue("local_unlockid", unlockid);
    }

    public String getLocalUnlockID() {
        return fnPreference.getPreferenceStringValue("local_unlockid", "");
    }

    public int getLocalCommunityOEM() {
        return fnPreference.getPreferenceIntValue("local_communityoem", 0);
    }

    public void setLocalCommunityOEM(int oem) {
        fnPreference.setPreferenceIntValue("local_communityoem", oem);
    }

    /**
     * Kept only in memory and never persisted. Each constructor call resets it to "".
     */
    public void setLocalCommunityMobile(String mobile) {
        this.diMobile = mobile;
    }

    public String getLocalCommunityMobile() {
        return diMobile;
    }

    public String getLocalCommunityShortName() {
        return fnPreference.getPreferenceStringValue("local_communityshortname",
                "");
    }

    public void setLocalCommunityShortName(String communityShortName) {
        fnPreference.setPreferenceStringValue("local_communityshortname",
                communityShortName);
    }

    public String getLocalCommunityRightVer() {
        // A missing rights version reads as "0", not "".
        return fnPreference.getPreferenceStringValue("local_communityrightver",
                "0");
    }

    public void setLocalCommunityRightVer(String communityrightver) {
        fnPreference.setPreferenceStringValue("local_communityrightver",
                communityrightver);
    }

    public String getLocalCommunityName() {
        return fnPreference.getPreferenceStringValue("local_communityname", "");
    }

    public void setLocalCommunityName(String community) {
        fnPreference.setPreferenceStringValue("local_communityname", community);
    }

    /**
     * When diExpDate is null this reads the store without caching the result. The constructor
     * assigns the result to diExpDate, so after construction the cached value is returned.
     */
    public String getLocalCommunityExpDate() {
        if (diExpDate == null)
            return fnPreference.getPreferenceStringValue(
                    "local_communityexpdate", "");
        else {
            return diExpDate;
        }
    }

    /**
     * Writes first, then clears and reloads, so the cache holds what was just stored.
     */
    public void setLocalCommunityExpDate(String expDate) {
        fnPreference.setPreferenceStringValue("local_communityexpdate", expDate);
        diExpDate = null;
        diExpDate = getLocalCommunityExpDate();
    }

    private String getChangeWifiSSid() {
        return fnPreference.getPreferenceStringValue("changewifi_wifissid", "");
    }

    public void setMngPwd(String mngPwd) {
        fnPreference.setPreferenceStringValue("mng_pwd", mngPwd);
    }

    public String getMngPwd() {
        // Returns DFT_MNG_SET_PWD until a manager password has been stored.
        return fnPreference.getPreferenceStringValue("mng_pwd", DFT_MNG_SET_PWD);
    }

    /**
     * Switches to an already configured network on a background thread and returns true at once,
     * whatever the outcome. If the list is unavailable or no configuration has the SSID, the
     * thread ends without changing anything.
     */
    public boolean connectToWifi(final String SSID) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Configured SSIDs are stored wrapped in double quotes, so Home becomes "Home"
                // before comparing.
                String ssid = "\"%\"".replace("%", SSID);
                WifiManager mWM = (WifiManager) mContext
                        .getSystemService(Service.WIFI_SERVICE);
                List<WifiConfiguration> configNets = mWM
                        .getConfiguredNetworks();
                if (configNets == null) {
                    return;
                }

                WifiConfiguration conf = null;
                for (WifiConfiguration config : configNets) {
                    if (config.SSID.equals(ssid)) {
                        conf = config;
                        break;
                    }
                }

                if (conf != null) {
                    // Passing true to enableNetwork disables the other configured networks.
                    // reassociate then connects, and saveConfiguration keeps the change.
                    mWM.enableNetwork(conf.networkId, true);
                    mWM.reassociate();
                    mWM.saveConfiguration();
                }
            }
        }).start();

        return true;
    }

    public void saveWifiHistory(String wifiName) {
        fnPreference.setPreferenceStringValue("rememberwifihistory", wifiName);
    }

    public String getSavedWifiHistory() {
        return fnPreference.getPreferenceStringValue("rememberwifihistory", "");
    }

    // setWifiStrengthEnable
    public void setWifiStrength(int wifiLevel) {
        this.wifiLevel = wifiLevel;
        fnPreference.setPreferenceIntValue("rememberwifi", wifiLevel);
    }

    // getWifiStrengthEnable
    public int getWifiSetStrength() {
        return fnPreference.getPreferenceIntValue("rememberwifi", 1);
    }

    // 记住密码
    public void setRememberPwd(boolean rem) {
        fnPreference.setPreferenceBoolValue("rememberpwd", rem);
    }

    // 记住密码
    public boolean getRememberPwd() {
        return fnPreference.getPreferenceBoolValue("rememberpwd", false);
    }

    public void setVerification(String verification) {
        fnPreference.setPreferenceStringValue("verification", verification);
    }

    /**
     * Returns the connected SSID with every double quote removed, so "Home" becomes Home. It
     * returns "" when there is no manager, no connection info, a null SSID or an exception.
     */
    public String getWifiSSID() {
        String ssid = "";
        try {
            WifiManager wm = (WifiManager) mContext
                    .getSystemService(Service.WIFI_SERVICE);
            WifiInfo wI = null;
            if (wm != null) {
                wI = wm.getConnectionInfo();
            }
            if (wI != null) {
                ssid = wI.getSSID();
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("getWifiSSID error");

        }
        if (ssid == null) {
            ssid = "";
        }
        ssid = ssid.replaceAll("\"", "");
        return ssid;
    }


    /**
     * Returns -1 when there is no manager or connection info, or when the lookup throws.
     */
    public int getWifiNetId() {
        int netId = -1;
        try {
            WifiManager wm = (WifiManager) mContext
                    .getSystemService(Service.WIFI_SERVICE);
            WifiInfo wI = null;
            if (wm != null) {
                wI = wm.getConnectionInfo();
            }
            if (wI != null) {
                netId = wI.getNetworkId();
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("getWifiSSID error");
        }

        return netId;
    }

    /**
     * Maps RSSI to a level. At -80 or lower it returns 1. From -60 up to 0 it returns 2. Anything
     * else returns 0, such as -70, a positive value or an exception. For example -85 gives 1 and
     * -50 gives 2.
     */
    public int getWifiStrength() {
        int strength = 0;
        try {
            WifiManager wm = (WifiManager) mContext
                    .getSystemService(Service.WIFI_SERVICE);
            WifiInfo wI = null;
            if (wm != null) {
                wI = wm.getConnectionInfo();
                int rssi = wI.getRssi();
                if (rssi <= DEF_LOW_WIFI_PARAM) {
                    strength = WIFI_STATUS_LOW;

                } else {
                    if (rssi <= 0 && rssi >= DEF_MID_WIFI_PARAM) {
                        strength = WIFI_STATUS_MID;
                    }
                }

            }

        } catch (Exception e) {

        }

        return strength;
    }

    private static final int WIFI_STATUS_LOW = 1;
    private static final int WIFI_STATUS_MID = 2;

    /**
     * Thresholds in RSSI units compared by getWifiStrength. The range between them, -79 to -61,
     * maps to 0.
     */
    private static final int DEF_LOW_WIFI_PARAM = -80;
    private static final int DEF_MID_WIFI_PARAM = -60;

    public String getVerification() {
        return fnPreference.getPreferenceStringValue("verification",
                DEFAULT_VERIFICATION);
    }

    /**
     * Fallback returned by getVerification when "verification" is unset.
     */
    private static final String DEFAULT_VERIFICATION = "1234";

    /**
     * Writes both the cache and the store. getSyncTaskDate returns the cache, which the
     * constructor loads from "syncdate" through getSyncDate.
     */
    public void setSyncTaskDate(String date) {
        syncDate = date;
        fnPreference.setPreferenceStringValue("syncdate", date);
    }

    public String getSyncTaskDate() {
        return syncDate;
    }

    private String getSyncDate() {
        return fnPreference.getPreferenceStringValue("syncdate", "");
    }

    /**
     * Writes the same key as setOnlineModlNum, so either setter changes what both getters return.
     */
    public void setSecModlNum(int modlNum) {
        fnPreference.setPreferenceIntValue("sec_modl_num", modlNum);
    }

    /**
     * Stores "property_address", then reloads the field through getPropertyServAddr. That getter
     * returns ApkConstant.DEFAULT_SERVERIP, so the field ends up holding that constant.
     */
    public void setPropertyServAddr(String propertyServerIP) {
        fnPreference.setPreferenceStringValue("property_address",
                propertyServerIP);
        this.propertyServerIP = null;
        this.propertyServerIP = getPropertyServAddr();
    }

    /**
     * Returns the current shared ApkConstant.DEFAULT_SERVERIP, which setLockServAddr replaces in
     * memory.
     */
    public String getPropertyServAddr() {
        return ApkConstant.DEFAULT_SERVERIP;
    }

    /**
     * Persists the address and also assigns it to ApkConstant.DEFAULT_SERVERIP. getServerIp,
     * getDomain and getPropertyServAddr then return it right away, in every instance.
     */
    public void setLockServAddr(String lockServerIP) {
        fnPreference.setPreferenceStringValue("lock_serv_address", lockServerIP);
        ApkConstant.DEFAULT_SERVERIP = lockServerIP;
    }

    public String getLockServAddr() {
        // The default is whatever ApkConstant.DEFAULT_SERVERIP holds at call time, so an unset key
        // follows earlier in-memory changes.
        return fnPreference.getPreferenceStringValue("lock_serv_address", ApkConstant.DEFAULT_SERVERIP);
    }

    /**
     * Same pattern as setLockServAddr, applied to the O2O server constant.
     */
    public void setO2OServAddr(String o2oServerIP) {
        fnPreference.setPreferenceStringValue("o2o_serv_address", o2oServerIP);
        ApkConstant.DEFAULT_O2O_SERVERIP = o2oServerIP;
    }

    public String getO2OServAddr() {
        return fnPreference.getPreferenceStringValue("o2o_serv_address", ApkConstant.DEFAULT_O2O_SERVERIP);
    }

    public void setCheckUpgradeFlag(String date) {
        // Stores the string it is given under "check_update". The default is
        // DEFAULT_CHECK_UPGRADE_DATE.
        fnPreference.setPreferenceStringValue("check_update", date);
    }

    public String getCheckUpgradeFlag() {
        return fnPreference.getPreferenceStringValue("check_update",
                DEFAULT_CHECK_UPGRADE_DATE);
    }


    public int getSecModlNum() {
        return fnPreference.getPreferenceIntValue("sec_modl_num",
                DEFAULT_MODL_NUM);
    }


    public void setOnlineModlNum(int modlNum) {
        fnPreference.setPreferenceIntValue("sec_modl_num", modlNum);
    }


    public int getOnlineModlNum() {
        return fnPreference.getPreferenceIntValue("sec_modl_num",
                DEFAULT_ONLINE_MODL_NUM);
    }


    /**
     * Rewrites field 5 of net_up with the ifconfig command, then reloads localIp from the live
     * interfaces. The cached address reflects current interface state, not the argument.
     */
    public void setLocalIp(String localIp) {
        ModifyNetUpFile(LOCALIP_POS, IFCONFIG_PRE + localIp);
        updateLocalIp();
    }

    /**
     * Uses the cache when it is set. Otherwise it checks Ethernet, then Wi-Fi, then mobile data,
     * and takes the address from the first connected one. It returns null when none is connected.
     */
    public String getLocalIp() {
        if (localIp == null) {
            if (isEthConnected()) {
                localIp = getEthIp();
            } else if (isWIFIConnected()) {
                localIp = getWIFIIp();
            } else if (is3GConnected()) {
                localIp = getLocalIpAddress();
            }
        }
        return localIp;
    }

    /**
     * Clears the cache so getLocalIp queries the interfaces again, and returns the new result.
     */
    public String updateLocalIp() {
        localIp = null;
        localIp = getLocalIp();
        return localIp;
    }

    /**
     * Returns the first non-loopback IPv4 address on eth0. It returns null when eth0 is absent,
     * has no such address, or listing fails with a SocketException.
     */
    public String getEthIp() {
        try {

            NetworkInterface netInterface = NetworkInterface.getByName("eth0");
            if (netInterface == null) {
                return null;
            }

            List<InterfaceAddress> listOfInterfaceAddresses = netInterface
                    .getInterfaceAddresses();
            for (InterfaceAddress a : listOfInterfaceAddresses) {
                InetAddress itAddress = a.getAddress();
                if (!itAddress.isLoopbackAddress()) {
                    if (itAddress instanceof Inet4Address) {
                        return itAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(Tag, "getEthIp err:" + e.toString());
        }
        return null;
    }

    /**
     * The DHCP ipAddress is a packed int, and TkIPv4Util.intToIp turns it into text.
     */
    public String getWIFIIp() {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Service.WIFI_SERVICE);
        DhcpInfo di = wifiManager.getDhcpInfo();
        return TkIPv4Util.intToIp(di.ipAddress);
    }

    /**
     * Stored account and token strings from here on default to "" and have no cache, so every get
     * reads the store.
     */
    public String getCloudAdsPath() {
        return fnPreference.getPreferenceStringValue("cloud_ads_path", "");
    }

    public void setCloudAdsPath(String path) {
        fnPreference.setPreferenceStringValue("cloud_ads_path", path);
    }

    public String getNimAccount() {
        return fnPreference.getPreferenceStringValue("nim_account", "");
    }

    public void setNimAccount(String account) {
        fnPreference.setPreferenceStringValue("nim_account", account);
    }

    public String getNimPassword() {
        return fnPreference.getPreferenceStringValue("nim_password", "");
    }

    public void setNimPassword(String password) {
        fnPreference.setPreferenceStringValue("nim_password", password);
    }

    public String getTRTCUserId() {
        return fnPreference.getPreferenceStringValue("trtc_user_id", "");
    }

    public void setTRTCUserId(String userId) {
        fnPreference.setPreferenceStringValue("trtc_user_id", userId);
    }

    public String getAgoraUserId() {
        return fnPreference.getPreferenceStringValue("agora_uid", "");
    }

    public void setAgoraUserId(String id) {
        fnPreference.setPreferenceStringValue("agora_uid", id);
    }

    public String getAgoraToken() {
        return fnPreference.getPreferenceStringValue("agora_token", "");
    }

    public void setAgoraToken(String token) {
        fnPreference.setPreferenceStringValue("agora_token", token);
    }

    public String getAliDeviceId() {
        return fnPreference.getPreferenceStringValue("ali_device_id", "");
    }

    public void setAliDeviceId(String deviceId) {
        fnPreference.setPreferenceStringValue("ali_device_id", deviceId);
    }


    public String getHostDeviceId() {
        return fnPreference.getPreferenceStringValue("host_device_id", "");
    }

    public void setHostDeviceId(String deviceId) {
        fnPreference.setPreferenceStringValue("host_device_id", deviceId);
    }

    public String getTRTCUserSign() {
        return fnPreference.getPreferenceStringValue("trtc_user_sign", "");
    }

    public void setTRTCUserSign(String userSign) {
        fnPreference.setPreferenceStringValue("trtc_user_sign", userSign);
    }

    public String getTRTCUserTime() {
        return fnPreference.getPreferenceStringValue("trtc_user_time", "");
    }

    public void setTRTCUserTime(String userTime) {
        fnPreference.setPreferenceStringValue("trtc_user_time", userTime);
    }

    /**
     * Same lookup order as getDeviceId (Wi-Fi, then Ethernet) but with its own cache. The Wi-Fi
     * MAC is not uppercased here. A null result is not cached, so the next call tries again.
     */
    public String getLocalMac() {
        if (localMac == null) {
            localMac = getWifiMac();
            if (localMac == null) {
                localMac = getEthMac();
            }
        }
        return localMac;
    }

    /**
     * Clears localMac to force a new lookup, then returns it.
     */
    public String updateLocalMac() {
        localMac = null;
        localMac = getLocalMac();
        return localMac;
    }

    /**
     * If the connection info has no MAC, it turns Wi-Fi on, reads again, then turns Wi-Fi off
     * whatever the earlier state was. It returns null only when there is no WifiManager.
     */
    private String getWifiMac() {

        WifiManager wm = (WifiManager) mContext
                .getSystemService(Service.WIFI_SERVICE);

        if (wm != null) {
            String wifiMac = wm.getConnectionInfo().getMacAddress();
            if (wifiMac == null) {
                // 打开wifi
                wm.setWifiEnabled(true);
                // 获取mac地址
                wifiMac = wm.getConnectionInfo().getMacAddress();
                // 关闭wifi
                wm.setWifiEnabled(false);

                TkNetSocketOpt.ViperLogI("getWifiMac", "open connection");
            }
            return wifiMac;
        } else {
            TkNetSocketOpt.ViperLogI("getWifiMac", "getWifiMac manager: " + wm);
            return null;
        }
    }

    /**
     * Reads up to 20 bytes from the sysfs address file. trim removes the newline and the unused
     * zero bytes, because String.trim drops characters at or below space. For example
     * "aa:bb:cc:dd:ee:ff" plus a newline becomes "AA:BB:CC:DD:EE:FF". Any exception gives null.
     */
    private String getEthMac() {
        byte[] resBuf = new byte[20];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream("/sys/class/net/eth0/address");
            inputStream.read(resBuf, 0, resBuf.length);
            inputStream.close();
            return new String(resBuf).trim().toUpperCase(Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks Ethernet before Wi-Fi, like getLocalIp. There is no mobile-data branch, so it returns
     * null on mobile-only links.
     */
    public String getMaskIp() {
        if (isEthConnected()) {
            return getEthMaskIp();
        } else if (isWIFIConnected()) {
            return getWIFIMaskIp();
        }
        return null;
    }

    /**
     * Walks every interface in the order NetworkInterface reports them and returns the first
     * non-loopback address. It is not limited to IPv4, so this can be an IPv6 string. Used by
     * getLocalIp for mobile data.
     */
    public String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(Tag, ex.toString());
        }
        return null;
    }

    /**
     * Finds the same eth0 address as getEthIp but returns the netmask built from its prefix
     * length.
     */
    public String getEthMaskIp() {

        try {
            NetworkInterface netInterface = NetworkInterface.getByName("eth0");
            if (netInterface == null) {
                return null;
            }

            List<InterfaceAddress> listOfInterfaceAddresses = netInterface
                    .getInterfaceAddresses();
            for (InterfaceAddress a : listOfInterfaceAddresses) {
                InetAddress itAddress = a.getAddress();
                if (!itAddress.isLoopbackAddress()) {
                    if (itAddress instanceof Inet4Address) {
                        return calcMaskByPrefixLength(a.getNetworkPrefixLength());
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(Tag, "getEthMaskIp err:" + e.toString());
        }
        return null;
    }


    /**
     * Expects a prefix length from 1 to 32. For 22, 0xffffffff << 10 is 0xfffffc00, giving
     * 255.255.252.0. For 24 it gives 255.255.255.0.
     */
    public static String calcMaskByPrefixLength(int length) {
        int mask = 0xffffffff << (32 - length);
        int partsNum = 4;
        int bitsOfPart = 8;

        int[] maskParts = new int[partsNum];
        for (int i = 0; i < maskParts.length; i++) {
            // i = 0 takes the lowest byte into the last slot. & 255 drops the sign bits that the
            // arithmetic shift >> brings in.
            maskParts[maskParts.length - 1 - i] = (mask >> (i * bitsOfPart)) & 255;
        }

        // Joins the four octets with dots, starting from the most significant.
        String result = "";
        result = result + maskParts[0];

        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }

        return result;
    }

    /**
     * The DHCP netmask is a packed int, converted to text the same way as in getWIFIIp.
     */
    public String getWIFIMaskIp() {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Service.WIFI_SERVICE);
        DhcpInfo di = wifiManager.getDhcpInfo();
        return TkIPv4Util.intToIp(di.netmask);
    }


    /**
     * Writes the key, then clears and reloads the cache so getNameServerIp sees the new value.
     */
    public void setNameServerIp(String nameServer) {
        fnPreference.setPreferenceStringValue("nameserverip", nameServer);
        nameServerIp = null;
        nameServerIp = getNameServerIp();
    }

    public String getNameServerIp() {
        if (nameServerIp == null) {
            nameServerIp = fnPreference.getPreferenceStringValue("nameserverip",
                    DEFAULT_NAMESERVERIP);
        }
        if (nameServerIp.endsWith(".0")) {
            return null;
        }
        return nameServerIp;
    }

    /**
     * Sets the cache directly instead of reloading it, so the cache equals the argument even if it
     * is null. A null value is then re-read from the store on the next get.
     */
    public void setApkServerIp(String apkServerIP) {
        fnPreference.setPreferenceStringValue("upserverip", apkServerIP);
        this.apkServerIP = apkServerIP;
    }

    public String getApkServerIp() {
        if (apkServerIP == null) {
            apkServerIP = fnPreference.getPreferenceStringValue("upserverip",
                    DEFAULT_APKSERVERIP);
        }
        return apkServerIP;
    }

    public void setAreaName(String areaName) {
        fnPreference.setPreferenceStringValue("areaname", areaName);
    }

    public String getAreaName() {
        return fnPreference.getPreferenceStringValue("areaname", "");
    }


    /**
     * Stores "serverip" and refreshes mainServerIp from getServerIp, which returns
     * ApkConstant.DEFAULT_SERVERIP. isConnectInternet calls this with each address it resolves.
     */
    public void setServerIp(String serverIp) {
        fnPreference.setPreferenceStringValue("serverip", serverIp);
        mainServerIp = null;
        mainServerIp = getServerIp();
    }

    public String getServerIp() {
        return ApkConstant.DEFAULT_SERVERIP;
    }

    public void setAvdPwd(String avdPwd) {
        fnPreference.setPreferenceStringValue(
                "adv_pwd", avdPwd);
    }

    public void setAccessWifiSSID(String ssid) {
        fnPreference.setPreferenceStringValue(
                "settings_accesswifissid", ssid);
    }

    public String getAccessWifiSSID() {
        return fnPreference.getPreferenceStringValue(
                "settings_accesswifissid", "");
    }

    public String getAvdPwd() {

        return fnPreference.getPreferenceStringValue(
                "adv_pwd", DFT_ADV_SET_PWD);

    }

    /**
     * Reads the same "adv_pwd" key as getAvdPwd and appends DFT_ADV_HIJACKBYTE.
     */
    public String getHijackAvdPwd() {

        return fnPreference.getPreferenceStringValue(
                "adv_pwd", DFT_ADV_SET_PWD) + DFT_ADV_HIJACKBYTE;
    }

    /**
     * Writes the default value explicitly instead of removing the key.
     */
    public void resetAvdPwd() {
        fnPreference.setPreferenceStringValue(
                "adv_pwd", DFT_ADV_SET_PWD);
    }

    // multicast group address derived from the local IP
    public String getLocalGroupIp() {
        byte[] ipBytes = TkIPv4Util.ipToBytesByInet(getLocalIp());
        ipBytes[0] = (byte) 0xe1;
        return TkIPv4Util.bytesToIp(ipBytes);
    }


    public void setTalkVol(int talVol) {
        fnPreference.setPreferenceIntValue("settings_talkvol", talVol);
    }

    public int getTalkVol() {
        // Defaults to 10 when "settings_talkvol" is unset.
        return fnPreference.getPreferenceIntValue("settings_talkvol", 10);
    }

    public void setTalkMusic(String id) {
        fnPreference.setPreferenceStringValue("RingtonePreference", id);
    }
    /**
     * The fallback is the system's current default ringtone URI as text, or "" when the system has
     * none. A stored id always takes priority.
     */
    public String getTalkMusic() {
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(
                mContext, RingtoneManager.TYPE_RINGTONE);
        return fnPreference.getPreferenceStringValue(
                "RingtonePreference", defaultUri == null ? "" : defaultUri.toString());
    }

    public int getAreaIconIndex() {
        return fnPreference.getPreferenceIntValue(
                "AppliAreaIconIndex", 0);
    }

    public void setAreaIconIndex(int i) {
        fnPreference.setPreferenceIntValue(
                "AppliAreaIconIndex", i);
    }

    /**
     * The echo and camera integers below come with the fixed defaults 180, 12, 32 and 30 when
     * their keys are unset.
     */
    public void setEchoThreshold(int threshold) {
        fnPreference.setPreferenceIntValue("settings_echo_threshold", threshold);
    }

    public int getEchoThreshold() {
        return fnPreference.getPreferenceIntValue("settings_echo_threshold",
                180);
    }

    public void setEchoTailLength(int length) {
        fnPreference
                .setPreferenceIntValue("settings_echo_taillength",
                        length);
    }

    public int getEchoTailLength() {
        return fnPreference
                .getPreferenceIntValue("settings_echo_taillength", 12);
    }

    public boolean getEchoEnable() {
        return fnPreference.getPreferenceBoolValue("settings_echo_enable", true);
    }

    public void setCameraFrameRate(int rate) {
        fnPreference.setPreferenceIntValue(
                "settings_cameraFrameRate", rate);

    }

    public int getCameraFrameRate() {
        return fnPreference.getPreferenceIntValue(
                "settings_cameraFrameRate", 30);
    }

    public void setEchoFrameOffset(int offset) {
        fnPreference.setPreferenceIntValue("settings_echo_frameoffset", offset);
    }

    public int getEchoFrameOffset() {
        return fnPreference.getPreferenceIntValue(
                "settings_echo_frameoffset", 32);
    }

    public boolean getLocalVideoStatus() {
        return fnPreference.getPreferenceBoolValue("settings_localvideo", false);
    }

    public boolean getOtherVideoStatus() {
        return fnPreference.getPreferenceBoolValue("settings_othervideo", true);
    }

    public boolean getEchoModeHd() {
        return fnPreference.getPreferenceBoolValue("settings_echo_mode_hd", true);
    }

    public boolean getSpeakerSel() {
        return fnPreference.getPreferenceBoolValue("settings_speaker_sel", true);
    }

    public boolean getVoiceFirst() {
        return fnPreference.getPreferenceBoolValue("settings_voiceFirst", false);
    }

    /**
     * The stored flag counts only on SDK level 14 or higher. Below that the result is always
     * false.
     */
    public boolean getDisplayAcc() {
        if (TkVersion.getSdkInt() >= 14) {
            return fnPreference.getPreferenceBoolValue("settings_surfaceDisplay", false);
        } else {
            return false;
        }
    }

    public void setUpgradeAppUrl(String url) {
        fnPreference.setPreferenceStringValue(
                "system_upgrade_url", url);
    }

    public String getUpgradeAppUrl() {
        // Returns null, not "", when no upgrade URL has been stored.
        return fnPreference.getPreferenceStringValue(
                "system_upgrade_url", null);
    }

    /**
     * Returns the installed package's versionName. It returns "" when that is null or empty, or
     * when the lookup throws.
     */
    public static String getAppVersionName() {

        String version = "";

        try {
            PackageManager manager = ViperApplication.getInstance()
                    .getPackageManager();
            PackageInfo info = manager.getPackageInfo(ViperApplication
                    .getInstance().getPackageName(), 0);
            version = info.versionName;
            if (version != null && version.length() > 0) {
                return version;
            }
            return "";
        } catch (Exception e) {
        }

        return version;
    }

    public String getAppBetaUpdate() {
        return fnPreference.getPreferenceStringValue("updatebeta",
                DEFAULT_BETAUPDATE);
    }

    public void setAppBetaUpdate(String betaUpdate) {
        fnPreference.setPreferenceStringValue("updatebeta", betaUpdate);
    }

    public int getSavedVersionCode() {
        // Last version code saved by the app. It is 0 until setSavedVersionCode runs.
        return fnPreference.getPreferenceIntValue(
                "settings_versioncode", 0);
    }

    public void setSavedVersionCode(int versionCode) {
        fnPreference.setPreferenceIntValue(
                "settings_versioncode", versionCode);
    }

    /**
     * Returns the installed package's versionCode, or 0 if the lookup throws.
     */
    public static int getAppVersionCode() {

        int version = 0;

        try {
            PackageManager manager = ViperApplication.getInstance()
                    .getPackageManager();
            PackageInfo info = manager.getPackageInfo(ViperApplication
                    .getInstance().getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse. Reading versionCode then
     * throws, and the catch turns that into 0.
     */
    public static int getAppVersionCode(String archiveFilePath) {

        int version = 0;

        try {
            PackageManager manager = ViperApplication.getInstance()
                    .getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(archiveFilePath, 0);
            version = info.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    public boolean getAlarmVoice() {
        return fnPreference.getPreferenceBoolValue("settings_alarmvoice", true);
    }

    public void setAutoLogin(boolean autoLogin) {
        fnPreference.setPreferenceBoolValue("settings_autologin", autoLogin);

    }

    public boolean getAutoLogin() {
        return fnPreference.getPreferenceBoolValue("settings_autologin", false);
    }

    /**
     * Stores "settings_domainaddset", but getDomain returns ApkConstant.DEFAULT_SERVERIP instead
     * of this key.
     */
    public void setDomain(String domain) {
        fnPreference.setPreferenceStringValue("settings_domainaddset", domain);
    }

    public String getDomain() {
        // isConnectInternet resolves this value to an address on each attempt.
        return ApkConstant.DEFAULT_SERVERIP;
    }

    public void setShowCallAddr(String calladdr) {
        fnPreference.setPreferenceStringValue("settings_showcalladdset", calladdr);
    }

    public String getShowCallAddr() {
        return fnPreference.getPreferenceStringValue("settings_showcalladdset",
                DEFAULT_SHOWCALLADDR);
    }

    public boolean getDefaultPort() {
        return fnPreference.getPreferenceBoolValue("settings_defaultport", true);
    }

    public int getSpeakerWeek() {
        return fnPreference.getPreferenceIntValue("settings_speaker_week",
                DEFAULT_SPEAKERWEEK);
    }

    public void setSpeakerWeek(int speakerWeek) {
        fnPreference.setPreferenceIntValue("settings_speaker_week",
                speakerWeek);
    }

    //获取视频1播放地址名称
    public String getMonitorVieo1Name() {
        // The monitor and smart-control getters below follow one rule: a null or empty stored
        // string gives a fixed literal or a string resource. Storing "" therefore brings the
        // default back.
        String name = fnPreference.getPreferenceStringValue(
                "settings_video1name", null);
        if (name == null || name.length() < 1) {
            return "演示视频";
        } else {
            return name;
        }
    }

    //获取视频2播放地址名称
    public String getMonitorVieo2Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_video2name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_monitor2namesummary);
        } else {
            return name;
        }
    }

    public String getMonitorVieo3Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_video3name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_monitor3namesummary);
        } else {
            return name;
        }
    }

    public String getMonitorVieo4Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_video4name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_monitor4namesummary);
        } else {
            return name;
        }
    }

    //获取视频1播放地址名称
    public String getMonitorVieo1IP() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoIP1name", null);

        if (name == null || name.length() < 1) {
            return "video-host.example";
        } else {
            return name;
        }
    }

    //获取视频2播放地址名称
    public String getMonitorVieo2IP() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoIP2name", null);
        if (name == null || name.length() < 1) {
            return "192.168.10.56";
        } else {
            return name;
        }
    }

    public String getMonitorVieo3IP() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoIP3name", null);
        if (name == null || name.length() < 1) {
            return "192.168.10.57";
        } else {
            return name;
        }
    }

    public String getMonitorVieo4IP() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoIP4name", null);
        if (name == null || name.length() < 1) {
            return "192.168.10.58";
        } else {
            return name;
        }
    }

    public String getSmartLocalID() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_ControlIDname", null);
        if (name == null || name.length() < 1) {
            return "44556677";
        } else {
            return name;
        }
    }

    public String getSmarSc1Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_scene1name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_smartsc1summary);
        } else {
            return name;
        }
    }

    public String getSmarSc2Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_scene2name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_smartsc2summary);
        } else {
            return name;
        }
    }

    public String getSmarSc3Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_scene3name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_smartsc3summary);
        } else {
            return name;
        }
    }

    public String getSmarSc4Name() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_scene4name", null);
        if (name == null || name.length() < 1) {
            return mContext.getResources().getString(R.string.set_smartsc4summary);
        } else {
            return name;
        }
    }

    public String getSmartCtIPname() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_ControlremoteIPname", null);
        if (name == null || name.length() < 1) {
            return "video-host.example";
        } else {
            return name;
        }
    }

    public String getSmartCtIDname() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_ControlremoteIDname", null);
        if (name == null || name.length() < 1) {
            return "44556677";
        } else {
            return name;
        }
    }

    public String getSmartCtPORTname() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_ControlremotePortname", null);
        if (name == null || name.length() < 1) {
            return "6666";
        } else {
            return name;
        }
    }

    public String getMonitorVieo1Port() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoPort1name", null);

        if (name == null || name.length() < 1) {
            return "37780";
        } else {
            return name;
        }
    }

    public String getMonitorVieo1Channel() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoChannel1name", null);
        if (name == null || name.length() < 1) {
            return "0";
        } else {
            return name;
        }
    }

    public String getMonitorVieo2Channel() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoChannel2name", null);
        if (name == null || name.length() < 1) {
            return "0";
        } else {
            return name;
        }
    }

    public String getMonitorVieo3Channel() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoChannel3name", null);
        if (name == null || name.length() < 1) {
            return "0";
        } else {
            return name;
        }
    }

    public String getMonitorVieo4Channel() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoChannel4name", null);
        if (name == null || name.length() < 1) {
            return "0";
        } else {
            return name;
        }
    }

    public String getMonitorVieo2Port() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoPort2name", null);
        if (name == null || name.length() < 1) {
            return "37777";
        } else {
            return name;
        }
    }

    public String getMonitorVieo3Port() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoPort3name", null);
        if (name == null || name.length() < 1) {
            return "37777";
        } else {
            return name;
        }
    }

    public String getMonitorVieo4Port() {
        String name = fnPreference.getPreferenceStringValue(
                "settings_videoPort4name", null);
        if (name == null || name.length() < 1) {
            return "37777";
        } else {
            return name;
        }
    }

    public void setMonitorVieo1Channel(String channel) {
        fnPreference.setPreferenceStringValue(
                "settings_videoChannel1name", channel);
    }

    public void setMonitorVieo2Channel(String channel) {
        fnPreference.setPreferenceStringValue(
                "settings_videoChannel2name", channel);
    }

    public void setMonitorVieo3Channel(String channel) {
        fnPreference.setPreferenceStringValue(
                "settings_videoChannel3name", channel);
    }

    public void setMonitorVieo4Channel(String channel) {
        fnPreference.setPreferenceStringValue(
                "settings_videoChannel4name", channel);
    }

    public void setMonitorVieo1Port(String port) {
        fnPreference.setPreferenceStringValue(
                "settings_videoPort1name", port);
    }

    public void setMonitorVieo2Port(String port) {
        fnPreference.setPreferenceStringValue(
                "settings_videoPort2name", port);
    }

    public void setMonitorVieo3Port(String port) {
        fnPreference.setPreferenceStringValue(
                "settings_videoPort3name", port);
    }


    public void setMonitorVieo4Port(String port) {
        fnPreference.setPreferenceStringValue(
                "settings_videoPort4name", port);
    }

    public void setMonitorVieo1IP(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_videoIP1name", name);
    }

    public void setMonitorVieo2IP(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_videoIP2name", name);
    }

    public void setMonitorVieo3IP(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_videoIP3name", name);
    }

    public void setMonitorVieo4IP(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_videoIP4name", name);
    }

    //设置视频1播放地址名称
    public void setMonitorVieo1Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_video1name", name);
    }

    //设置视频2播放地址名称
    public void setMonitorVieo2Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_video2name", name);
    }

    public void setMonitorVieo3Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_video3name", name);
    }

    public void setMonitorVieo4Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_video4name", name);
    }

    public void setSmartLocalID(String id) {
        fnPreference.setPreferenceStringValue(
                "settings_ControlIDname", id);
    }

    public void setSmarSc1Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_scene1name", name);
    }

    public void setSmarSc2Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_scene2name", name);
    }

    public void setSmarSc3Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_scene3name", name);
    }

    public void setSmarSc4Name(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_scene4name", name);
    }

    public void setSmartCtIDname(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_ControlremoteIDname", name);
    }

    public void setSmartCtPORTname(String name) {
        fnPreference.setPreferenceStringValue(
                "settings_ControlremotePortname", name);
    }

    public void setSmartCtIPname(String ip) {
        fnPreference.setPreferenceStringValue(
                "settings_ControlremoteIPname", ip);
    }


    public boolean getAutoConnectWifi() {
        return fnPreference.getPreferenceBoolValue("settings_autoconnect_enable",
                false);
    }

    public void setChangeWifiName(String name) {
        fnPreference.setPreferenceStringValue(
                "changewifi_wifissid", name);
    }

    public String getChangeWifiName() {
        return fnPreference.getPreferenceStringValue(
                "changewifi_wifissid", "");
    }

    /**
     * Builds keys from the location number, so location 2 uses "settings_video2loginUS" and
     * "settings_video2loginPS". A null argument skips its key, which lets a caller update only the
     * name or only the password.
     */
    public void setMonitorVieoLoginInfo(int location, String name, String ps) {
        String vpred = "settings_video";

        String vflast = vpred + location;// 登陆信息适应
        String vlogus = vflast + "loginUS";
        String vlogps = vflast + "loginPS";

        if (name != null) {
            fnPreference.setPreferenceStringValue(vlogus, name);
        }

        if (ps != null) {
            fnPreference.setPreferenceStringValue(vlogps, ps);
        }
    }

    /**
     * bName picks the user key or the password key for that location. Both default to "admin" when
     * unset.
     */
    public String getMonitorVieoLoginInfo(int iLoction, boolean bName) {

        String vpred = "settings_video";

        String vflast = vpred + iLoction;
        String vlogus = vflast + "loginUS";
        String vlogps = vflast + "loginPS";

        return (bName ? fnPreference.getPreferenceStringValue(vlogus, "admin")
                : fnPreference.getPreferenceStringValue(vlogps, "admin"));
    }

    public void setBLE_Shake(boolean enable) {
        // The BLE flags use the public SET_BLE_* strings as keys, and every one defaults to false.
        fnPreference.setPreferenceBoolValue(FnSet.SET_BLE_SHAKE, enable);
    }

    public boolean getBLE_Shake() {
        return fnPreference.getPreferenceBoolValue(FnSet.SET_BLE_SHAKE,
                false);
    }

    public void setBLE_Light(boolean enable) {
        fnPreference.setPreferenceBoolValue(FnSet.SET_BLE_LIGHT, enable);
    }

    public boolean getBLE_Light() {
        return fnPreference.getPreferenceBoolValue(FnSet.SET_BLE_LIGHT,
                false);
    }

    public void setBLE_Near(boolean enable) {
        fnPreference.setPreferenceBoolValue(FnSet.SET_BLE_NEAR, enable);
    }

    public boolean getBLE_Near() {
        return fnPreference.getPreferenceBoolValue(FnSet.SET_BLE_NEAR,
                false);
    }

    /**
     * Enabling or disabling BLE also writes the same value to the tips flag, so a later
     * setBLE_Enable_Tips call is needed to make them differ.
     */
    public void setBLE_Enable(boolean enable) {
        fnPreference.setPreferenceBoolValue(FnSet.SET_BLE_ENABLE, enable);
        setBLE_Enable_Tips(enable);
    }

    public boolean getBLE_Enable() {
        return fnPreference.getPreferenceBoolValue(FnSet.SET_BLE_ENABLE,
                false);
    }

    public void setBLE_Enable_Tips(boolean enable) {
        fnPreference.setPreferenceBoolValue(FnSet.SET_BLE_ENABLE_TIPS, enable);
    }

    public boolean getBLE_Enable_Tips() {
        return fnPreference.getPreferenceBoolValue(FnSet.SET_BLE_ENABLE_TIPS,
                false);
    }

    public void setBLE_Device_Mac(String mac) {
        fnPreference.setPreferenceStringValue(FnSet.SET_BLE_MAC, mac);
    }

    public String getBLE_Device_Mac() {
        return fnPreference.getPreferenceStringValue(FnSet.SET_BLE_MAC, "");
    }

    /**
     * Public, static and non-final, so these key names are shared by all instances and can be
     * reassigned at runtime.
     */
    public static String SET_BLE_SHAKE = "SET_BLE_SHAKE";
    public static String SET_BLE_LIGHT = "SET_BLE_LIGHT";
    public static String SET_BLE_NEAR = "SET_BLE_NEAR";
    public static String SET_BLE_ENABLE = "SET_BLE_ENABLE";
    public static String SET_BLE_ENABLE_TIPS = "SET_BLE_ENABLE_TIPS";
    public static String SET_BLE_MAC = "SET_BLE_MAC";

    public String getPropertyShoppingUrl() {
        // Returns a fixed web address when no shopping URL is stored.
        return fnPreference.getPreferenceStringValue(
                "settings_shoppingurl", "http://www.tmall.com");
    }

    public boolean getNotDisturb() {
        return fnPreference.getPreferenceBoolValue("settings_notdisturb", false);
    }

    public void setNotDisturb(boolean disturb) {
        fnPreference.setPreferenceBoolValue("settings_notdisturb", disturb);
    }

    public boolean getVoiceHint() {
        return fnPreference.getPreferenceBoolValue("settings_voiceHint", false);
    }

    public boolean getNeviBarSet() {
        return fnPreference.getPreferenceBoolValue("settings_navibar", true);
    }

    public boolean getAutoPopUiSet() {
        return fnPreference.getPreferenceBoolValue(
                "settings_autopop_enable", true);
    }

    /**
     * The stored mode is read only when the static field is zero: when the first FnSet is made,
     * and after a setter has cleared it. The field is static, so the value is shared by every
     * FnSet instance.
     */
    public int getLocalCommunityOpenLockMode() {
        if (OpenlockMode == 0) {
            OpenlockMode = fnPreference.getPreferenceIntValue(
                    "settings_openlock_mode", 0x0f);
        }

        return OpenlockMode;
    }

    /**
     * Persists the new mode, zeroes the shared field and reloads it at once. Every instance then
     * sees the stored value. If 0 is stored, the field stays 0 and each later get reads the store
     * again.
     */
    public void setLocalCommunityOpenLockMode(int openlockMode) {
        fnPreference.setPreferenceIntValue(
                "settings_openlock_mode", openlockMode);
        OpenlockMode = 0;
        getLocalCommunityOpenLockMode();
    }

    /**
     * Reads the whole net_up file, replaces newlines with spaces and splits on "&&". If pos is
     * below the last index it replaces that field. If pos is the last index it replaces that field
     * and adds " &". If pos is beyond, it turns the final "&" into a space and appends one new
     * field ending in " &", whatever the gap. A negative pos leaves the file untouched. A missing
     * file does nothing.
     */
    private void ModifyNetUpFile(int pos, String newline) {

        try {
            File file = new File(NET_UP_FILE);
            String line = "";
            if (file.exists()) {
                RandomAccessFile randomFile = new RandomAccessFile(file,
                        NET_UP_OPENMODE);
                byte[] tmpBuff = new byte[(int) randomFile.length()];
                randomFile.read(tmpBuff);
                line = new String(tmpBuff);
                // Flattening newlines to spaces means the split sees one line, and each field's
                // spaces are trimmed later by arrayToString.
                line = line.replace('\n', ' ');

                String tmpInfo[] = line.split(NET_UP_SPLIT);
                byte[] writeBuff = null;

                // Writing starts at offset 0 and overwrites the old bytes in place.
                randomFile.seek(0);

                if (pos >= 0 && pos < tmpInfo.length - 1) {
                    tmpInfo[pos] = newline;
                    String lineChanged = arrayToString(tmpInfo, NET_UP_SPLIT);
                    writeBuff = lineChanged.getBytes();

                } else if (pos == (tmpInfo.length - 1)) {
                    // Example: "a && b && c &" splits into three fields. pos 2 with X writes "a &&
                    // b && X &".
                    tmpInfo[tmpInfo.length - 1] = newline + NET_UP_NULL
                            + NET_UP_END;
                    String lineChanged = arrayToString(tmpInfo, NET_UP_SPLIT);

                    writeBuff = lineChanged.getBytes();

                } else if (pos > (tmpInfo.length - 1)) {
                    tmpInfo[tmpInfo.length - 1] = tmpInfo[tmpInfo.length - 1]
                            .replace(NET_UP_END, NET_UP_NULL);
                    String lineChanged = arrayToString(tmpInfo, NET_UP_SPLIT);
                    // Example: "a && b && c &" with pos 5 gives "a && b && c && X &", so the new
                    // field lands at index 3.
                    lineChanged = lineChanged + NET_UP_NULL + NET_UP_SPLIT
                            + NET_UP_NULL + newline + NET_UP_NULL + NET_UP_END;

                    writeBuff = lineChanged.getBytes();
                } else {
                    randomFile.close();
                    return;
                }

                randomFile.write(writeBuff);
                // Truncates to the new length so a shorter result leaves no old bytes at the end.
                randomFile.setLength(writeBuff.length);
                randomFile.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * NET_UP_FILE is a relative path, so java.io.File resolves it against the process working
     * directory.
     */
    private static final String NET_UP_NULL = " ";
    private static final String NET_UP_END = "&";
    private static final String NET_UP_SPLIT = "&&";
    private static final String NET_UP_FILE = "net_up";
    private static final String NET_UP_OPENMODE = "rw";

    /**
     * Trims each element and joins them with " && ". For example ["a ", " b"] gives "a && b", and
     * an empty array gives "".
     */
    private String arrayToString(String[] values, String delimiter) {
        String result = values.length > 0 ? values[0].trim() : "";

        for (int i = 1; i < values.length; i++) {
            result = result + NET_UP_NULL + delimiter + NET_UP_NULL
                    + values[i].trim();
        }
        return result;
    }

    /**
     * Writes the key, then reloads through getHouseAddr. While the app is unverified, the reloaded
     * cache holds the demo address, not the stored one.
     */
    public void setHouseAddr(String houseAddr) {
        fnPreference.setPreferenceStringValue("houseaddr", houseAddr);
        this.houseAddr = null;
        this.houseAddr = getHouseAddr();
    }

    /**
     * If the verification state is unchanged, the cached address is returned and loaded only when
     * null. If the state changed, the address is rebuilt from scratch. Verified uses the stored
     * "houseaddr" or DEFAULT_LOCALADDR. Unverified uses DEMO_LOCALADDR plus the demo integer, so
     * demo value 3 appends "3".
     */
    public String getHouseAddr() {

        if (verifyStatus == ViperApplication.getInstance().getVerified()) {
            if (houseAddr == null) {
                houseAddr = verifyStatus ? fnPreference.getPreferenceStringValue(
                        "houseaddr", DEFAULT_LOCALADDR) : DEMO_LOCALADDR
                        + getDemoHouseAddr();
            }

        } else {
            verifyStatus = ViperApplication.getInstance().getVerified();
            houseAddr = verifyStatus ? fnPreference.getPreferenceStringValue(
                    "houseaddr", DEFAULT_LOCALADDR) : DEMO_LOCALADDR
                    + getDemoHouseAddr();
        }

        return houseAddr;
    }

    /**
     * Stores the demo number and rebuilds the cached address so the demo address picks it up while
     * unverified.
     */
    public void setDemoHouseAddr(int houseAddr) {
        fnPreference.setPreferenceIntValue("houseaddrdemo", houseAddr);
        this.houseAddr = null;
        this.houseAddr = getHouseAddr();
    }

    public int getDemoHouseAddr() {
        return fnPreference.getPreferenceIntValue("houseaddrdemo",
                1);
    }

    /**
     * Builds 12 characters: the type letter, then '0' fill, with the input right-aligned. For
     * example "12345678" becomes the letter, "000" and "12345678". Input longer than 11 characters
     * is ignored, which leaves the letter and eleven zeros. A null argument throws.
     */
    public String formatHouseAddr(String houseAddr) {

        char[] formated = new char[12];

        formated[0] = localType.charAt(0);

        for (int i = 1; i < formated.length; i++) {
            formated[i] = '0';
        }

        if (houseAddr.length() <= MAX_INPUT_LEN) {
            System.arraycopy(houseAddr.toCharArray(), 0, formated,
                    formated.length - houseAddr.length(), houseAddr.length());
        }

        formatedHouseAddr = new String(formated);
        return formatedHouseAddr;
    }

    /**
     * Returns true when the address is rejected. That happens when its length is outside 8 to 11,
     * or when any character is neither an uppercase letter nor a digit. "A1234567" passes, while
     * "a1234567" and the 7-character "1234567" fail.
     */
    public boolean checkHouseAddrInvalid(String addr) {
        int iLen = addr.length();

        if (MIN_HOUSEADDR_LEN > iLen || MAX_HOUSEADDR_LEN + SUFFIX_LEN < iLen) {
            return true;
        }

        for (int iCnt = 0; iCnt < iLen; iCnt++) {
            if (!Character.isUpperCase(addr.charAt(iCnt))
                    && !Character.isDigit(addr.charAt(iCnt))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for values outside 1 to 4, such as 0 or 5.
     */
    public boolean checkModlNumInvalid(int modlNum) {
        return checkArgumentInvalid(MIN_MODL_NUM, MAX_MODL_NUM, modlNum);
    }

    public boolean isEthConnected() {
        return askTypeConnect(ConnectivityManager.TYPE_ETHERNET);
    }

    public boolean isWIFIConnected() {
        return askTypeConnect(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileDataConnected() {
        return askTypeConnect(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Returns true while Wi-Fi is in the ENABLING state or when there is no WifiManager. Otherwise
     * it reports isWifiEnabled.
     */
    public boolean isWIFIEnabled() {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Service.WIFI_SERVICE);
        if (wifiManager != null
                && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
            return wifiManager.isWifiEnabled() ? true : false;
        } else {
            return true;
        }

    }

    /**
     * Does nothing while Wi-Fi is still enabling or when there is no WifiManager.
     */
    public void EnabledWIFI(boolean bFlag) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Service.WIFI_SERVICE);
        if (wifiManager != null
                && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
            wifiManager.setWifiEnabled(bFlag);
        }

    }

    /**
     * Reports whether the active network is available (isAvailable), not whether it is connected.
     * It returns false when there is no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }

        return false;
    }

    /**
     * Synchronized on the instance, so only one check runs at a time per FnSet. After the
     * availability check passes, it resolves getDomain up to three times, sleeping 100 ms after
     * each failure. The first usable address is stored through setServerIp. If all three lookups
     * fail, it still returns the availability result.
     */
    public synchronized boolean isConnectInternet() {
        boolean result = false;

        try {
            result = CdiNetBcNetState.isNetworkAvailable(mContext
                    .getApplicationContext());

            if (result) {
                String addr = null;

                for (int i = 0; i < 3; i++) {
                    addr = TkNetSocketOpt.DomainAddresToIP(getDomain());
                    if (addr != null && !addr.equals("0.0.0.0")) {
                        setServerIp(addr);
                        return true;
                    } else {
                        Thread.sleep(100);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks the same TYPE_MOBILE state as isMobileDataConnected. getLocalIp uses it as the last
     * fallback.
     */
    public boolean is3GConnected() {
        return askTypeConnect(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Returns false when there is no ConnectivityManager, no NetworkInfo for the type, or any
     * exception. Otherwise it returns isConnected for that network type.
     */
    private boolean askTypeConnect(int typeId) {

        boolean on = false;

        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Service.CONNECTIVITY_SERVICE);

            if (mConnectivityManager != null) {
                NetworkInfo info = mConnectivityManager.getNetworkInfo(typeId);
                if (info != null) {
                    on = info.isConnected();
                }
            }
        } catch (Exception e) {

        }

        return on;
    }

    /**
     * Both bounds are inclusive. The result is true only for values below min or above max.
     */
    private boolean checkArgumentInvalid(int min, int max, int value) {
        if (min > value || max < value) {
            return true;
        }
        return false;
    }

}
