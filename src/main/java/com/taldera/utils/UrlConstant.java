/*
 * Builds the HTTP endpoint URLs for login, device binding, unbinding and device info from the
 * default server address on port 99, and defines two device type codes.
 */
package com.taldera.utils;

import com.taldera.o2o.constant.ApkConstant;

public class UrlConstant {
    /**
     * The address is joined into the string once, when the class initializes, so a later change to
     * it does not change these URLs.
     */
    public static String GET_LOGIN_TOKEN_URL = "http://" + ApkConstant.DEFAULT_SERVERIP+":99/api/McHeKeDevice/GetLoginInfo";
    public static String BIND_DEVICE_URL = "http://" + ApkConstant.DEFAULT_SERVERIP + ":99/api/McHeKeDevice/BindDevice";
    public static String UNBIND_DEVICE_URL = "http://" + ApkConstant.DEFAULT_SERVERIP + ":99/api/McHeKeDevice/UnBindDevice";
    public static String GET_DEVICE_ID="http://" + ApkConstant.DEFAULT_SERVERIP + ":99/api/McHeKeDevice/GetDeviceInfo";

    public static String ALL_DEV_TYPE = "0";
    public static String AIR_TYPE = "1";
}
