/*
 * Reacts to connectivity-change broadcasts. It sets AppHelper's show-rights flag to true when
 * InternetUtil reports no internet and to false otherwise. Then it asks the shared upload object
 * to upload data whenever an active or mobile network is connected. Two static helpers query
 * ConnectivityManager, and isNetworkAvailable is the one onReceive uses.
 */
package com.taldera.m.viper.Cdi.Net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.utils.InternetUtil;

public class CdiNetBcNetState extends BroadcastReceiver {

    public static String Tag = "CdiNetBcNetState :";

    public static String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(netACTION)) {
            InternetUtil internetUtil = new InternetUtil();
            boolean isConnect = internetUtil.checkInternetState(context);

            if (!isConnect) {
                AppHelper.setShowRights(true);
            } else {
                AppHelper.setShowRights(false);
            }
        }

        // This runs outside the action check above, so any intent this receiver gets can start an
        // upload while a network is connected.
        if (isNetworkAvailable(context)) {
            CdiNetGlobalCore.gbUploadData.UploadData();
        }

    }

    //有线网络是否存在
    public static boolean check(Context a_Contex) {
        ConnectivityManager manager = (ConnectivityManager) a_Contex
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only tests that an Ethernet NetworkInfo entry exists, not that it is connected. It is
        // false when the service or the entry is null.
        @SuppressWarnings("deprecation")
        NetworkInfo network = manager
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (network == null) {
            return false;
        }
        return true;
    }

    //wifi,3g是否开启
    public static boolean isNetworkAvailable(Context a_Contex) {
        ConnectivityManager cm = (ConnectivityManager) a_Contex
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Returns false only when neither the active network nor the mobile network is
            // connected. A null info counts as not connected.
            if ((networkinfo == null || !networkinfo.isConnected())
                    && (mobNetInfo == null || !mobNetInfo.isConnected())) {
                return false;
            }
            return true;
        }
        return false;
    }

}
