package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Success carries nothing, failure a value.
 */
public interface IResultAex1Callback<E> {
    void success();

    void fail(E value);
}
