package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Listener for open-lock requests from the other side of a call.
 */
public interface OpenLockEventListener {
}
