package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * Every cloud-talk message is JSON with a "cmd": 36 ACTIVATE, 37 PULL, 38 INFORMATION,
 * 40 AUTHORITY.
 */
public class ResponseBaseModel {
    protected int cmd;

    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=" + cmd + "}";
    }
}
