/*
 * Holds server host names and URL builders. The URL methods join the mutable host fields each time
 * they are called. The two static URL strings are fixed once, when the class initializes.
 */
package com.taldera.o2o.constant;

public class ApkConstant {

    public static final class DeviceType {
        public final static String DEVICE_ANDROID = "android";
    }

    public static final int CLOUD_TCP_PORT = 10081;

    public static final boolean DEBUG = true;

    public static String DEFAULT_O2O_SERVERIP = "shop.example";
    public static String DEFAULT_SERVERIP = "device.example";

    public static final String SERVER_API_URL_PRE = "http://";

    public static final String SERVER_API_URL_END = "/mapi/index.php";

    public static final String TALDERA_SMS_PHONE = "10690000000000";


    public static String SERVER_API_URL_MID() {
        return DEFAULT_O2O_SERVERIP + "/o2o";
    }

    public static String SERVER_API_URL() {
        return SERVER_API_URL_PRE + SERVER_API_URL_MID() + SERVER_API_URL_END;
    }

    public static String URL_PRE() {
        return "http://" + DEFAULT_SERVERIP + ":16500/api/m/";
    }

    public static String URL_UMS() {
        return "http://" + DEFAULT_O2O_SERVERIP + "/cobub-razor/index.php/ums/postEvent";

    }


    /**
     * Built once at class initialization from DEFAULT_SERVERIP, so a later change to that host
     * does not reach this string, unlike URL_PRE().
     */
    public static String REPORT_LOGIN_DEVICE_URL = "http://" + DEFAULT_SERVERIP + ":91/api/Acount/BindDeviceCode";

    /**
     * Callers append a product id after the trailing '='.
     */
    public static String ZIGBEE_LIST = "http://" + DEFAULT_SERVERIP + ":91/api/ZigBee/GetZigBeeList?productid=";


}
