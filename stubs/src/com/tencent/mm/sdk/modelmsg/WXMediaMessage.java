/*
 * Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which is served
 * only under its new name com.tencent.mm.opensdk: the message the app fills (media object and
 * thumbnail); toOpenSdk() turns it into the served class.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage
{
	/** The content of a message (an image here). */
	public interface IMediaObject
	{
		com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject toOpenSdk();
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;

	public com.tencent.mm.opensdk.modelmsg.WXMediaMessage toOpenSdk()
	{
		com.tencent.mm.opensdk.modelmsg.WXMediaMessage message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage();
		message.mediaObject = mediaObject == null ? null : mediaObject.toOpenSdk();
		message.thumbData = thumbData;
		return message;
	}
}
