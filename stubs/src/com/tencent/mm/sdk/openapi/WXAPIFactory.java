/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which is served
 * only under its new name com.tencent.mm.opensdk: makes an IWXAPI over the served
 * com.tencent.mm.opensdk.openapi.WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory
{
	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
	{
		final com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory
				.createWXAPI(context, appId, checkSignature);
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String id)
			{
				return api.registerApp(id);
			}

			@Override
			public boolean isWXAppInstalled()
			{
				return api.isWXAppInstalled();
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req)
			{
				return req != null && api.sendReq(req.toOpenSdk());
			}
		};
	}
}
