package com.taldera.cloudtalksdk.newsdk.common;

public interface IResultExCallback {
    void success();

    void progress(int progress);

    void fail();
}
