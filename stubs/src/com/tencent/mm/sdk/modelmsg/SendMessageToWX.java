/*
 * Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg), which is served
 * only under its new name com.tencent.mm.opensdk: the request to share a message into a chat;
 * toOpenSdk() turns it into the served request.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX
{
	public static class Req
	{
		/** Share into a chat the user picks. */
		public static final int WXSceneSession = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession;

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		public com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req toOpenSdk()
		{
			com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
			req.transaction = transaction;
			req.message = message == null ? null : message.toOpenSdk();
			req.scene = scene;
			return req;
		}
	}
}
