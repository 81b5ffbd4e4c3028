/*
 * Implements ITalkClient mostly as local bookkeeping. Most call-control and media methods only log
 * and return true. A few keep state for the current call: the peer account, the last video push
 * model, the login and open-lock callbacks and a connectTalk flag. init succeeds only when the
 * current process name equals the package name, and then registers a McCallReceiver for the
 * "incoming action" broadcast, which deinit unregisters with the same stored Context. connectHost
 * depends on CloudTalk.Session.receivedTalkMessage, which defaultConnectHost sets before
 * delegating.
 */
package com.taldera.cloudtalksdk.newsdk.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Process;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.IResultCallback;
import com.taldera.cloudtalksdk.newsdk.common.IResultExCallback;
import com.taldera.cloudtalksdk.newsdk.common.OpenLockEventListener;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.network.hyphenate.McCallReceiver;
import com.taldera.cloudtalksdk.newsdk.network.hyphenate.define.LocalSurfaceView;
import com.taldera.cloudtalksdk.newsdk.network.hyphenate.define.OppositeSurfaceView;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class HyphenateTalkClientAdapter implements ITalkClient {
    private final static String TAG = HyphenateTalkClientAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Guards init and deinit so the receiver is registered at most once and is only unregistered
     * after a successful init.
     */
    private boolean sdkInited = false;
    private static final boolean loginoutSuccess = true;
    private McCallReceiver mMcCallReceiver;
    private IResultExCallback loginCallback;

    /**
     * Pairs an action string with a session id; ResponseOpenLock adds the boolean outcome.
     */
    class RequestOpenLock {

        String action;
        int sessionId;

        public RequestOpenLock(final String action, final int sessionId) {
            this.action = action;
            this.sessionId = sessionId;
        }
    }

    class ResponseOpenLock extends RequestOpenLock {
        boolean result;

        public ResponseOpenLock(final String action, final int sessionId,
                                final boolean result) {
            super(action, sessionId);
            this.result = result;
        }

    }

    private static final String CMD_REQUEST_OPEN_LOCK = "TALDERA_CMD_REQUEST_OPEN_LOCK";
    private static final String CMD_RESPONSE_OPEN_LOCK = "TALDERA_CMD_RESPONSE_OPEN_LOCK";
    private static final String FIELD_CMD = "CMD";
    private static final String FIELD_SESSION_ID = "SESSION_ID";
    private static final String FIELD_RESULT = "RESULT";

    private static final String FIELD_RESULT_TRUE = "TRUE";
    private static final String FIELD_RESULT_FALSE = "FALSE";

    /**
     * Creating the receiver only when none exists prevents registering it twice. The instance is
     * kept so that unregisterCallReceiver can pass the same object back.
     */
    private void registerCallReceiver(Context context) {
        if (mMcCallReceiver == null) {
            mMcCallReceiver = new McCallReceiver();
            // 注册呼叫消息广播
            IntentFilter callFilter = new IntentFilter();
            LogUtil.i(TAG, "action: " + "incoming action");
            callFilter.addAction("incoming action");
            context.registerReceiver(mMcCallReceiver, callFilter);
            LogUtil.i(TAG, "registerReceiver mMcCallReceiver");
        }
    }

    private void unregisterCallReceiver(Context context) {
        if (mMcCallReceiver != null) {
            LogUtil.i(TAG, "unregisterReceiver mMcCallReceiver");
            context.unregisterReceiver(mMcCallReceiver);
            mMcCallReceiver = null;
        }
    }

    // 获取当前程序所运行的进程名
    private String getAppName(Context ctx, int pID) {

        // Scans the running processes for the given pid. The application info is looked up using
        // the process name as a package name. A process named like com.example:push therefore
        // throws, the exception is swallowed and the scan goes on. If no entry both matches and
        // resolves, the result is null.
        String processName = null;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
        PackageManager pm = ctx.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();

            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    /**
     * Returns true at once if already initialised. Otherwise it stores the Context for deinit and
     * refuses to start outside the main process: a null name, or one that differs from the package
     * name ignoring case, returns false without registering anything.
     */
    @Override
    public boolean init(Context context) {
        LogUtil.i(TAG, "init");

        if (sdkInited) {
            return true;
        }

        mContext = context;

        String process = getAppName(context, Process.myPid());
        LogUtil.i(TAG, "process app name : " + process);
        if (process == null || !process.equalsIgnoreCase(context.getPackageName())) {
            LogUtil.e(TAG, "enter the service process!");

            return false;
        }

        registerCallReceiver(context);

        sdkInited = true;

        return true;
    }

    /**
     * Always returns true; when init never succeeded it does nothing else.
     */
    @Override
    public boolean deinit() {
        LogUtil.i(TAG, "deinit");
        if (sdkInited) {
            unregisterCallReceiver(mContext);

            sdkInited = false;
        }

        return true;
    }

    /**
     * Stores the callback and reports success immediately; no credentials are checked or sent in
     * this class.
     */
    @Override
    public boolean login(String userName, String password, IResultExCallback resultCallback) {
        LogUtil.i(TAG, "login userName:" + userName);

        loginCallback = resultCallback;
        if (resultCallback != null) {
            resultCallback.success();
        }

        return true;
    }

    /**
     * Clears the stored login callback and returns the constant true.
     */
    @Override
    public boolean logout() {
        LogUtil.i(TAG, "logout");
        loginCallback = null;
        int ret = 0;
        LogUtil.i(TAG, "ret:" + ret);
        return loginoutSuccess;
    }

    /**
     * isConnected and isLogined both report a constant true regardless of init or login.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isLogined() {
        return true;
    }

    IResultCallback openLockCallback;
    private String otherAccount;
    private CallRequestPushModel callRequestPushModel;

    @Override
    public boolean answerCall() {
        return true;
    }

    @Override
    public boolean createAccount(String userName, String password) {
        return true;
    }

    /**
     * Records the peer name and push model; nothing here places a call.
     */
    @Override
    public boolean makeVideoCall(String username, CallRequestPushModel pushModel) {
        LogUtil.i(TAG, "makeVideoCall username:" + username + ",pushModel:" + pushModel);
        callRequestPushModel = pushModel;
        otherAccount = username;
        return true;
    }

    @Override
    public boolean makeVoiceCall(String username) {
        LogUtil.i(TAG, "makeVoiceCall username:" + username);
        otherAccount = username;
        return true;
    }

    @Override
    public void setSurfaceView(LocalSurfaceView localView, OppositeSurfaceView oppositeView) {
        LogUtil.i(TAG, "setSurfaceView");
    }

    /**
     * rejectCall and endCall both only clear connectTalk before returning true.
     */
    @Override
    public boolean rejectCall() {
        LogUtil.i(TAG, "rejectCall");
        connectTalk = false;
        return true;
    }

    @Override
    public boolean endCall() {
        LogUtil.i(TAG, "endCall");
        connectTalk = false;
        return true;
    }

    private boolean connectTalk = false;

    /**
     * Forces receivedTalkMessage to true first, so the early false return in connectHost cannot
     * happen on this path.
     */
    @Override
    public boolean defaultConnectHost() {
        LogUtil.i(TAG, "defaultConnectHost receivedTalkMessage:" + CloudTalk.Session.receivedTalkMessage + ",connectTalk:" + connectTalk);

        CloudTalk.Session.receivedTalkMessage = true;

        return connectHost();
    }

    /**
     * Returns false only while receivedTalkMessage is false; otherwise it returns true either way.
     * When connectTalk is set, it also tells onCloudTalkStatusChangedListener, if registered,
     * about CONNECT_SIGN with true.
     */
    @Override
    public boolean connectHost() {
        LogUtil.i(TAG, "connectHost receivedTalkMessage:" + CloudTalk.Session.receivedTalkMessage + ",connectTalk:" + connectTalk);

        if (!CloudTalk.Session.receivedTalkMessage) {
            LogUtil.i(TAG, "receivedTalkMessage is false, return");
            return false;
        }

        if (connectTalk) {
            LogUtil.i(TAG, "connectTalk is OK, return");
            // 通知外面
            if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                CloudTalk.onCloudTalkStatusChangedListener.onLocalStatusChanged(ACTION.CONNECT_SIGN, true);
            }
            return true;
        }

        LogUtil.i(TAG, "connectHost OK");

        return true;
    }

    @Override
    public boolean pauseVoiceTransfer() {
        LogUtil.i(TAG, "pauseVoiceTransfer");
        return true;
    }

    @Override
    public boolean resumeVoiceTransfer() {
        LogUtil.i(TAG, "resumeVoiceTransfer");
        return true;
    }

    @Override
    public boolean pauseVideoTransfer() {
        LogUtil.i(TAG, "pauseVideoTransfer");
        return true;
    }

    @Override
    public boolean resumeVideoTransfer() {
        LogUtil.i(TAG, "resumeVideoTransfer");
        return true;
    }

    @Override
    public void switchCamera() {
        LogUtil.i(TAG, "switchCamera");
    }

    /**
     * Only remembers the callback; nothing here sends a request or invokes it.
     */
    @Override
    public void requestOpenLock(IResultCallback resultCallback) {
        LogUtil.i(TAG, "requestOpenLock otherAccount:" + otherAccount);

        openLockCallback = resultCallback;
    }

    @Override
    public void responseOpenLock(boolean result) {
        LogUtil.i(TAG, "responseOpenLock result:" + result + ",otherAccount:" + otherAccount);
    }

    private OpenLockEventListener openLockEventListener;

    @Override
    public void setOpenLockEventListener(OpenLockEventListener openLockEventListener) {
        this.openLockEventListener = openLockEventListener;
    }

    /**
     * 确保图片文件的父目录存在
     *
     * @param filePath 图片文件路径
     */
    @Override
    public void takePicture(String filePath) {
        LogUtil.i(TAG, "takePicture:" + filePath);

        // Captures no image; it only prepares the directory, and mkdirs creates every missing
        // ancestor, for example a/b/c for a/b/c/shot.jpg.
        File file = new File(filePath);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    @Override
    public void setResolution(int width, int height) {
    }

    @Override
    public void setVideoBitrate(int bitrate) {
    }

    /**
     * Overwrites the peer set by makeVideoCall or makeVoiceCall; requestOpenLock and
     * responseOpenLock log whichever value is current.
     */
    @Override
    public void setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
    }

    @Override
    public String getOtherAccount() {
        return otherAccount;
    }


}
