package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Actions a terminal reports (cmd 38). CODE is the value on the wire, STATUS the local call state
 * the action leads to (ANY: unchanged).
 */
public enum ACTION {
    UNKNOWN_SIGN(-1, CALL_STATUS.ANY),
    LOGIN_SIGN(1, CALL_STATUS.ONLINE),
    LOGOUT_SIGN(2, CALL_STATUS.OFFLINE),
    ACTIVATE_SIGN(3, CALL_STATUS.ANY),
    CONNECT_SIGN(4, CALL_STATUS.INCALL);

    public final int CODE;
    public final CALL_STATUS STATUS;

    ACTION(int code, CALL_STATUS status) {
        this.CODE = code;
        this.STATUS = status;
    }

    /**
     * @return the action with this wire code, UNKNOWN_SIGN for an unknown code
     */
    public static ACTION valueOf(int code) {
        for (ACTION a : values()) {
            if (a.CODE == code) {
                return a;
            }
        }
        return UNKNOWN_SIGN;
    }
}
