/*
 * Singleton operator that drives the SDK lifecycle: init brings up the IM and talk modules, then
 * wires listeners that feed incoming activation pushes and pull responses into CloudTalk.Session
 * queues and start the call service. Login is an asynchronous three-stage chain (IM login, then an
 * auth request sent as a message to the IM server id, then talk login), and logined becomes true
 * only when the last stage succeeds. Other methods either build a Gson-serialized request model
 * (type 37 for status, 38 for reports) from shared CloudTalk.Session state and send it through
 * SessionUtil, or forward to the IM or talk client. State is shared through static CloudTalk
 * fields such as sessid, localTernid, call status and timeouts. Init must therefore run before
 * login, and reports are only sent once a valid session id and local terminal id exist.
 */
package com.taldera.cloudtalksdk.newsdk.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.CALL_TYPE;
import com.taldera.cloudtalksdk.newsdk.common.CallInfo;
import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.common.IOperator;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex0Callback;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex1Callback;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.IResultExCallback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.common.TimeoutFlags;
import com.taldera.cloudtalksdk.newsdk.config.SdkConfig;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthRequestModel;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullRequestModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportRequestModel;
import com.taldera.cloudtalksdk.newsdk.network.CloudTalkClient;
import com.taldera.cloudtalksdk.newsdk.network.IImClient;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimeoutFlagsesUtil;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimerFlagsMapUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;

public class CloudTalkOperator implements IOperator {
    private static final String TAG = CloudTalkOperator.class.getSimpleName();

    /**
     * Lazily created by getInstance; the public constructor can also build instances, but only
     * getInstance registers one with CloudTalkClient.
     */
    private static CloudTalkOperator instance;

    /**
     * Saved by init and later used by auth, the report senders and deinit's unregisterReceiver; it
     * stays null until init runs.
     */
    private Context mContext;

    /**
     * Becomes true only in the talk-login success callback; every failure path, logout and
     * setLogined(false) clear it.
     */
    private boolean logined = false;

    /**
     * Set to true only at the end of a fully successful init, and cleared by any failed module
     * init or by deinit.
     */
    private boolean inited = false;

    // 本地网络状态监听
    private NetworkStatusBroadcastReceiver networkReceiver;

    // 登录回调接口
    private IResultAex2Callback<LoginResult, Integer> loginCallback;

    public CloudTalkOperator() { }

    /**
     * Creates the singleton on first use and hands it to CloudTalkClient once at that moment;
     * later calls return the same object.
     */
    public static CloudTalkOperator getInstance() {
        if (instance == null) {
            instance = new CloudTalkOperator();
            CloudTalkClient.getInstance().setOperator(instance);
        }
        return instance;
    }

