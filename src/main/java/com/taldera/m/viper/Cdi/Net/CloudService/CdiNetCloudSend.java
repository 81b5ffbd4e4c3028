/*
 * Holds shared constants for cloud sending: the send-state codes and the send port, which equals
 * the listener's port.
 */
package com.taldera.m.viper.Cdi.Net.CloudService;

public class CdiNetCloudSend {
    public static final int CHANGE_TIME = 20;
    public static String Tag = "CdiNetCloudSend :";

    public static int SendSyncState_Free = 0;
    public static int SendSyncState_Sending = 1;
    public static int SendSyncState_RecvOk = 2;
    public static int SendSyncState_RecvErr = 3;

    public static int PropertyPort = 11050;

    /**
     * 获得手机发信接口
     */
    public static int getSendPort() {
        return PropertyPort;
    }
}
