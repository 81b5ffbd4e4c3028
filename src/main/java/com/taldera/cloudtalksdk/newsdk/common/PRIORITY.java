package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Weight of a GLOBAL_STATUS. ASSERT ends the session in progress.
 */
public enum PRIORITY {
    INFO,
    WARN,
    ASSERT
}
