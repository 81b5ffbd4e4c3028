package com.taldera.cloudtalksdk.newsdk.network;

import android.content.Context;

import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex0Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;

/**
 * The signalling (IM) link of cloud talk.
 */
public interface IImClient {
    boolean init(Context context);

    boolean deinit();

    void setServerAddress(String serverAddress, int serverPort);

    /**
     * Sends the login; the callback gets the result later.
     *
     * @return false when the login could not be started
     */
    boolean login(String account, String password, IResultAex0Callback<LoginResult> callback);

    boolean logout();

    boolean isLogined();

    void setNetworkConnected(boolean connected);

    boolean isNetworkConnected();

    interface OnActivateRequestListener {
        void onActivateRequest(CallRequestPushModel model);
    }

    interface OnActivateResponseListener {
        void onActivateResponse(CallResponseModel model);
    }

    interface OnPullResponseListener {
        void querySuccess(PullResponseModel.TalkqueueBean talkqueueBean);

        void failed(GLOBAL_STATUS error);
    }

    interface OnAuthResponseListener {
        void onAuthResponse(AuthResponseModel model);
    }
}
