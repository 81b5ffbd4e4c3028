// Stand-in for the EZVIZ SDK bean com.videogo.openapi.bean.EZAccessToken (the EZVIZ open SDK is not served by any registry):
// the access token handed to EZOpenSDK.setAccessToken, with its expiry (0 when not known).
package com.videogo.openapi.bean;

public class EZAccessToken {

	private final String accessToken;
	private final long expire;

	public EZAccessToken(String accessToken, long expire) {
		this.accessToken = accessToken;
		this.expire = expire;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpire() {
		return expire;
	}
}
