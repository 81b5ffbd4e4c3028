/*
 * Holds app-wide handler result codes, user-facing error messages, network status values and a few
 * mutable shared fields.
 */
package com.taldera.utils;

public class Constant {
    public static int HANDLER_FAIL = 101;

    public static int HANDLER_SUCCESS = 100;

    public static String NO_NET = "没有网络,请检查网络";
    public static String SERVER_ERROR = "服务器异常";


    public final static int XUANFUCHUANG_CODE = 0x000b;



    public static int NET_STATU_NO=0;
    public static int NET_STATU_OK=1;


    public static boolean isWifiOk = false;




    public static String BAIDU_AI_TEXT_TOKEN="";
}
