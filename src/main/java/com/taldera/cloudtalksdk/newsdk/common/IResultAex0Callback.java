package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Success carries a value, failure none.
 */
public interface IResultAex0Callback<T> {
    void success(T value);

    void fail();
}
