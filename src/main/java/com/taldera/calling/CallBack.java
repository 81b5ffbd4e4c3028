package com.taldera.calling;

/**
 * Result of a cloud-talk request.
 */
public interface CallBack<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
