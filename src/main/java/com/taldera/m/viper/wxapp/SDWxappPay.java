package com.taldera.m.viper.wxapp;

import com.taldera.o2o.app.ViperApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds the app's WeChat API object, registered once with the app id.
 */
public class SDWxappPay {

	/** WeChat open-platform app id of this app (to be filled in for a release build). */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private static SDWxappPay sInstance;

	private IWXAPI mApi;

	private SDWxappPay() {
	}

	public static synchronized SDWxappPay getInstance() {
		if (sInstance == null) {
			sInstance = new SDWxappPay();
		}
		return sInstance;
	}

	public synchronized IWXAPI getWXAPI() {
		if (mApi == null) {
			mApi = WXAPIFactory.createWXAPI(ViperApplication.getInstance(), WX_APP_ID);
			mApi.registerApp(WX_APP_ID);
		}
		return mApi;
	}
}
