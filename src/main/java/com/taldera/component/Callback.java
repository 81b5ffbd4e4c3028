package com.taldera.component;

/**
 * Result of a push-service request.
 */
public interface Callback {
    void onSuccess(String msg);

    void onFailed(String code, String errorMsg);
}
