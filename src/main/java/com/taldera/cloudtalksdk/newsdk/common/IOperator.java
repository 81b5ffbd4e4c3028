package com.taldera.cloudtalksdk.newsdk.common;

import android.content.Context;

/**
 * What CloudTalkOperator and ImOperator share.
 */
public interface IOperator {
    boolean init(Context context);

    boolean deinit();

    boolean isInited();

    boolean login(String addr, String areaid, String serverAddress, int serverPort, String phone, int oem, String token, IResultAex2Callback<LoginResult, Integer> callback);

    boolean logout();

    boolean isLogined();

    void reportBusy(int sessionId, int terminalId);
}
