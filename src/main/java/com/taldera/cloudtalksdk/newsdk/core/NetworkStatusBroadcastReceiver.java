/*
 * Reacts to connectivity broadcasts by recording in CloudTalkOperator whether any network is up.
 * It then forwards NS_NETWORK_CONNECTION_NORMAL or ES_LOCAL_NONE_NETWORK to the global status
 * listener when one is set.
 */
package com.taldera.cloudtalksdk.newsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

/**
 * <p>本地网络状态变更广播监听器</p>
 * <p>在onReceive中，通过ConnectivityManager判断本地移动网络或WIFI的连接状态.</p>
 */
public class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = NetworkStatusBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null for a network type the device lacks, and such a null is
        // treated as not connected.
        NetworkInfo mobNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Either network is enough. For example, with Wi-Fi off and mobile data up, this branch is
        // still taken.
        if ((mobNetInfo != null && mobNetInfo.isConnected()) ||
                (wifiNetInfo != null && wifiNetInfo.isConnected())) {
            LogUtil.i(TAG, "【本地网络通知】检测本地网络已连接上了!");
            // The flag is updated before the listener is notified, so the listener reads the new
            // value.
            CloudTalkOperator.getInstance().setNetworkConnected(true);
            if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_NETWORK_CONNECTION_NORMAL);
            }
        } else {
            // Reached when both networks are null or disconnected.
            LogUtil.i(TAG, "【本地网络通知】检测本地网络连接断开了!");
            CloudTalkOperator.getInstance().setNetworkConnected(false);
            if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.ES_LOCAL_NONE_NETWORK);
            }
        }
    }
}
