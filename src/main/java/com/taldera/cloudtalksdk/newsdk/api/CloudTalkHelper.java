/*
 * Read-mostly facade over call state for SDK users. The local, other and session statuses, the
 * identity, the session id and the received-message flag are read live from the static fields of
 * CloudTalk.Session. The two delays and the newest local and other actions with their results are
 * held in this lazily created singleton and change only through the setters or reset. Before the
 * first reset or set, both action fields are null rather than UNKNOWN_SIGN, because they are never
 * initialized elsewhere.
 */
package com.taldera.cloudtalksdk.newsdk.api;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;

public class CloudTalkHelper {

    private static CloudTalkHelper instance;

    private long localDelayMs;
    private long otherDelayMs;

    private ACTION newLocalAction;
    private ACTION newOtherAction;
    private boolean newLocalActionResult;
    private boolean newOtherActionResult;

    public static CloudTalkHelper getInstance() {
        if (instance == null) {
            instance = new CloudTalkHelper();
        }
        return instance;
    }

    /**
     * Puts only the fields held here back to zero, UNKNOWN_SIGN and false; the CloudTalk.Session
     * values read by the other getters are left as they are.
     */
    public void reset() {
        this.localDelayMs = 0L;
        this.otherDelayMs = 0L;
        this.newLocalAction = ACTION.UNKNOWN_SIGN;
        this.newOtherAction = ACTION.UNKNOWN_SIGN;
        this.newLocalActionResult = false;
        this.newOtherActionResult = false;
    }
    /**
     * local delay in milliseconds
     */
    public long getLocalDelayMs() {
        return localDelayMs;
    }

    public void setLocalDelayMs(long localDelayMs) {
        this.localDelayMs = localDelayMs;
    }

    /**
     * other delay in milliseconds
     */
    public long getOtherDelayMs() {
        return otherDelayMs;
    }

    public void setOtherDelayMs(long otherDelayMs) {
        this.otherDelayMs = otherDelayMs;
    }

    /**
     * Each status getter returns the current Session field at the moment of the call, so repeated
     * calls can differ as the SDK updates the session.
     */
    public CALL_STATUS getLocalStatus() {
        return CloudTalk.Session.localCallStatus;
    }

    public CALL_STATUS getOtherStatus() {
        return CloudTalk.Session.otherCallStatus;
    }

    public CALL_STATUS getSessionStatus() {
        return CloudTalk.Session.callStatus;
    }

    public ACTION getNewLocalAction() {
        return newLocalAction;
    }

    public void setNewLocalAction(ACTION newLocalAction) {
        this.newLocalAction = newLocalAction;
    }

    public ACTION getNewOtherAction() {
        return newOtherAction;
    }

    public void setNewOtherAction(ACTION newOtherAction) {
        this.newOtherAction = newOtherAction;
    }

    public boolean isNewLocalActionResult() {
        return newLocalActionResult;
    }

    public void setNewLocalActionResult(boolean newLocalActionResult) {
        this.newLocalActionResult = newLocalActionResult;
    }

    public boolean isNewOtherActionResult() {
        return newOtherActionResult;
    }

    public void setNewOtherActionResult(boolean newOtherActionResult) {
        this.newOtherActionResult = newOtherActionResult;
    }

    public boolean isReceivedTalkMessage() {
        return CloudTalk.Session.receivedTalkMessage;
    }

    /**
     * Returns the raw sessid with no validity check; callers such as CloudTalkUtil test it with
     * SessionUtil.isSessionIdValid first.
     */
    public int getSessionId() {
        return CloudTalk.Session.sessid;
    }

    public IDENTITY getIdentity() {
        return CloudTalk.Session.identity;
    }

}
