package com.taldera.cloudtalksdk.newsdk.utils;

import android.content.Context;

import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;

import net.ralvolio.mobileimsdk.android.core2.LocalUDPDataSender;

/**
 * Checks on session and terminal ids and call states, and the sending of cloud-talk messages.
 */
public class SessionUtil {
    private static final String TAG = SessionUtil.class.getSimpleName();

    public static boolean isSessionIdValid(int sessid) {
        return sessid > 0;
    }

    /**
     * A pushed session is new when its id is valid and it has not ended here already.
     */
    public static boolean isNewSessionIdValid(int sessid) {
        return isSessionIdValid(sessid) && !CloudTalk.sessionIdBlackList.contains(sessid);
    }

    /**
     * Terminal ids are IM user ids; 0 is the server.
     */
    public static boolean isTerminalIdValid(int ternid) {
        return ternid >= 0;
    }

    public static boolean isEndCallStatus(CALL_STATUS status) {
        return status == CALL_STATUS.ENDCALL || status == CALL_STATUS.BUSY;
    }

    public static boolean isInCallStatus(CALL_STATUS status) {
        return status == CALL_STATUS.INCALL;
    }

    public static void setLocalCallStatus(CALL_STATUS status) {
        if (CloudTalk.Session.localCallStatus != status) {
            LogUtil.i(TAG, "localCallStatus " + CloudTalk.Session.localCallStatus + " -> " + status);
            CloudTalk.Session.localCallStatus = status;
        }
    }

    /**
     * Sends a cloud-talk message to an IM user (0: the server), with acknowledgement and resend.
     */
    public static void sendCallbackMessage(Context context, String json, int friendId) {
        sendCallbackMessage(context, json, friendId, true);
    }

    public static void sendCallbackMessage(Context context, String json, int friendId, boolean isGuarantee) {
        LogUtil.i(TAG, "send to " + friendId + ":" + json);
        new LocalUDPDataSender.SendCallBackDataAsync(context, json, friendId, isGuarantee) {
            @Override
            protected void onPostExecute(Integer code) {
                if (code != 0) {
                    LogUtil.w(TAG, "send failed, code:" + code);
                }
            }
        }.execute();
    }
}
