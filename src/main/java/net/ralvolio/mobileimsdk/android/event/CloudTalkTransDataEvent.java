package net.ralvolio.mobileimsdk.android.event;

/**
 * Cloud-talk signalling messages (packet types CmdNew and Push): JSON with a "cmd" field.
 */
public interface CloudTalkTransDataEvent
{
	/**
	 * @param sessionKey the fingerprint of the packet
	 * @param fromId the sender's id, 0 for the server
	 * @param dataContent the packet's dataContent text
	 */
	void onReceive(String sessionKey, int fromId, String dataContent);
}
