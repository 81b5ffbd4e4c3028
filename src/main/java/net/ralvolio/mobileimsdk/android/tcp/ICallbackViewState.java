/*
 * Listener for CmdBase commands carrying scene lists, device lists, online status and power state.
 */
package net.ralvolio.mobileimsdk.android.tcp;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;

public interface ICallbackViewState {
    void onRcvSceneList(CmdBase shellCmd);
    void onRcvDeviceList(CmdBase shellCmd);
    void onRcvOnline(CmdBase shellCmd);
    void onRcvPower(CmdBase shellCmd);
}
