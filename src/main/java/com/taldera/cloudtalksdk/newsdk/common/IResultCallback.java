package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Result of an open-lock request made through the talk client.
 */
public interface IResultCallback {
}
