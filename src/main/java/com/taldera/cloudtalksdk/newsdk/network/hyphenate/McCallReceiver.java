package com.taldera.cloudtalksdk.newsdk.network.hyphenate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

/**
 * Incoming-call broadcast of the talk client: notes that a talk message arrived in this session.
 */
public class McCallReceiver extends BroadcastReceiver {
    private static final String TAG = McCallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive " + intent + " sessid:" + CloudTalk.Session.sessid);
        CloudTalk.Session.receivedTalkMessage = true;
    }
}
