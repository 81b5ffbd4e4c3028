package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * cmd 36 pushed to the called side: a door station or another terminal calls.
 */
public class CallRequestPushModel extends ResponseBaseModel {
    private String areaid;
    private String addr;
    private String mcallname;
    private int sessid;
    private long timestamp;
    private int zcternid;
    private String hxacount;

    public String getAreaid() {
        return areaid;
    }

    public String getAddr() {
        return addr;
    }

    public String getMcallname() {
        return mcallname;
    }

    public int getSessid() {
        return sessid;
    }

    /**
     * Wall-clock time (ms) the call was pushed.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Terminal id of the calling side.
     */
    public int getZcternid() {
        return zcternid;
    }

    /**
     * Talk (media) account of the calling side.
     */
    public String getHxacount() {
        return hxacount;
    }

    @Override
    public String toString() {
        return "CallRequestPushModel{cmd=" + cmd + ", areaid=" + areaid + ", addr=" + addr + ", mcallname=" + mcallname
                + ", sessid=" + sessid + ", timestamp=" + timestamp + ", zcternid=" + zcternid + ", hxacount=" + hxacount + "}";
    }
}
