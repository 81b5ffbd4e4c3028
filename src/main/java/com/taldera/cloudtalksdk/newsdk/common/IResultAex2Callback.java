package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Success and failure each carry a value.
 */
public interface IResultAex2Callback<T, E> {
    void success(T value);

    void fail(E value);
}
