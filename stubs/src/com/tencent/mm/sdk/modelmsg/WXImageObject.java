/*
 * Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk.modelmsg), which is served
 * only under its new name com.tencent.mm.opensdk: an image given by its local file path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject
{
	public String imagePath;

	public void setImagePath(String path)
	{
		imagePath = path;
	}

	@Override
	public com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject toOpenSdk()
	{
		com.tencent.mm.opensdk.modelmsg.WXImageObject image = new com.tencent.mm.opensdk.modelmsg.WXImageObject();
		image.setImagePath(imagePath);
		return image;
	}
}
