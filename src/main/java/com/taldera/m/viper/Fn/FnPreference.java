/*
 * Wraps the app's default SharedPreferences with typed get and set calls, and holds the key names
 * that settings are stored under. Each call goes straight to the shared store. Setters write one
 * value per call through commit, while clear drops every entry through apply.
 */
package com.taldera.m.viper.Fn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FnPreference {
    
    public static final String SAVE_PREFERENCE          =   "com.taldera.m.viper_perferences";
    public static final String REMEMBERPWD_KEY          =   "rememberpwd";
    public static final String NAMESERVERIP_KEY         =   "nameserverip";
    public static final String SERVERIP_KEY             =   "serverip";
    public static final String DOMAINADDRESS_KEY        =   "domainaddress";
    public static final String LOCALIP_KEY              =   "localip";
    public static final String GATEWAYIP_KEY            =   "gatewayip";
    public static final String MASKIP_KEY               =   "maskip";
    public static final String APKUPDATE_KEY            =   "upserverip";
    public static final String HOUSEADDR_KEY            =   "houseaddr";
    public static final String HOUSEADDR_DEMO_KEY       =   "houseaddrdemo";
    public static final String VERIFICATION_KEY         =   "verification";
    public static final String REMEMBERWIFI_KEY         =   "rememberwifi";
    public static final String REMEMBERWIFI_HISTORYKEY  =   "rememberwifihistory";
    public static final String CHANGE_WIFI_SSID          =   "changewifi_wifissid";
    public static final String SYNCDATE_KEY          =   "syncdate";

    public static final String FN_VERSIONNAME          =   "fnversionname";


    public static final String RECEIVEALERT = "settings_ReviceAlert_enable";
    public static final String RECEIVECOMMUNITY = "settings_Alertcommunity_enable";


    // APK 检测升级标记
    public static final String CHECK_UPGRADE_FLAG          =   "check_update";


    // 小区
    public static final String LOCALCOMMUNITYID  =       "local_communityid";
    public static final String LOCALCOMMUNITYRIGHTVER = "local_communityrightver";
    public static final String LOCALCOMMUNITYEXPDATE = "local_communityexpdate";
    public static final String LOCALCOMMUNITYNAME = "local_communityname";
    public static final String LOCALCOMMUNITYSHORTNAME = "local_communityshortname";
    public static final String LOCALMOBILEIMEI = "local_mobileimei";
    public static final String LOCALUNLOCKID = "local_unlockid";
    public static final String LOCALCOMMUNITYOEM = "local_communityoem";


    // O2O服务器地址
    public static final String O2OSERVADDRESS = "o2o_serv_address";

    public static final String DOWNLOADRIGHTSFLAG        = "download_rightsflag";        // 下载到授权标记
    public static final String UPLOADRIGHTSFLAG          = "upload_rightsflag";        // 上传授权标记
    public static final String UPLOADCOMMUNITYFLAG      = "upload_communityflag";       // 是否有切换小区

    public static final String AREANAME_KEY       =   "areaname";

    public static final String ONLINE_MODL_KEY =   "online_modl_num";
    public static final String SEC_MODL_KEY =   "sec_modl_num";

    // 物业
    public static final String PROPERTYADDRESS  =   "property_address"; 

    // 锁管理服务器
    public static final String LOCKSERVADDRESS  =   "lock_serv_address";

    /**
     * Overwritten by every getPreferenceStringValue call, which returns this field rather than a
     * local, so calls on one instance share it.
     */
    private String preferenceStringValue;
    private SharedPreferences sharedPreferences;
    
    /**
     * These are instance constants, not static ones, so they can only be reached through a
     * FnPreference object.
     */
    public final String ADV_SET_KEY = "adv_set";
    public final String MNG_PWD_KEY = "mng_pwd";
    public final String ADV_PWD_KEY = "adv_pwd";
    
    public FnPreference(Context context){
        // getDefaultSharedPreferences gives the same store for any Context of the app, so separate
        // instances read and write the same values.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public void clear()
    {
    	// apply updates memory at once and writes to disk in the background, so later reads see
    	// the cleared store even before the write has finished.
    	sharedPreferences.edit().clear().apply();
    }
    
    public boolean checkKey(String key)
    {
        // True for a key of any type, even one holding the same value as a caller's default, so
        // this tells a missing key apart from a stored default.
        return sharedPreferences.contains(key);
    }
    
    public String getPreferenceStringValue(String key,String defValue){
        // defValue comes back only when the key is absent; a key stored with another type makes
        // getString throw ClassCastException.
        preferenceStringValue = sharedPreferences.getString(key, defValue);
        return preferenceStringValue;
    }
    
    public void setPreferenceStringValue(String key,String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread and returns whether it
        // succeeded, which is ignored here.
        editor.commit();
    }
    
    public int getPreferenceIntValue(String key,int defValue){
        // Throws ClassCastException if the key holds a non-int value, for example one written by
        // setPreferenceStringValue.
        return sharedPreferences.getInt(key, defValue);
    }
    
    public void setPreferenceIntValue(String key,int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // Each setter opens and commits its own editor, so setting several keys costs one disk
        // write per key.
        editor.commit();
    }
    
    public boolean getPreferenceBoolValue(String key,boolean defValue){
        // Same type rule as the int getter: the key must hold a boolean or be absent.
        return sharedPreferences.getBoolean(key, defValue);
    }
    
    public void setPreferenceBoolValue(String key,boolean value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
}
