/*
 * Stages of a connection attempt, reported to ICallbackNetConn listeners.
 */
package net.ralvolio.mobileimsdk.android.tcp;

public enum ConnStep
{
    BroadcastLocal,
    ConnectingLocal, ConnectingInnerIP, ConnectingCloud, LoginingCloud, LoginedCloud, GetAppliCloud
}
