package net.ralvolio.mobileimsdk.android.event;

/**
 * Link events of the IM client: the result of a sign-in and the loss of the link to the server.
 */
public interface ChatBaseEvent
{
	/**
	 * @param dwUserId the id the server gave this client, -1 when the sign-in failed
	 * @param dwErrorCode 0 when signed in, otherwise the server's or the client's error code
	 */
	void onLoginMessage(int dwUserId, int dwErrorCode);

	void onLinkCloseMessage(int dwErrorCode);
}
