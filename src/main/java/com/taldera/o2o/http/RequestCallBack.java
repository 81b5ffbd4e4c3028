/*
 * Base for request listeners: only onSuccess must be written, the other stages default to doing
 * nothing.
 */
package com.taldera.o2o.http;

public abstract class RequestCallBack<T> {

    public void onStart() {}

    public void onLoading(long total, long current, boolean isUploading) {}

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public void onFailure(Exception error, String msg) {}

    public void onFinish() {}
}
