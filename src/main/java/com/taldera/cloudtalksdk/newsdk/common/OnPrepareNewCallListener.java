package com.taldera.cloudtalksdk.newsdk.common;

public interface OnPrepareNewCallListener {
    void onPrepareNewCall(CallInfo callInfo);
}
