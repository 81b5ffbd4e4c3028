package com.taldera.cloudtalksdk.newsdk.config;

public class SdkConfig {
    /**
     * IM user id of the cloud-talk server.
     */
    public static final int SERVER_IM_ID = 0;
}
