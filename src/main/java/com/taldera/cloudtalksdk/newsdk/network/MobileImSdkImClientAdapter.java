package com.taldera.cloudtalksdk.newsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldera.cloudtalksdk.newsdk.common.IResultAex0Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import java.util.Observable;
import java.util.Observer;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;
import net.ralvolio.mobileimsdk.android.IMClientManager;
import net.ralvolio.mobileimsdk.android.core2.LocalUDPDataSender;

/**
 * IImClient over the UDP IM client of net.ralvolio.mobileimsdk. The IM link is shared with the
 * smart-home messages (IMUtil), so it is the same sign-in.
 */
public class MobileImSdkImClientAdapter implements IImClient {
    private static final String TAG = MobileImSdkImClientAdapter.class.getSimpleName();

    /** A login without an answer for this long has failed. */
    private static final long LOGIN_TIMEOUT_MS = 15 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private volatile boolean networkConnected = true;
    private int loginSeq = 0;

    @Override
    public boolean init(Context context) {
        LogUtil.i(TAG, "init");
        mContext = context;
        IMClientManager.getInstance(context).initMobileIMSDK();
        return ClientCoreSDK.getInstance().isInitialed();
    }

    @Override
    public boolean deinit() {
        LogUtil.i(TAG, "deinit");
        if (mContext != null) {
            IMClientManager.getInstance(mContext).deinit();
        } else {
            ClientCoreSDK.getInstance().release();
        }
        return true;
    }

    @Override
    public void setServerAddress(String serverAddress, int serverPort) {
        ClientCoreSDK.getInstance().setServerAddress(serverAddress, serverPort);
    }

    @Override
    public boolean login(final String account, String password, final IResultAex0Callback<LoginResult> callback) {
        LogUtil.i(TAG, "login account:" + account);
        if (mContext == null) {
            LogUtil.e(TAG, "login before init");
            return false;
        }
        final int seq;
        synchronized (this) {
            seq = ++loginSeq;
        }
        final boolean[] done = new boolean[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (finish(done, seq)) {
                    LogUtil.w(TAG, "login timeout");
                    if (callback != null) {
                        callback.fail();
                    }
                }
            }
        };
        IMClientManager.getInstance(mContext).getBaseEventListener().setLoginOkForLaunchObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                int code = arg instanceof Integer ? (Integer) arg : -1;
                if (!finish(done, seq)) {
                    return;
                }
                handler.removeCallbacks(timeout);
                if (code == 0) {
                    LoginResult result = new LoginResult(ClientCoreSDK.getInstance().getCurrentUserId(), account);
                    if (callback != null) {
                        callback.success(result);
                    }
                } else {
                    LogUtil.w(TAG, "login failed, code:" + code);
                    if (callback != null) {
                        callback.fail();
                    }
                }
            }
        });
        handler.postDelayed(timeout, LOGIN_TIMEOUT_MS);
        new LocalUDPDataSender.SendLoginDataAsync(mContext, account, password) {
            @Override
            protected void fireAfterSendLogin(int code) {
                LogUtil.i(TAG, "login sent, code:" + code);
            }
        }.execute();
        return true;
    }

    /**
     * Marks a login attempt answered; false when it was answered already or a newer login
     * replaced it.
     */
    private synchronized boolean finish(boolean[] done, int seq) {
        if (done[0] || seq != loginSeq) {
            return false;
        }
        done[0] = true;
        return true;
    }

    @Override
    public boolean logout() {
        LogUtil.i(TAG, "logout");
        synchronized (this) {
            loginSeq++;
        }
        return LocalUDPDataSender.getInstance(mContext).sendLoginout() == LocalUDPDataSender.CODE_OK;
    }

    @Override
    public boolean isLogined() {
        ClientCoreSDK core = ClientCoreSDK.getInstance();
        return core.isLoginHasInit() && core.getCurrentUserId() != -1;
    }

    @Override
    public void setNetworkConnected(boolean connected) {
        networkConnected = connected;
    }

    @Override
    public boolean isNetworkConnected() {
        return networkConnected && ClientCoreSDK.getInstance().isConnectedToServer();
    }
}
