/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which is served only
 * under its new name com.tencent.mm.opensdk: the calls the app makes; WXAPIFactory makes one that
 * hands each call to the served com.tencent.mm.opensdk.openapi.IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI
{
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
