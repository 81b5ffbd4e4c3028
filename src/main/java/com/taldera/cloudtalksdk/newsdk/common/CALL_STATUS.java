package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Call state of a terminal or of a session. CODE is the value on the wire. The declaration order
 * matters: the states from ONLINE to BUSY are those a fresh login leaves as they are.
 */
public enum CALL_STATUS {
    ANY(-1),
    OFFLINE(0),
    ONLINE(1),
    INCALL(2),
    BUSY(3),
    ENDCALL(4);

    public final int CODE;

    CALL_STATUS(int code) {
        this.CODE = code;
    }

    /**
     * @return the state with this wire code, ANY for an unknown code
     */
    public static CALL_STATUS valueOf(int code) {
        for (CALL_STATUS s : values()) {
            if (s.CODE == code) {
                return s;
            }
        }
        return ANY;
    }
}
