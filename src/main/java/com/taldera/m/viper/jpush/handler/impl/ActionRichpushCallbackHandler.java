/*
 * Accepts rich-push callback Intents; handle has an empty body, so nothing happens.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;

import com.taldera.m.viper.jpush.handler.IJpushActionHandler;

/**
 * 接收富媒体消息
 * 
 */
public class ActionRichpushCallbackHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
	}

}
