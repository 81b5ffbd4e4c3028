package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Side of this terminal in the session: HOST places the call, CALLED receives it.
 */
public enum IDENTITY {
    HOST,
    CALLED
}
