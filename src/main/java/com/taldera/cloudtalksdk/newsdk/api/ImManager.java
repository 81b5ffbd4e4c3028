/*
 * Thin singleton over ImOperator for the IM channel: init, deinit, login, logout and the state
 * queries are logged and forwarded unchanged, with the login callback passed straight through.
 * Unlike CloudTalkManager.login, login here starts no daemon and takes the server and port
 * explicitly. setOnPrepareNewCallListener writes a static field in CloudTalk, so the listener is
 * shared across the process, and a later call replaces an earlier one.
 */
package com.taldera.cloudtalksdk.newsdk.api;

import android.content.Context;

import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.common.OnPrepareNewCallListener;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.keepalive.ImOperator;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

public class ImManager {

    private static final String TAG = ImManager.class.getSimpleName();

    private static ImManager instance;

    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public void init(Context context) {
        LogUtil.i(TAG, "init");
        ImOperator.getInstance().init(context);
    }

    public void deinit() {
        LogUtil.i(TAG, "deinit");
        ImOperator.getInstance().deinit();
    }

    public void login(final String addr, final String areaid, final String serverAddr, final int port, final String phone, final int oem, final String token, final IResultAex2Callback<LoginResult, Integer> callback) {
        LogUtil.i(TAG, "login serverAddr:" + serverAddr + ", port:" + port + ", addr:" + addr + ",areaid:" + areaid + ",phone:" + phone + ",oem:" + oem);
        // The caller's callback goes to ImOperator unwrapped, so success and failure reach it
        // directly, with no daemon setup in between.
        ImOperator.getInstance().login(addr, areaid, serverAddr, port, phone, oem, token, callback);
    }

    public boolean isInited() {
        LogUtil.i(TAG, "isInited");
        return ImOperator.getInstance().isInited();
    }

    public boolean isLogined() {
        LogUtil.i(TAG, "isLogined");
        return ImOperator.getInstance().isLogined();
    }

    public void logout() {
        LogUtil.i(TAG, "logout");
        ImOperator.getInstance().logout();
    }

    public void setOnPrepareNewCallListener(OnPrepareNewCallListener onPrepareNewCallListener) {
        LogUtil.i(TAG, "setOnPrepareNewCallListener");
        // Passing null clears the listener; since the field is static, the last call from anywhere
        // wins.
        CloudTalk.onPrepareNewCallListener = onPrepareNewCallListener;
    }

}
