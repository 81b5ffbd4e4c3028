package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * cmd 38 answer from the server to a report of this terminal.
 */
public class ReportResponseModel extends ResponseBaseModel {
    private int status;
    private int action;
    private int sessid;

    public int getStatus() {
        return status;
    }

    public int getAction() {
        return action;
    }

    public int getSessid() {
        return sessid;
    }

    @Override
    public String toString() {
        return "ReportResponseModel{cmd=" + cmd + ", status=" + status + ", action=" + action + ", sessid=" + sessid + "}";
    }
}
