/*
 * Listener with a single no-argument hook, onRefresh, for refresh requests.
 */
package net.ralvolio.mobileimsdk.android.tcp;

public interface ICallbackReload {
    void onRefresh();
}
