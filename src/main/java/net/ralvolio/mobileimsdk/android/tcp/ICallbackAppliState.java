/*
 * Listener that receives a CmdBase command carrying application state.
 */
package net.ralvolio.mobileimsdk.android.tcp;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;

public interface ICallbackAppliState
{
    void onRcvAppliState(CmdBase shellCmd);
}
