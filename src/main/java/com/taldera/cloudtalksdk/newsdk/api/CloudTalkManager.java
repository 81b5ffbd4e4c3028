/*
 * Public entry to the SDK lifecycle. init, isInited and isLogined delegate to CloudTalkOperator.
 * The short login fills in a fixed server address and port and forwards to the full login, which
 * on success stores the credentials in CloudTalkDeamon and starts it before notifying the caller.
 * logout stops the daemon, resets identity to CALLED, cancels the global timers and logs out the
 * operator, and deinit runs logout before deinitializing the operator. processGlobalTimer runs a
 * repeating task per action that retries a step until it succeeds, is stopped, or reaches the
 * action's maximum count.
 */
package com.taldera.cloudtalksdk.newsdk.api;

import android.content.Context;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.common.IResultAex2Callback;
import com.taldera.cloudtalksdk.newsdk.common.LoginResult;
import com.taldera.cloudtalksdk.newsdk.common.TimerFlags;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalkDeamon;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalkOperator;
import com.taldera.cloudtalksdk.newsdk.core.GlobalTimer;
import com.taldera.cloudtalksdk.newsdk.utils.ActionTimerFlagsMapUtil;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;
import com.taldera.cloudtalksdk.newsdk.utils.SessionUtil;

import java.util.TimerTask;

public class CloudTalkManager {

    private static final String TAG = CloudTalkManager.class.getSimpleName();

    private static CloudTalkManager instance;

    public static CloudTalkManager getInstance() {
        if (instance == null) {
            instance = new CloudTalkManager();
        }
        return instance;
    }

    /**
     * init must be called before call login
     * @param context
     * @return if init success, true returned, and vice vesa
     */
    public boolean init(Context context) {
        LogUtil.i(TAG, "init");
        return CloudTalkOperator.getInstance().init(context);
    }

    /**
     * @return always false
     */
    public boolean deinit() {
        LogUtil.i(TAG, "deinit");
        logout();
        CloudTalkOperator.getInstance().deinit();
        return false;
    }

    public boolean isInited() {
        LogUtil.i(TAG, "isInited");
        return CloudTalkOperator.getInstance().isInited();
    }

    public boolean isLogined() {
        LogUtil.i(TAG, "isLogined");
        return CloudTalkOperator.getInstance().isLogined();
    }

    /**
     * The server address and port are fixed in this overload; callers that need another server use
     * the full overload.
     */
    public void login(String addr, String areaid, String phone, int oem, String token, final IResultAex2Callback<LoginResult, Integer> callback) {
        LogUtil.i(TAG, "login addr:" + addr + ",areaid:" + areaid + ",phone:" + phone + ",oem:" + oem);
        login(addr, areaid, "talk-server.example", 10080, phone, oem, token, callback);
    }

    public void login(final String addr, final String areaid, final String serverAddr, final int port, final String phone, final int oem, final String token, final IResultAex2Callback<LoginResult, Integer> callback) {
        LogUtil.i(TAG, "login serverAddr:" + serverAddr + ", port:" + port + ", addr:" + addr + ",areaid:" + areaid + ",phone:" + phone + ",oem:" + oem);

        CloudTalkOperator.getInstance().login(addr, areaid, serverAddr, port, phone, oem, token, new IResultAex2Callback<LoginResult, Integer>() {

            @Override
            public void success(LoginResult result) {
                // Login info is handed to the daemon before it starts, and only after a successful
                // login; on failure the daemon is left untouched.
                CloudTalkDeamon.getInstance().setLoginInfo(addr, areaid, serverAddr, port, phone, token);
                CloudTalkDeamon.getInstance().start();

                // The callback may be null; both outcomes are then dropped after the internal
                // handling.
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void fail(Integer error) {
                if (callback != null) {
                    callback.fail(error);
                }
            }
        });
    }

    public void logout() {
        LogUtil.i(TAG, "logout");
        CloudTalkDeamon.getInstance().stop();
        // Identity is set back to CALLED on every logout, so the next session starts from that
        // identity whatever the last one used.
        CloudTalk.Session.identity = IDENTITY.CALLED;
        // The timers are cancelled before the operator logs out, so no scheduled action runs
        // against a logged-out operator.
        GlobalTimer.getInstance().cancel();
        CloudTalkOperator.getInstance().logout();
    }

    private void processGlobalTimer(final ACTION action, final IProcess process) {
        // Each action has its own TimerFlags; an action without one is logged and nothing is
        // scheduled.
        final TimerFlags timerFlags = ActionTimerFlagsMapUtil.get(action);
        if (timerFlags == null) {
            LogUtil.e(TAG, "TimerFlags for action:" + action + " is NOT exist.");
            return;
        }
        // Clears the stop flag left by an earlier run, which would otherwise make the first tick
        // cancel the new run at once.
        ActionTimerFlagsMapUtil.setTimerFlagsStop(action, false);
        GlobalTimer.getInstance().schedule(action, new TimerTask() {

            @Override
            public void run() {
                LogUtil.i(TAG, "processGlobalTimer run action:" + action + ", TimerFlags info:" + timerFlags);
                // An external stop cancels the task and applies the action's target status, except
                // when that status is ANY, which leaves the local status unchanged.
                if (timerFlags.stop) {
                    LogUtil.i(TAG, "action:" + action + ", stoped, setLocalCallStatus:" + action.STATUS);
                    GlobalTimer.getInstance().cancel(action);
                    if (action.STATUS != CALL_STATUS.ANY) {
                        SessionUtil.setLocalCallStatus(action.STATUS);
                    }
                    return;
                }

                // For example, with MAX_TIMES 3, ticks one to three raise count to 3 and each
                // calls process. The fourth tick finds count at 3, marks the flags stopped,
                // cancels and reports the action as failed to the status listener, leaving the
                // local status unchanged.
                if (timerFlags.count >= timerFlags.MAX_TIMES) {
                    LogUtil.i(TAG, "action:" + action + ", max times.");
                    timerFlags.stop = true;
                    GlobalTimer.getInstance().cancel(action);
                    if (CloudTalk.onCloudTalkStatusChangedListener != null) {
                        CloudTalk.onCloudTalkStatusChangedListener.onLocalStatusChanged(action, false);
                    }
                    return;
                }

                // The count goes up before process runs, so every attempt counts toward the
                // maximum. On true the action is reported to the other terminal, the task is
                // cancelled and the status applied; on false the next tick retries. A null process
                // never succeeds and simply runs out its attempts.
                timerFlags.count++;
                if (process != null && process.process()) {
                    LogUtil.i(TAG, "process action:" + action + " true.");
                    CloudTalkOperator.getInstance().reportRequest(true, action, CloudTalk.Session.otherTernid);
                    GlobalTimer.getInstance().cancel(action);
                    if (action.STATUS != CALL_STATUS.ANY) {
                        SessionUtil.setLocalCallStatus(action.STATUS);
                    }
                }
            }
        }, 0L, timerFlags.INTERVAL);
    }

    public void forceCloseCamera() {
        LogUtil.i(TAG, "forceCloseCamera");
        CloudTalkOperator.getInstance().forceCloseCamera();
    }

    /**
     * One attempt at an action's step for processGlobalTimer: true ends the retries as a success,
     * and false leaves them to the next tick.
     */
    public interface IProcess {

        boolean process();
    }

}
