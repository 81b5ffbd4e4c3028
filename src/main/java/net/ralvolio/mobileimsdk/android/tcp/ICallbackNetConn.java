/*
 * Receives connection-stage events; TCPConn reports link losses and reconnects here.
 */
package net.ralvolio.mobileimsdk.android.tcp;

public interface ICallbackNetConn
{
    void connSucceed(ConnStep step, String dstAddr, boolean connted, boolean isThis, boolean isDone);
    void startConnStep(ConnStep step);
}
