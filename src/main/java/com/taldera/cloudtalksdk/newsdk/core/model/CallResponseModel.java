package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * cmd 36 answer to the calling side: the session id and the state of the call.
 */
public class CallResponseModel extends ResponseBaseModel {
    private int sessid;
    private int status;

    public int getSessid() {
        return sessid;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CallResponseModel{cmd=" + cmd + ", sessid=" + sessid + ", status=" + status + "}";
    }
}
