package com.taldera.cloudtalksdk.newsdk.common;

public interface OnCloudTalkStatusChangedListener {
    void onLocalStatusChanged(ACTION action, boolean status);

    void onOtherStatusChanged(ACTION action, boolean status);

    void onCloudTalkStatusChanged(GLOBAL_STATUS globalStatus);

    void onCallStatusChanged(CALL_STATUS callStatus);
}
