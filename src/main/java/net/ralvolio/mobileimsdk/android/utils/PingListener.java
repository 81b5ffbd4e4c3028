/*
 * Callback told whether a ping got a response.
 */
package net.ralvolio.mobileimsdk.android.utils;

public interface PingListener {
    void pingResult(boolean isResponsed);
}
