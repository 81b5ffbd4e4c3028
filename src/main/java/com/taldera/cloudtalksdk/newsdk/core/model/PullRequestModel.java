package com.taldera.cloudtalksdk.newsdk.core.model;

import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;

/**
 * cmd 37: this terminal's state in a session (CALL_STATUS code), asking for the session's state.
 */
public class PullRequestModel {
    private int cmd;
    private int sessid;
    private int status;

    public PullRequestModel(int cmd, int sessid, CALL_STATUS status) {
        this.cmd = cmd;
        this.sessid = sessid;
        this.status = status.CODE;
    }
}
