package com.taldera.cloudtalksdk.newsdk.common;

/**
 * An incoming call as it waits in CloudTalk.Session.callParamses.
 */
public class CallInfo {

    public enum FROM_ENUM {
        FROM_IM
    }

    private String addr;
    private String areaid;
    private FROM_ENUM from;
    private String mcallname;
    private long updataTimeMs;
    private CALL_TYPE callType;
    private int sessid;
    private int zcternid;
    private String talkAcount;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public FROM_ENUM getFrom() {
        return from;
    }

    public void setFrom(FROM_ENUM from) {
        this.from = from;
    }

    public String getMcallname() {
        return mcallname;
    }

    public void setMcallname(String mcallname) {
        this.mcallname = mcallname;
    }

    /**
     * Wall-clock time (ms) of the push; 0 or less when unknown.
     */
    public long getUpdataTimeMs() {
        return updataTimeMs;
    }

    public void setUpdataTimeMs(long updataTimeMs) {
        this.updataTimeMs = updataTimeMs;
    }

    public CALL_TYPE getCallType() {
        return callType;
    }

    public void setCallType(CALL_TYPE callType) {
        this.callType = callType;
    }

    public int getSessid() {
        return sessid;
    }

    public void setSessid(int sessid) {
        this.sessid = sessid;
    }

    /**
     * Terminal id of the calling side.
     */
    public int getZcternid() {
        return zcternid;
    }

    public void setZcternid(int zcternid) {
        this.zcternid = zcternid;
    }

    public String getTalkAcount() {
        return talkAcount;
    }

    public void setTalkAcount(String talkAcount) {
        this.talkAcount = talkAcount;
    }

    @Override
    public String toString() {
        return "CallInfo{addr=" + addr + ", areaid=" + areaid + ", from=" + from + ", mcallname=" + mcallname
                + ", updataTimeMs=" + updataTimeMs + ", callType=" + callType + ", sessid=" + sessid
                + ", zcternid=" + zcternid + ", talkAcount=" + talkAcount + "}";
    }
}
