/*
 * Implements the IM-based operator: it sets up the IM client, logs in and authenticates the user,
 * and queues pushed call requests for the call thread run by ImService. init must run before login
 * so that mContext is set and the push listener is registered. Login is a chain of asynchronous
 * steps, IM login and then auth, whose results reach the caller through the loginCallback field.
 * logout clears that field, so late results are only logged. logined becomes true only after auth
 * succeeds and is cleared on any failure or logout.
 */
package com.taldera.cloudtalksdk.newsdk.keepalive;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.CALL_TYPE;
import com.taldera.cloudtalksdk.newsdk.common.CallInfo;
import com.taldera.cloudtalksdk.newsdk.common.IOperator;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex0Callback;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex1Callback;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.config.SdkConfig;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthRequestModel;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullRequestModel;
import com.taldera.cloudtalksdk.newsdk.network.CloudTalkClient;
import com.taldera.cloudtalksdk.newsdk.network.IImClient;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;

public class ImOperator implements IOperator {
    private static final String TAG = ImOperator.class.getSimpleName();

    private static ImOperator instance;

    private Context mContext;
    /**
     * Held in a field rather than passed down, so that logout can cut off callbacks that are still
     * in flight.
     */
    private IResultAex2Callback<LoginResult, Integer> loginCallback;
    private boolean logined = false;
    private boolean inited = false;

    /**
     * Created lazily on the first call; creating it also registers it as the operator of
     * CloudTalkClient.
     */
    public static ImOperator getInstance() {
        if (instance == null) {
            instance = new ImOperator();
            CloudTalkClient.getInstance().setOperator(instance);
        }
        return instance;
    }

    @Override
    public boolean isLogined() {
        return logined;
    }