    @Override
    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    @Override
    public boolean init(Context context) {
        LogUtil.i(TAG, "init");
        mContext = context;

        // 清理会话使用的资源
        CloudTalk.reset();

        // 初始化通信模块
        if (!CloudTalkClient.getInstance().getImClient().init(context)) {
            LogUtil.e(TAG, "IM module init failed, return");
            inited = false;
            return false;
        } else {
            // 初始化对讲模块
            if (!CloudTalkClient.getInstance().getTalkClient().init(context)) {
                LogUtil.e(TAG, "Talk module init failed, return");
                inited = false;
                return false;
            } else {
                // 监听激活请求
                CloudTalkClient.getInstance().setOnActivateRequestListener(new IImClient.OnActivateRequestListener() {
                    @Override
                    public void onActivateRequest(CallRequestPushModel model) {
                        LogUtil.i(TAG, "onActivateRequest callRequestModel:" + model);
                        if (null != model) {
                            String areaid = model.getAreaid();
                            String addr = model.getAddr();
                            String mcallname = model.getMcallname();
                            int sessid = model.getSessid();
                            long timestamp = model.getTimestamp();
                            int zcternid = model.getZcternid();
                            String hxacount = model.getHxacount();

                            // 保存呼叫参数
                            CallInfo callParam = new CallInfo();
                            callParam.setAddr(addr);
                            callParam.setAreaid(areaid);
                            callParam.setFrom(CallInfo.FROM_ENUM.FROM_IM);
                            callParam.setMcallname(mcallname);
                            callParam.setUpdataTimeMs(timestamp);
                            callParam.setCallType(CALL_TYPE.VIDEO_CALL);
                            callParam.setSessid(sessid);
                            callParam.setZcternid(zcternid);
                            callParam.setTalkAcount(hxacount);
                            // 更新最后在线的时间戳
                            CloudTalk.Session.lastLocalOnlineTimeStamp = SystemClock.elapsedRealtime();
                            LogUtil.i(TAG, "callParams:" + callParam);
                            try {
                                // put can block and throws InterruptedException; if interrupted,
                                // this call's parameters are lost but the call service is still
                                // checked below.
                                CloudTalk.Session.callParamses.put(callParam);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 启动会话
                            CloudTalkService.getInstance().checkOrStartCallService();
                        }
                    }
                });

                // 监听激活应答
                CloudTalkClient.getInstance().setOnActivateResponseListener(new IImClient.OnActivateResponseListener() {
                    @Override
                    public void onActivateResponse(CallResponseModel bean) {
                        LogUtil.i(TAG, "onActivateResponse bean:" + bean);
                        if (!SessionUtil.isSessionIdValid(CloudTalk.Session.sessid)) {
                            CloudTalk.Session.sessid = bean.getSessid();
                            LogUtil.i(TAG, "set sessid:" + CloudTalk.Session.sessid);
                            // 不用重发激活指令
                            ActionTimerFlagsMapUtil.setTimerFlagsStop(ACTION.ACTIVATE_SIGN, true);
                        }
                    }
                });

                // 终端拉取回应对象
                CloudTalkClient.getInstance().setOnPullResponseListener(new IImClient.OnPullResponseListener() {
                    @Override
                    public void querySuccess(PullResponseModel.TalkqueueBean talkqueueBean) {
                        LogUtil.i(TAG, "setOnPullResponseListener querySuccess "
                                + "size:" + CloudTalk.Session.callStatusMessages.size() + ", bean:" + talkqueueBean);
                        try {
                            CloudTalk.Session.callStatusMessages.put(talkqueueBean);
                            // 更新最后在线的时间戳
                            CloudTalk.Session.lastLocalOnlineTimeStamp = SystemClock.elapsedRealtime();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(GLOBAL_STATUS error) {
                    }
                });

                // The null check stops a repeated init from registering a second receiver; deinit
                // sets the field back to null so the next init registers it again.
                if (networkReceiver == null) {
                    networkReceiver = new NetworkStatusBroadcastReceiver();
                    // Registering on the application context keeps the receiver from being tied to
                    // the lifetime of the context that was passed in.
                    context.getApplicationContext().registerReceiver(networkReceiver,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }

                inited = true;
            }
        }

        return true;
    }

    @Override
    public boolean deinit() {
        LogUtil.i(TAG, "deinit");

        inited = false;

        // Unregisters only if init registered a receiver and saved a context, so calling deinit
        // without a prior successful init does not attempt an unregister.
        if (networkReceiver != null && mContext != null) {
            mContext.getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        // 停止Session服务
        CloudTalkService.getInstance().stopSessionService();

        // 停止会话服务
        CloudTalkService.getInstance().stopCallService();

        boolean result = true;

        // 退出通信模块
        CloudTalkClient.getInstance().getImClient().deinit();

        // 退出对讲模块
        CloudTalkClient.getInstance().getTalkClient().deinit();

        return result;
    }

    @Override
    public boolean login(final String addr, final String areaid, String serverAddress, int serverPort, final String phone, final int oem, final String token, final IResultAex2Callback<LoginResult, Integer> callback) {
        LogUtil.i(TAG, "login serverAddr:" + serverAddress + ", port:" + serverPort + ", addr:" + addr + ","
                + "areaid:" + areaid + ","
                + "phone:" + phone);

        loginCallback = callback;

        if (!isClientInited()) {
            logined = false;
            if (null != loginCallback) {
                loginCallback.fail(-7);
            } else {
                LogUtil.i(TAG, "HAS been logout, return");
            }
            return false;
        } else {
            // 设置服务器地址
            CloudTalkClient.getInstance().getImClient().setServerAddress(serverAddress, serverPort);

            final String loginAccount = phone;
            final String loginPassword = "YOUR_IM_PASSWORD";

            // The account and oem are stored on CloudTalk before the login attempt, so they are
            // set even if login later fails.
            CloudTalk.localAccount = loginAccount;
            CloudTalk.oem = oem;

            // 登录
            boolean loginResult = CloudTalkClient.getInstance().getImClient().login(loginAccount, loginPassword, new IResultAex0Callback<LoginResult>() {
                @Override
                public void success(final LoginResult loginResult) {
                    LogUtil.i(TAG, "IM login success loginResult:" + loginResult);

                    // Auth runs only after IM login succeeds, because its request is sent as an IM
                    // message to the server id.
                    auth(addr, areaid, phone, token, new IResultAex1Callback<Integer>() {
                        @Override
                        public void success() {
                            LogUtil.i(TAG, "IM auth success");
                            // The talk module uses the lower-cased phone number as both account
                            // name and password.
                            final String account = phone.toLowerCase();
                            final String password = phone.toLowerCase();
                            // 登录对讲
                            CloudTalkClient.getInstance().getTalkClient().login(account, password, new IResultExCallback() {
                                @Override
                                public void success() {
                                    LogUtil.i(TAG, "TALK login success loginResult:" + String.valueOf(loginResult));

                                    // 回复登录成功
                                    CloudTalk.localTernid = loginResult.getUserId();
                                    reportRequest(true, ACTION.LOGIN_SIGN, SdkConfig.SERVER_IM_ID);

                                    LogUtil.i(TAG, "localCallStatus1:" + CloudTalk.Session.localCallStatus);
                                    // 恢复成空闲
                                    if (CloudTalk.Session.localCallStatus.compareTo(CALL_STATUS.ONLINE) < 0 ||
                                            CloudTalk.Session.localCallStatus.compareTo(CALL_STATUS.BUSY) > 0) {
                                        SessionUtil.setLocalCallStatus(CALL_STATUS.ONLINE);
                                    }
                                    LogUtil.i(TAG, "localCallStatus2:" + CloudTalk.Session.localCallStatus);

                                    // 启动会话服务
                                    CloudTalkService.getInstance().startCallService();

                                    // Marked logged in only after the call service has started,
                                    // just before the UI is told.
                                    logined = true;

                                    // 保存本地ID
                                    CloudTalk.localTernid = loginResult.getUserId();
                                    LogUtil.i(TAG, "localTernid:" + CloudTalk.localTernid);

                                    if (null != loginCallback) {
                                        // 回调给ui层
                                        loginCallback.success(loginResult);
                                    } else {
                                        LogUtil.i(TAG, "HAS been logout, return");
                                    }
                                }

                                @Override
                                public void progress(int progress) {

                                }

                                @Override
                                public void fail() {
                                    LogUtil.i(TAG, "TALK login fail");
                                    final String account = phone.toLowerCase();
                                    final String password = phone.toLowerCase();
                                    boolean result = CloudTalkClient.getInstance().getTalkClient().createAccount(account, password);
                                    LogUtil.i(TAG, "createAccount result:" + result);

                                    // 回复登录失败
                                    reportRequest(false, ACTION.LOGIN_SIGN, SdkConfig.SERVER_IM_ID);

                                    // IM退出登录
                                    CloudTalkClient.getInstance().getImClient().logout();

                                    SessionUtil.setLocalCallStatus(CALL_STATUS.OFFLINE);

                                    logined = false;

                                    if (null != loginCallback) {
                                        loginCallback.fail(-1);
                                    } else {
                                        LogUtil.i(TAG, "HAS been logout, return");
                                    }
                                }
                            });
                        }

                        @Override
                        public void fail(Integer value) {
                            LogUtil.i(TAG, "IM auth fail:" + value);

                            // 回复登录失败
                            reportRequest(false, ACTION.LOGIN_SIGN, SdkConfig.SERVER_IM_ID);

                            // IM退出登录
                            CloudTalkClient.getInstance().getImClient().logout();

                            SessionUtil.setLocalCallStatus(CALL_STATUS.OFFLINE);

                            logined = false;

                            if (null != loginCallback) {
                                int error = -5;
                                // switch on the Integer unboxes it, so a null value would throw
                                // here; auth itself only ever passes 2 or a response status.
                                switch (value) {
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

                                loginCallback.fail(error);
                            } else {
                                LogUtil.i(TAG, "HAS been logout, return");
                            }
                        }
                    });
                }

                @Override
                public void fail() {
                    LogUtil.i(TAG, "IM login fail");

                    // 回复登录失败
                    reportRequest(false, ACTION.LOGIN_SIGN, SdkConfig.SERVER_IM_ID);

                    SessionUtil.setLocalCallStatus(CALL_STATUS.OFFLINE);

                    logined = false;

                    if (null != loginCallback) {
                        loginCallback.fail(-1);
                    } else {
                        LogUtil.i(TAG, "HAS been logout, return");
                    }
                }
            });
            return loginResult;
        }
    }

    /**
     * Sends an auth request (type 40) to the IM server id and reports through callback: success
     * when the response status is 1, otherwise fail with that status, or fail(2) when the response
     * is null.
     */
    private void auth(final String addr, final String areaid, String phone, final String token, final IResultAex1Callback<Integer> callback) {
        LogUtil.i(TAG, "auth addr:" + addr + ","
                + "areaid:" + areaid + ","
                + "phone:" + phone);

        // A token equal to this fixed string skips the server round-trip and reports success at
        // once; a null token always goes through the request path.
        if (null != token && token.equals("YOUR_AUTH_BYPASS_TOKEN")) {
            if (null != callback) {
                callback.success();
            }
            LogUtil.i(TAG, "Not Auth for ACME product");
            return;
        }

        AuthRequestModel auth = new AuthRequestModel(40, addr, areaid, phone, token);
        String json = new Gson().toJson(auth);

        // The response listener is installed before the request is sent, so a fast reply is not
        // missed; each call replaces the listener left by the previous auth.
        CloudTalkClient.getInstance().setOnAuthResponseListener(new IImClient.OnAuthResponseListener() {

            @Override
            public void onAuthResponse(AuthResponseModel bean) {
                LogUtil.i(TAG, "onAuthResponse bean:" + bean);
                if (null == bean) {
                    if (null != callback) {
                        callback.fail(2);
                    }
                } else {
                    int result = bean.getStatus();
                    if (result == 1) {
                        if (null != callback) {
                            callback.success();
                        }
                    } else {
                        if (null != callback) {
                            callback.fail(result);
                        }
                    }
                }
            }
        });
        SessionUtil.sendCallbackMessage(mContext, json, SdkConfig.SERVER_IM_ID);
    }

    @Override
    public boolean logout() {
        LogUtil.i(TAG, "logout");

        logined = false;

        loginCallback = null;

        if (!isClientInited()) {
            return false;
        } else {
            // 清除回调接口
            CloudTalk.onCloudTalkStatusChangedListener.setStub(null);

            // 停止Session服务
            CloudTalkService.getInstance().stopSessionService();

            // 停止会话服务
            CloudTalkService.getInstance().stopCallService();

            boolean result = true;
            // 退出IM
            if (null != CloudTalkClient.getInstance().getImClient()) {
                // The non-short-circuit & still evaluates the IM logout call; result is false if
                // any logout that is attempted returns false.
                result = result & CloudTalkClient.getInstance().getImClient().logout();
            }
            // 退出对讲
            if (null != CloudTalkClient.getInstance().getImClient() && CloudTalkClient.getInstance().getTalkClient().isLogined()) {
                result = result & CloudTalkClient.getInstance().getTalkClient().logout();
            }
            // 回复退出登录成功
            reportRequest(true, ACTION.LOGOUT_SIGN, SdkConfig.SERVER_IM_ID);

            SessionUtil.setLocalCallStatus(CALL_STATUS.OFFLINE);
            return result;
        }
    }

    /**
     * Asks the server for the current session state using a type-37 model carrying the local call
     * status; nothing is sent unless both sessid and localTernid are valid.
     */
    public void queryStatus() {
        int sessionId = CloudTalk.Session.sessid;
        if (SessionUtil.isSessionIdValid(sessionId) && SessionUtil.isTerminalIdValid(CloudTalk.localTernid))
        {
            PullRequestModel bean = new PullRequestModel(37, sessionId, CloudTalk.Session.localCallStatus);
            String json = new Gson().toJson(bean);
            // 请求当前会话状态
            SessionUtil.sendCallbackMessage(mContext, json, SdkConfig.SERVER_IM_ID, false);
        } else {
            LogUtil.e(TAG, "queryStatus params invalid, return sessid:" + sessionId + ",localTernid:" + CloudTalk.localTernid);
        }
    }

    @Override
    public void reportBusy(int sessionId, int terminalId) {
        if (sessionId > 0 && SessionUtil.isTerminalIdValid(terminalId)) {
            LogUtil.i(TAG, "reportBusy sessid:" + sessionId + ",friendId:" + terminalId);
            // 回复当前状态忙
            PullRequestModel bean = new PullRequestModel(37, sessionId, CALL_STATUS.BUSY);
            String json = new Gson().toJson(bean);
            SessionUtil.sendCallbackMessage(mContext, json, terminalId);
        } else {
            LogUtil.e(TAG, "reportBusy params invalid, return sessid:" + sessionId + ",friendId:" + terminalId);
        }
    }

    /**
     * Sends a type-38 report with status 1 for ACTIVATE_SIGN to the caller terminal; it reads the
     * current CloudTalk.Session.sessid, so that id must be set before this is called.
     */
    public void reportActivateResponse(int friendId) {
        int sessionId = CloudTalk.Session.sessid;
        if (SessionUtil.isSessionIdValid(sessionId) && SessionUtil.isTerminalIdValid(friendId) && SessionUtil.isTerminalIdValid(CloudTalk.localTernid))
        {
            // 发起激活应答
            LogUtil.s(TAG, "发送响应激活消息");
            ReportRequestModel bean = new ReportRequestModel(38, 1, ACTION.ACTIVATE_SIGN.CODE, sessionId, CloudTalk.localTernid);
            String json = new Gson().toJson(bean);
            SessionUtil.sendCallbackMessage(mContext, json, friendId);
        } else {
            LogUtil.e(TAG, "reportActivateResponse params invalid, return sessid:" + sessionId + ",friendId:" + CloudTalk.localTernid);
        }
    }

    /**
     * Defaults isGuarantee to true, the form used for the login and logout reports.
     */
    public void reportRequest(boolean result, ACTION action, int friendId) {
        reportRequest(result, action, friendId, true);
    }

    /**
     * Packs the result as 1 or 0 with the action code, current session id and local terminal id;
     * the report is logged and skipped unless all three ids are valid.
     */
    public void reportRequest(boolean result, ACTION action, int friendId, boolean isGuarantee) {
        int sessionId = CloudTalk.Session.sessid;
        if (SessionUtil.isSessionIdValid(sessionId) && SessionUtil.isTerminalIdValid(friendId) && SessionUtil.isTerminalIdValid(CloudTalk.localTernid))
        {
            // 上报指令执行结果
            LogUtil.i(TAG, "reportRequest status:" + result + ",action:" + action + ",sessid:" + sessionId + ",ternid:" + friendId);
            ReportRequestModel bean = new ReportRequestModel(38, result ? 1 : 0, action.CODE, sessionId, CloudTalk.localTernid);
            String json = new Gson().toJson(bean);
            SessionUtil.sendCallbackMessage(mContext, json, friendId , isGuarantee);
        } else {
            LogUtil.e(TAG, "reportRequest params invalid, return sessid:" + sessionId + ",friendId:" + CloudTalk.localTernid);
        }
    }

    /**
     * Returns false only when isClientInited() is false; otherwise it logs and returns true
     * without calling either client.
     */
    public boolean requestVideo() {
        LogUtil.i(TAG, "requestVideo");
        boolean result = true;
        if (!isClientInited()) {
            result = false;
        } else {
            LogUtil.s(TAG, "发起请求对方视频指令");
        }
        return result;
    }

    public boolean requestVoice() {
        LogUtil.i(TAG, "requestVoice");
        boolean result = true;

        if (!isClientInited()) {
            result = false;
        } else {
            LogUtil.s(TAG, "发起请求对方音频指令");
        }
        return result;
    }

    /**
     * Stores the timeout in milliseconds for later sessions; startCallFromKeepAlive reads it when
     * arming CONNECT_TIMEOUT, and the value is not range-checked.
     */
    public void setConnectTimeout(long ms) {
        LogUtil.i(TAG, "setConnectTimeout:" + ms);

        if (!isClientInited()) {
            return;
        } else {
            CloudTalk.Session.connectTimeout = ms;
        }
    }

    /**
     * Stores the call timeout in milliseconds on the shared session, with no range check.
     */
    public void setCallTimeout(long ms) {
        LogUtil.i(TAG, "setCallTimeout:" + ms);

        if (!isClientInited()) {
            return;
        } else {
            CloudTalk.Session.callTimeout = ms;
        }
    }

    /**
     * Stores the wait-for-answer timeout in milliseconds on the shared session, with no range
     * check.
     */
    public void setWaitAnswerTimeout(long ms) {
        LogUtil.i(TAG, "setWaitAnswerTimeout:" + ms);

        if (!isClientInited()) {
            return;
        } else {
            CloudTalk.Session.waitAnswerTimeout = ms;
        }
    }

    /**
     * Forwards the connectivity state to the IM client.
     */
    public void setNetworkConnected(boolean state) {
        LogUtil.i(TAG, "setNetworkConnected:" + state);

        if (!isClientInited()) {
            return;
        } else {
            CloudTalkClient.getInstance().getImClient().setNetworkConnected(state);
        }
    }

    public void takePicture(String filePath) {
        LogUtil.i(TAG, "takePicture:" + filePath);

        if (!isClientInited()) {
            return;
        } else {
            CloudTalkClient.getInstance().getTalkClient().takePicture(filePath);
        }
    }

    public void setOtherAccount(String account) {
        LogUtil.i(TAG, "setOtherAccount:" + account);

        if (!isClientInited()) {
            return;
        } else {
            CloudTalkClient.getInstance().getTalkClient().setOtherAccount(account);
        }
    }

    /**
     * Turns a call handed over from the keep-alive path into the active session: it adopts the
     * call's session id, marks this side as CALLED, sets the peer talk account and arms the
     * connect timeout. It then answers the activation and starts the session service; callInfo
     * must be non-null.
     */
    public void startCallFromKeepAlive(CallInfo callInfo) {
        LogUtil.i(TAG, "startCallFromKeepAlive:" + callInfo);

        if (!isClientInited()) {
            return;
        } else {
            // The session id must be set before reportActivateResponse below, which reads it from
            // CloudTalk.Session.
            CloudTalk.Session.sessid = callInfo.getSessid();
            // 更新最后在线的时间戳
            CloudTalk.Session.lastLocalOnlineTimeStamp = SystemClock.elapsedRealtime();
            LogUtil.i(TAG, "new Session ID:" + CloudTalk.Session.sessid + ",new lastLocalOnlineTimeStamp:" + CloudTalk.Session.lastLocalOnlineTimeStamp);

            // 本端为被叫方
            CloudTalk.Session.identity = IDENTITY.CALLED;
            setOtherAccount(callInfo.getTalkAcount());
            LogUtil.s(TAG, "从后台转入一个新的呼叫");
            LogUtil.s(TAG, "设置连接超时，超时时间：" + CloudTalk.Session.connectTimeout);

            // 连接超时后通知被叫未应答
            ActionTimeoutFlagsesUtil.put("CONNECT_TIMEOUT", new TimeoutFlags("CONNECT_TIMEOUT", CloudTalk.Session.connectTimeout, new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "CONNECT TIMEOUT");
                    if (null != CloudTalk.onCloudTalkStatusChangedListener) {
                        CloudTalk.onCloudTalkStatusChangedListener.onCloudTalkStatusChanged(GLOBAL_STATUS.NS_CALLED_NO_ANSWER);
                    }
                }
            }));

            // 回复激活应答
            getInstance().reportActivateResponse(callInfo.getZcternid());
            CloudTalkService.getInstance().startSessionService();
        }
    }

    /**
     * Rejects a call whose session id is on the blacklist, so an already handled session is not
     * started again; callInfo must be non-null.
     */
    public boolean isValidNewCall(CallInfo callInfo) {
        LogUtil.i(TAG, "isValidNewCall:" + callInfo);
        LogUtil.i(TAG, "sessionIdBlackList:" + CloudTalk.sessionIdBlackList);
        if (CloudTalk.sessionIdBlackList.contains(callInfo.getSessid())) {
            LogUtil.i(TAG, "sessionId IN black list.");
            return false;
        }
        return true;
    }

    /**
     * 网络是否正常链接
     *
     */
    public boolean isNetworkConnected() {
        if (!isClientInited()) {
            return false;
        } else {
            return CloudTalkClient.getInstance().getImClient().isNetworkConnected();
        }
    }
    /**
     * SDK是否初始化完毕
     *
     */
    @Override
    public boolean isInited() {
        return inited;
    }

    /**
     * 链接线上服务器
     *
     */
    public boolean defaultConnectHost() {
        LogUtil.i(TAG, "defaultConnectHost");
        if (!isClientInited()) {
            return false;
        } else {
            // Returns the talk client's result directly.
            return CloudTalkClient.getInstance().getTalkClient().defaultConnectHost();
        }
    }

    /**
     * 关闭摄像头
     *
     */
    public void forceCloseCamera() {
        LogUtil.i(TAG, "forceCloseCamera");
        if (!isClientInited()) {
            return;
        } else {
            // Ends the talk client's current call, which is how the camera gets closed here.
            CloudTalkClient.getInstance().getTalkClient().endCall();
        }
    }

    /**
     * 设置离线时长
     *
     */
    public void setDroppedTime(long time) {
        LogUtil.i(TAG, "setDroppedTime:" + time);
        if (!isClientInited()) {
            return;
        } else {
            // Stores the offline duration in the shared session, with no unit conversion or range
            // check.
            CloudTalk.Session.offlineTimeMs = time;
        }
    }


    private boolean isClientInited() {
        return true;
    }
}
