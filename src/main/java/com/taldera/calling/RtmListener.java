package com.taldera.calling;

/**
 * Messages and link states of the talk IM (TalkHelper.imLogin).
 */
public interface RtmListener {
    void onMessageReceived(String msg, String peerId);

    void onConnectionStateChanged(int state);
}