    @Override
    public boolean init(Context context) {
        LogUtil.i(TAG, "init");
        mContext = context;

        // Clears global CloudTalk state before the IM client is set up; if that init fails, inited
        // stays false and no push listener is registered.
        CloudTalk.reset();

        if (CloudTalkClient.getInstance().getImClient().init(context) == false) {
            LogUtil.e(TAG, "IM module init failed, return");
            inited = false;
            return inited;
        }

        CloudTalkClient.getInstance().setOnActivateRequestListener(new IImClient.OnActivateRequestListener() {
            @Override
            public void onActivateRequest(CallRequestPushModel callRequestModel) {
                LogUtil.i(TAG, "onActivateRequest callRequestModel:" + callRequestModel);
                if (callRequestModel == null) {
                    return;
                }

                //将推送的来电信息放入队列，交给来电处理线程
                String areaid = callRequestModel.getAreaid();
                String addr = callRequestModel.getAddr();
                String mcallname = callRequestModel.getMcallname();
                int sessid = callRequestModel.getSessid();
                long updataTimeMs = callRequestModel.getTimestamp();
                int zcternid = callRequestModel.getZcternid();
                String talkacount = callRequestModel.getHxacount();

                CallInfo callParams = new CallInfo();
                callParams.setAddr(addr);
                callParams.setAreaid(areaid);
                // Every pushed call is tagged as coming from IM and as a video call, whatever the
                // push contains.
                callParams.setFrom(CallInfo.FROM_ENUM.FROM_IM);
                callParams.setMcallname(mcallname);
                callParams.setUpdataTimeMs(updataTimeMs);
                callParams.setCallType(CALL_TYPE.VIDEO_CALL);
                callParams.setSessid(sessid);
                callParams.setZcternid(zcternid);
                callParams.setTalkAcount(talkacount);

                // Records the push arrival on the monotonic elapsedRealtime clock, which
                // wall-clock changes do not affect.
                CloudTalk.Session.lastLocalOnlineTimeStamp = SystemClock.elapsedRealtime();

                LogUtil.i(TAG, "callParams:" + callParams);
                try {
                    // put may wait if the queue is bounded and full; an interrupt during that wait
                    // drops this entry after logging.
                    CloudTalk.Session.callParamses.put(callParams);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Makes sure a call thread exists to consume the entry just queued, starting one
                // if none is running.
                ImService.getInstance().checkOrStartCallService();
            }
        });
        inited = true;
        return inited;
    }

    @Override
    public boolean deinit() {
        LogUtil.i(TAG, "deinit");
        inited = false;
        ImService.getInstance().stopCallService();
        CloudTalkClient.getInstance().getImClient().deinit();
        return false;
    }

    /**
     * Stores the callback, points the IM client at the login server, records the account and OEM
     * globally, then starts IM login; the return value is what the IM client's login returns, and
     * the outcome arrives later through the callback.
     */
    @Override
    public boolean login(final String addr, final String areaid, String loginServerAddress, int loginServerPort, final String userPhoneNumber, int userOEM, final String token, IResultAex2Callback<LoginResult, Integer> loginCallback) {
        LogUtil.i(TAG, "login serverAddr:" + loginServerAddress + ", phone:" + userPhoneNumber + ",areaid:" + areaid + ",phone:" + userPhoneNumber);
        this.loginCallback = loginCallback;

        if (!isClientInited()) {
            if (this.loginCallback != null) {
                this.loginCallback.fail(-7);
            } else {
                LogUtil.i(TAG, "HAS been logout, return");
            }
            return false;
        }

        CloudTalkClient.getInstance().getImClient().setServerAddress(loginServerAddress, loginServerPort);
        CloudTalk.localAccount = userPhoneNumber;
        CloudTalk.oem = userOEM;
        // The IM layer gets a fixed password string; the user's token is used only in the auth
        // step that follows a successful IM login.
        return CloudTalkClient.getInstance().getImClient().login(userPhoneNumber, "IM_PASSWORD_PLACEHOLDER", new IResultAex0Callback<LoginResult>() {
            @Override
            public void success(final LoginResult loginResult) {
                LogUtil.i(TAG, "IM login success loginResult:" + loginResult);
                auth(addr, areaid, userPhoneNumber, token, new IResultAex1Callback<Integer>() {
                    @Override
                    public void success() {
                        LogUtil.i(TAG, "IM auth success");
                        // The call thread is started before logined becomes true and before the
                        // caller hears of success.
                        ImService.getInstance().startCallService();
                        logined = true;
                        if (ImOperator.this.loginCallback != null) {
                            ImOperator.this.loginCallback.success(loginResult);
                        } else {
                            LogUtil.i(TAG, "HAS been logout, return");
                        }
                    }

                    @Override
                    public void fail(Integer errorCode) {
                        LogUtil.i(TAG, "IM auth fail:" + errorCode);
                        logined = false;
                        if (ImOperator.this.loginCallback != null) {
                            // Maps auth status to caller error codes: 0 gives -2, 2 gives -3, 3
                            // gives -4, 5 gives -6, and 1, 4 or any other value gives -5. Example:
                            // a null auth response arrives as 2 and reaches the caller as -3.
                            int error = -5;
                            switch (errorCode) {
                                case 0:
                                    error = -2;
                                    break;
                                case 1:
                                    error = -5;
                                    break;
                                case 2:
                                    error = -3;
                                    break;
                                case 3:
                                    error = -4;
                                    break;
                                case 4:
                                    error = -5;
                                    break;
                                case 5:
                                    error = -6;
                                    break;
                            }
                            ImOperator.this.loginCallback.fail(error);
                        } else {
                            LogUtil.i(TAG, "HAS been logout, return");
                        }
                    }
                });
            }

            @Override
            public void fail() {
                LogUtil.i(TAG, "IM login fail");
                logined = false;
                if (ImOperator.this.loginCallback != null) {
                    // IM login failure reaches the caller as -1, a code none of the auth statuses
                    // map to.
                    ImOperator.this.loginCallback.fail(-1);
                } else {
                    LogUtil.i(TAG, "HAS been logout, return");
                }
            }
        });
    }

    /**
     * Authenticates the phone number and token with the IM server. A token equal to the fixed
     * constant is accepted with no request. Otherwise a JSON request goes to
     * SdkConfig.SERVER_IM_ID, and the listener set here settles the result. A null response fails
     * with 2, status 1 succeeds, and any other status goes to fail unchanged.
     */
    private void auth(String addr, String areaid, String phoneNumber, String token, final IResultAex1Callback<Integer> callback) {
        LogUtil.i(TAG, "auth addr:" + addr + ",areaid:" + areaid + ",phone:" + phoneNumber);
        if (token != null && token.equals("PRODUCT_TOKEN_PLACEHOLDER")) {
            if (callback != null) {
                callback.success();
            }
            LogUtil.i(TAG, "Not Auth for EXAMPLECO product");
            return;
        }

        AuthRequestModel authRequestModel = new AuthRequestModel(40, addr, areaid, phoneNumber, token);
        SessionUtil.sendCallbackMessage(mContext, new Gson().toJson(authRequestModel), SdkConfig.SERVER_IM_ID);
        CloudTalkClient.getInstance().setOnAuthResponseListener(new IImClient.OnAuthResponseListener() {
            @Override
            public void onAuthResponse(AuthResponseModel model) {
                LogUtil.i(TAG, "onAuthResponse bean:" + model);
                if (model == null) {
                    if (callback != null) {
                        callback.fail(2);
                    }
                } else {
                    int status = model.getStatus();
                    if (status == 1) {
                        if (callback != null) {
                            callback.success();
                        }
                    } else {
                        if (callback != null) {
                            callback.fail(status);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean logout() {
        LogUtil.i(TAG, "logout");
        logined = false;
        // Clearing the callback first means any IM login or auth result still pending is logged as
        // after-logout instead of being delivered.
        loginCallback = null;

        if (!isClientInited()) {
            return false;
        }

        // The call thread is stopped before the IM client logs out; with no IM client the result
        // is true.
        ImService.getInstance().stopCallService();

        return CloudTalkClient.getInstance().getImClient() != null ? CloudTalkClient.getInstance().getImClient().logout() : true;
    }

    @Override
    public void reportBusy(int sessid, int friendId) {
        // Nothing is sent unless both the session id and the peer terminal id pass SessionUtil's
        // checks.
        if (SessionUtil.isSessionIdValid(sessid) == false || SessionUtil.isTerminalIdValid(friendId) == false) {
            LogUtil.e(TAG, "sessid is NULL, return");
            return;
        }
        LogUtil.i(TAG, "reportBusy sessid:" + sessid + ",friendId:" + friendId);
        PullRequestModel pullRequestModel = new PullRequestModel(37, sessid, CALL_STATUS.BUSY);
        // The busy status goes as JSON straight to the peer terminal id, not to the server id used
        // by auth.
        SessionUtil.sendCallbackMessage(mContext, new Gson().toJson(pullRequestModel), friendId);
    }


    @Override
    public boolean isInited() {
        return inited;
    }

    private boolean isClientInited() {
        return true;
    }
}
