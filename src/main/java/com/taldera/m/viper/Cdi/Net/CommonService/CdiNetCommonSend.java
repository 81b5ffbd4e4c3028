/*
 * Holds send-state codes 0 to 3 (free, sending, received OK, received error) and two static
 * online-sync flags.
 */
package com.taldera.m.viper.Cdi.Net.CommonService;

public class CdiNetCommonSend {
	public static int SendSyncState_Free = 0;
	public static int SendSyncState_Sending = 1;
	public static int SendSyncState_RecvOk = 2;
	public static int SendSyncState_RecvErr = 3;

	public static boolean isTmOnlineSync = false;
	public static boolean isTmNameServerOnlineSync = false;
}
