/*
 * Stores user and app settings as static getter/setter pairs over the key-value store from
 * ConfigManager.getConfig(). Each pair shares one key and a default that is returned when nothing
 * is saved. Most keys are the constants below, but some are built from caller data (a login name,
 * user tag, device MAC or the local user's mobile number), so values for different users or
 * devices are kept side by side. Three public static booleans hold in-memory flags beside the
 * stored ones, and setShopcartNumber also posts an event after saving.
 */
package com.taldera.o2o.config;

import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.common.ConfigManager;
import com.taldera.o2o.event.EnumEventTag;
import com.sunday.eventbus.SDEventManager;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class O2oConfig {
	
	/**
	 * Changing any key string makes previously saved values unreachable, and the getters then
	 * return their defaults.
	 */
	public static final String LAST_SEARCH_TYPE="last_search_type";
	public static final String LAST_SHARE_INDEX="last_share_index";
	public static final String REGION_CONF_VERSION="region_conf_version";
    public static final String SESSION_ID = "session_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String IS_GUEST = "is_guest";
    public static final String SHOPCART_NUMBER = "shopcart_number";
    public static final String REAL_NAME = "real_name";
	public static final String SHOPCART_X = "shopcart_x";
    public static final String SHOPCART_Y = "shopcart_y";
	private static final String LAST_DEVICE_MAC_KEY = "last_device_mac_key";
	
	private static final String O2O_SERVER = "o2o_server";
	private static final String UNLOCK_SERVER = "unlock_server";
	
	private static final String IS_FIRST_TIME = "is_first_time";
	private static final String IS_NOT_SHOW_DIALOG = "is_not_show_dialog";
    private static final String AUTO_PLAY_VIDEO = "auto_play_video";
    private static final String PLAY_VIDEO_BY_CELLULAR_NETWORK = "play_video_by_cellular_network";
    /**
     * These two keys are not final, so reassigning them changes which key the debug and
     * secret-show accessors read and write.
     */
    public static String CLOULD_DEBUG="clould_debug";
    public static String IS_SECRET_SHOW="secret_show";
    
    /**
     * The getters below read the store, not these fields. setAutoPlayVideo copies its value into
     * autoPlayVideo, and collection is not written in this class.
     */
    public static boolean autoPlayVideo = false;
    public static boolean playVideoByCellularNetwork = false;
    public static boolean collection = false;

	public static int getLastSearchType(){
		// Returns 2 until a search type has been saved.
		return ConfigManager.getConfig().getInt(LAST_SEARCH_TYPE, 2);
	}
	
	public static void setLastSearchType(int type){
		ConfigManager.getConfig().setInt(LAST_SEARCH_TYPE, type);
	}
	
	public static int getLastshareIndex(){
		return ConfigManager.getConfig().getInt(LAST_SHARE_INDEX, 0);
	}
	
	public static void setLastshareIndex(int type){
		ConfigManager.getConfig().setInt(LAST_SHARE_INDEX, type);
	}
	
	public static int getRegionConfVersion(){
		return ConfigManager.getConfig().getInt(REGION_CONF_VERSION, 0);
	}
	
	public static void setRegionConfVersion(int version){
		ConfigManager.getConfig().setInt(REGION_CONF_VERSION, version);
	}
    /**
     * 获取SessionId
     * 
     * @return
     */
    public static String getSessionId() {
        // Returns "" when no session has been saved.
        return ConfigManager.getConfig().getString(SESSION_ID, "");
    }

    /**
     * 保存SessionId
     * 
     * @param sessionId
     */
    public static void setSessionId(String sessionId) {
        ConfigManager.getConfig().setString(SESSION_ID, sessionId);
    }

	/**
     * 获取用户权限标识
     * 
     * @return
     */
    public static int getRightsResult(String loginName) {
        // The bare login name is the key, with no prefix, and 3 is returned when nothing has been
        // saved for it.
        return ConfigManager.getConfig().getInt(loginName, 3);
    }

    /**
     * 保存用户权限标识
     * @param loginName 
     * @param rigthFlag
     */
    public static void setRightsResult(String loginName,int rigthFlag) {
        ConfigManager.getConfig().setInt(loginName, rigthFlag);
    }
    
    /**
     * 保存权限声明选项
     * @param loginName
     * @param waitConfirm
     */
    public static void setRightsDeclare(String loginName,boolean waitConfirm) {
        // The key is again the bare login name, here holding a boolean.
        ConfigManager.getConfig().setBoolean(loginName, waitConfirm);
    }
    
    /**
     * 获取权限声明选项
     * @param loginName
     * @param defaultValue
     * @return
     */
    public static boolean getRightsDeclare(String loginName,boolean defaultValue) {
        return ConfigManager.getConfig().getBoolean(loginName, defaultValue);
    }
    
    public static String getUserName() {
        return ConfigManager.getConfig().getString(USER_NAME, "");
    }

    public static void setUserName(String userName) {
        ConfigManager.getConfig().setString(USER_NAME, userName);
    }
    
    public static String getUserEmail() {
        return ConfigManager.getConfig().getString(USER_EMAIL, "");
    }

    public static void setUserEmail(String userEmail) {
        ConfigManager.getConfig().setString(USER_EMAIL, userEmail);
    }

    /**
     * 获取RealName
     * @param userTag
     * @return
     */
    public static String getRealName(String userTag) {
        // The key is the user tag plus a suffix: tag "u1" gives "u1_real_name".
        return ConfigManager.getConfig().getString(userTag+"_"+REAL_NAME, "");
    }

    /**
     * 保存RealName
     * @param userTag
     * @param realName
     */
    public static void setRealName(String userTag,String realName) {
        ConfigManager.getConfig().setString(userTag+"_"+REAL_NAME, realName);
    }

    public static boolean isGuest() {
        return ConfigManager.getConfig().getBoolean(IS_GUEST, false);
    }

    public static void setGuest(boolean isGuest) {
        ConfigManager.getConfig().setBoolean(IS_GUEST, isGuest);
    }

    public static int getShopcartNumber() {
        return ConfigManager.getConfig().getInt(SHOPCART_NUMBER, 0);
    }

    public static void setShopcartNumber(int number) {
        // A negative count is ignored, so nothing is saved and no event is posted.
        if (number >= 0) {
            ConfigManager.getConfig().setInt(SHOPCART_NUMBER, number);
            // Posted after saving, so listeners that call getShopcartNumber see the new count. The
            // payload is the enum ordinal, so reordering EnumEventTag changes the int sent.
            SDEventManager.post(EnumEventTag.CART_NUMBER_CHANGE.ordinal());
        }
    }
    
    public static int getShopcartX() {
        return ConfigManager.getConfig().getInt(SHOPCART_X, 0);
    }

    public static void setShopcartX(int X) {
    	ConfigManager.getConfig().setInt(SHOPCART_X, X);
    }
    
    public static int getShopcartY() {
        return ConfigManager.getConfig().getInt(SHOPCART_Y, 0);
    }

    public static void setShopcartY(int Y) {
    	ConfigManager.getConfig().setInt(SHOPCART_Y, Y);
    }
    
    public static void setLastDeviceMac(String deviceMac,String userTag){
    	// No separator is used: user tag "u1" gives key "last_device_mac_keyu1".
    	ConfigManager.getConfig().setString(LAST_DEVICE_MAC_KEY+userTag, deviceMac);
    }
    
    public static String getLastDeviceMac(String userTag){
    	return ConfigManager.getConfig().getString(LAST_DEVICE_MAC_KEY+userTag,"");
    }
	
	public static boolean getO2oServer() {
		// Both server switches default to false.
		return ConfigManager.getConfig().getBoolean(O2O_SERVER, false);
	}

	public static void setO2oServer(boolean isOpne) {
		ConfigManager.getConfig().setBoolean(O2O_SERVER, isOpne);
	}
	
	public static boolean getUnlockServer() {
		return ConfigManager.getConfig().getBoolean(UNLOCK_SERVER, false);
	}

	public static void setUnlockServer(boolean isOpne) {
		ConfigManager.getConfig().setBoolean(UNLOCK_SERVER, isOpne);
	}

	/**
	 * 获取当前用户的Title
	 * @return
	 */
	public static String getCurrentTitleName(){
		String result = "";
		try{
			// The key is the current user's mobile number. Any exception during the lookup is
			// swallowed and "" is returned.
			String user_mobile = AppHelper.getLocalUser().getUser_mobile();
			result = ConfigManager.getConfig().getString(user_mobile, "");
		}catch(Exception e){};
		return result;
	}

	/**
	 * 保存当前用户的Title
	 * @param name
	 */
	public static void setCurrentTitleName(String name){
		try{
			String user_mobile = AppHelper.getLocalUser().getUser_mobile();
			// If the lookup throws, nothing is saved and the caller is not told.
			ConfigManager.getConfig().setString(user_mobile, name);
		}catch(Exception e){};
	}
	
	/**
	 * 设置是否为第一次打开
	 * @param misFirst
	 */
	public static void setFirstTime(boolean misFirst){
		ConfigManager.getConfig().setBoolean(IS_FIRST_TIME,misFirst);
	}
	
	/**
	 * 是否为第一次打开
	 * @return
	 */
	public static boolean isFirstTime(){
		// Defaults to true, so a fresh install counts as a first run until setFirstTime(false) is
		// called.
		return ConfigManager.getConfig().getBoolean(IS_FIRST_TIME, true);
	}
	
	/**
	 * 设置不再显示提示框
	 * @param misNot
	 */
	public static void setNotShowDialog(boolean misNot){
		ConfigManager.getConfig().setBoolean(IS_NOT_SHOW_DIALOG,misNot);
	}
	
	/**
	 * 是否不再显示提示框
	 * @return
	 */
	public static boolean isNotShowDialog(){
		return ConfigManager.getConfig().getBoolean(IS_NOT_SHOW_DIALOG, false);
	}

	public static void setAutoPlayVideo(boolean enable) {
        ConfigManager.getConfig().setBoolean(AUTO_PLAY_VIDEO, enable);
        // Keeps the static field in step with the stored value.
        autoPlayVideo = enable;
    }

    public static boolean getAutoPlayVideo() {
        return ConfigManager.getConfig().getBoolean(AUTO_PLAY_VIDEO, false);
    }

    public static void setPlayVideoByCellularNetwork(boolean enable) {
        ConfigManager.getConfig().setBoolean(PLAY_VIDEO_BY_CELLULAR_NETWORK, enable);
        // The field is only cleared here; enabling saves true but leaves the field as it was.
        if (!enable)
            playVideoByCellularNetwork = false;
    }

    public static boolean getPlayVideoByCellularNetwork() {
        return ConfigManager.getConfig().getBoolean(PLAY_VIDEO_BY_CELLULAR_NETWORK, false);
    }

    public static void setLastVideoSelectIndex(String deviceMac, int number) {
        // The device MAC alone is the key, and the getter below defaults to 0.
        ConfigManager.getConfig().setInt(deviceMac, number);
    }

    public static int getLastVideoSelectIndex(String deviceMac) {
        return ConfigManager.getConfig().getInt(deviceMac, 0);
    }
    
    public static void setClouldIsdebug(boolean isDebug) {
        ConfigManager.getConfig().setBoolean(CLOULD_DEBUG,isDebug);
    }
    
    /**
     * 获取是否开启调试模式，默认不开启
     * @return
     */
    public static boolean getClouldIsDebug(){
        return ConfigManager.getConfig().getBoolean(CLOULD_DEBUG, false);
    }
    
    public static void setSecretShow(boolean isShow) {
        ConfigManager.getConfig().setBoolean(IS_SECRET_SHOW,isShow);
    }
    
    /**
     * 获取是否开启隐私模块，默认开启
     * @return
     */
    public static boolean isSecretShow(){
        // Defaults to true until a value is saved.
        return ConfigManager.getConfig().getBoolean(IS_SECRET_SHOW, true);
    }
}
