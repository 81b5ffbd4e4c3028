package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * cmd 40 answer; status 1 allows, any other status refuses.
 */
public class AuthResponseModel extends ResponseBaseModel {
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "AuthResponseModel{cmd=" + cmd + ", status=" + status + "}";
    }
}
