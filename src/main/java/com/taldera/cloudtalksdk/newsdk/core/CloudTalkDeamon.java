package com.taldera.cloudtalksdk.newsdk.core;

import com.taldera.cloudtalksdk.newsdk.api.CloudTalkManager;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.core.threads.DeamonSafeThread;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

/**
 * Keeps the cloud-talk login: while started, a DeamonSafeThread checks every 10 s and logs in
 * again with the last login's details when the login was lost.
 */
public class CloudTalkDeamon {
    private static final String TAG = CloudTalkDeamon.class.getSimpleName();

    private static CloudTalkDeamon instance;

    private DeamonSafeThread deamonSafeThread;

    private String addr;
    private String areaid;
    private String serverAddr;
    private int port;
    private String phone;
    private String token;
    private volatile boolean relogining = false;

    public static synchronized CloudTalkDeamon getInstance() {
        if (instance == null) {
            instance = new CloudTalkDeamon();
        }
        return instance;
    }

    public synchronized void setLoginInfo(String addr, String areaid, String serverAddr, int port, String phone, String token) {
        this.addr = addr;
        this.areaid = areaid;
        this.serverAddr = serverAddr;
        this.port = port;
        this.phone = phone;
        this.token = token;
    }

    public synchronized void start() {
        if (deamonSafeThread != null && deamonSafeThread.isRunning()) {
            return;
        }
        LogUtil.i(TAG, "start");
        deamonSafeThread = new DeamonSafeThread();
        deamonSafeThread.setOnReloginListener(new DeamonSafeThread.OnReloginListener() {
            @Override
            public void onRelogin() {
                relogin();
            }
        });
        deamonSafeThread.setDaemon(true);
        deamonSafeThread.safeStart();
    }

    public synchronized void stop() {
        LogUtil.i(TAG, "stop");
        if (deamonSafeThread != null) {
            deamonSafeThread.safeStop();
            deamonSafeThread = null;
        }
    }

    private void relogin() {
        final String loginAddr, loginAreaid, loginServerAddr, loginPhone, loginToken;
        final int loginPort;
        synchronized (this) {
            if (relogining || phone == null) {
                return;
            }
            relogining = true;
            loginAddr = addr;
            loginAreaid = areaid;
            loginServerAddr = serverAddr;
            loginPort = port;
            loginPhone = phone;
            loginToken = token;
        }
        LogUtil.i(TAG, "relogin phone:" + loginPhone);
        CloudTalkManager.getInstance().login(loginAddr, loginAreaid, loginServerAddr, loginPort, loginPhone, CloudTalk.oem, loginToken, new IResultAex2Callback<LoginResult, Integer>() {
            @Override
            public void success(LoginResult value) {
                relogining = false;
                LogUtil.i(TAG, "relogin success " + value);
            }

            @Override
            public void fail(Integer value) {
                relogining = false;
                LogUtil.i(TAG, "relogin fail " + value);
            }
        });
    }
}
