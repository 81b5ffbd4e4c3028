package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * cmd 38: a terminal reports an action (ACTION code) and its result (1 done, 0 failed) in a
 * session.
 */
public class ReportRequestModel extends ResponseBaseModel {
    private int status;
    private int action;
    private int sessid;
    private int ternid;

    public ReportRequestModel(int cmd, int status, int action, int sessid, int ternid) {
        this.cmd = cmd;
        this.status = status;
        this.action = action;
        this.sessid = sessid;
        this.ternid = ternid;
    }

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
        return "ReportRequestModel{cmd=" + cmd + ", status=" + status + ", action=" + action + ", sessid=" + sessid + ", ternid=" + ternid + "}";
    }
}
