package com.taldera.cloudtalksdk.newsdk.common;

public enum CALL_TYPE {
    VIDEO_CALL
}
