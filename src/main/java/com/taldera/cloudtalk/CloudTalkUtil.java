package com.taldera.cloudtalk;

import android.util.Log;

import com.taldera.cloudtalksdk.newsdk.api.CloudTalkManager;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.o2o.app.ViperApplication;

/**
 * Static entry point that logs in to the cloud talk service with a fixed OEM code and token,
 * initializing the SDK first if needed.
 */
public class CloudTalkUtil {

    private static final String TAG = "CloudTalkUtil";

    private static final String TOKEN = "YOUR_CLOUDTALK_TOKEN";
    private static final int OEM = 11;

    public static void login(final String addr, final String areaid, final String userMobile) {
        Log.i(TAG, "云对讲登录，手机号码：" + userMobile + ",addr:" + addr + ",areaid:" + areaid);
        // The manager requires init before login, so a first login from a fresh process
        // initializes it here.
        if (!CloudTalkManager.getInstance().isInited()) {
            Log.i(TAG, "cloudtalk NOT inited, init");
            CloudTalkManager.getInstance().init(ViperApplication.getInstance());
        }
        CloudTalkManager.getInstance().login(addr, areaid, userMobile, OEM, TOKEN, new IResultAex2Callback<LoginResult, Integer>() {

            @Override
            public void success(LoginResult loginResult) {
                Log.i(TAG, "云对讲登录成功1。");
            }

            @Override
            public void fail(Integer integer) {
                // The login is retried exactly once, on a new thread. A second failure is only
                // logged and is not retried again.
                Log.i(TAG, "云对讲登录失败1，重试。");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        CloudTalkManager.getInstance().login(addr, areaid, userMobile, OEM, TOKEN, new IResultAex2Callback<LoginResult, Integer>() {

                            @Override
                            public void success(LoginResult result) {
                                Log.i(TAG, "云对讲登录成功2。");
                            }

                            @Override
                            public void fail(Integer integer) {
                                Log.i(TAG, "云对讲登录失败2。");
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Deinit logs out before tearing down, so this call does both.
     */
    public static void loginOut() {
        CloudTalkManager.getInstance().deinit();
    }

}
