package net.ralvolio.mobileimsdk.android.event;

/**
 * Data messages (packet types CommData and Cmd) from the server or from another client, and the
 * server's error answers.
 */
public interface ChatTransDataEvent
{
	/**
	 * @param sessionKey the fingerprint of the packet
	 * @param userId the sender's id, 0 for the server
	 * @param dataContent the packet's dataContent text
	 */
	void onTransBuffer(String sessionKey, int userId, String dataContent);

	void onErrorResponse(int errorCode, String errorMsg);
}
