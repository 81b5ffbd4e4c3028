/*
 * Bridges the app to the cloud-talk SDK: login installs a new-call listener, initializes the SDK
 * manager when it is not yet inited, and logs in, retrying once on a new thread if the first
 * attempt fails. When the SDK reports a new call, the listener drops sessions already stored as
 * messages and otherwise posts a dispatch to the main thread, with extras built from the call
 * info. answer and hangUp act only when the given message id matches the current valid session id,
 * so they rely on the CloudTalk.Session state the SDK keeps. loginOut tears everything down
 * through deinit.
 */
package com.taldera.cloudtalk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taldera.calling.TalkHelper;
import com.taldera.cloudtalksdk.newsdk.api.CloudTalkManager;
import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.CallInfo;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalkOperator;
import com.taldera.cloudtalksdk.newsdk.network.CloudTalkClient;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;
import com.taldera.m.viper.System.MessageDispatcher;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.dao.MessageModelDao;

import java.util.HashMap;

public class CloudTalkUtil {

    private static final String TAG = "CloudTalkUtil";

    private static final String TOKEN = "YOUR_CLOUDTALK_TOKEN";
    private static final int OEM = 11;

    /**
     * A call pushed over the IM (cmd 36) that the SDK accepted goes the way of a pushed call
     * (MessageDispatcher type 1 -> BlueMainActivity); msg_id and chat_room are the session id.
     */
    private static final CloudTalk.OnNewCallListener NEW_CALL_LISTENER = new CloudTalk.OnNewCallListener() {
        @Override
        public void onNewCall(CallInfo callInfo) {
            // The session id, as a string, becomes both msg_id and chat_room, so the DAO lookup
            // below is keyed by session: a second notification for a session already stored ends
            // here without dispatching.
            final String msgId = String.valueOf(callInfo.getSessid());
            if (MessageModelDao.queryModelById(msgId) != null) {
                Log.i(TAG, "call " + msgId + " already pushed");
                return;
            }
            final HashMap<String, String> extras = new HashMap<>();
            extras.put("type", "1");
            extras.put("msg_id", msgId);
            extras.put("push_time", String.valueOf(System.currentTimeMillis()));
            extras.put("area_id", callInfo.getAreaid());
            extras.put("door_code", callInfo.getAddr());
            extras.put("chat_room", msgId);
            extras.put("from_addr", callInfo.getAddr());
            extras.put("peerId", callInfo.getTalkAcount());
            extras.put("channel_profile", TalkHelper.HELPER.getConfig().getChannel_profile());
            // Posting to the main looper makes the dispatch run on the UI thread, whatever thread
            // invoked onNewCall; the extras map is fully built before the post and not touched
            // afterwards.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageDispatcher.dispatch(ViperApplication.getInstance(), "云对讲", "门口机来电", extras, false);
                }
            });
        }
    };

    /**
     * Tells the calling side over the IM that this phone took the call, when msgId is the IM
     * session in progress.
     */
    public static void answer(String msgId) {
        // Ignores ids that do not name the current session, so a stale notification for an earlier
        // call cannot answer the one now in progress.
        if (!isCurrentSession(msgId)) {
            return;
        }
        Log.i(TAG, "answer session " + msgId);
        CloudTalkClient.getInstance().getTalkClient().answerCall();
        // Local status becomes INCALL before CONNECT_SIGN is reported to the other terminal, so
        // the local state already reads as in-call when the report goes out.
        SessionUtil.setLocalCallStatus(CALL_STATUS.INCALL);
        CloudTalkOperator.getInstance().reportRequest(true, ACTION.CONNECT_SIGN, CloudTalk.Session.otherTernid);
    }

    /**
     * Ends the IM session msgId; the next status pull tells the server.
     */
    public static void hangUp(String msgId) {
        if (!isCurrentSession(msgId)) {
            return;
        }
        Log.i(TAG, "hang up session " + msgId);
        CloudTalkClient.getInstance().getTalkClient().endCall();
        // Unlike answer, nothing is reported here; only the local status changes, to ENDCALL.
        SessionUtil.setLocalCallStatus(CALL_STATUS.ENDCALL);
    }

    private static boolean isCurrentSession(String msgId) {
        // The null check comes first, so a null id returns false instead of throwing. For example,
        // with a valid sessid of 1234, "1234" matches and "01234" does not, because the comparison
        // is against String.valueOf of the int.
        return msgId != null && SessionUtil.isSessionIdValid(CloudTalk.Session.sessid)
                && msgId.equals(String.valueOf(CloudTalk.Session.sessid));
    }

    public static void login(final String addr, final String areaid, final String userMobile) {
        Log.i(TAG, "云对讲登录，手机号码：" + userMobile + ",addr:" + addr + ",areaid:" + areaid);
        // The listener is set before init and login so that a call arriving right after login is
        // routed; every login reassigns the same static instance.
        CloudTalk.onNewCallListener = NEW_CALL_LISTENER;
        if (!CloudTalkManager.getInstance().isInited()) {
            Log.i(TAG, "cloudtalk NOT inited, init");
            CloudTalkManager.getInstance().init(ViperApplication.getInstance());
        }
        // The first attempt's failure callback starts exactly one retry on a new thread; if the
        // retry also fails, it is only logged and no further attempt is made.
        CloudTalkManager.getInstance().login(addr, areaid, userMobile, OEM, TOKEN, new IResultAex2Callback<LoginResult, Integer>() {

            @Override
            public void success(LoginResult loginResult) {
                Log.i(TAG, "云对讲登录成功1。");
            }

            @Override
            public void fail(Integer integer) {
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

    public static void loginOut() {
        // deinit logs out first (stopping the daemon and timers) and then deinits the operator;
        // its boolean result is ignored here.
        CloudTalkManager.getInstance().deinit();
    }

}
