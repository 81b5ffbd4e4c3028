package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Events of the cloud-talk service as a whole. NS_ are normal events, ES_ errors.
 */
public enum GLOBAL_STATUS {
    NS_NETWORK_CONNECTION_NORMAL("网络连接正常", PRIORITY.INFO),
    NS_CALLED_NO_ANSWER("被叫未应答", PRIORITY.ASSERT),
    NS_CALL_TIMEOUT("通话超时", PRIORITY.ASSERT),
    NS_END_CALL("通话结束", PRIORITY.ASSERT),
    ES_LOCAL_NONE_NETWORK("本地无网络", PRIORITY.WARN),
    ES_NETWORK_DISCONNECTED("网络连接断开", PRIORITY.ASSERT),
    ES_QUERY_FAIL("查询会话状态失败", PRIORITY.WARN),
    ES_SESSION_ID_INVALID("会话ID无效", PRIORITY.WARN);

    public final String MESSAGE;
    public final PRIORITY PRI;

    GLOBAL_STATUS(String message, PRIORITY pri) {
        this.MESSAGE = message;
        this.PRI = pri;
    }
}
