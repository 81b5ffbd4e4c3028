/*
 * Accepts Intents of unknown push action; handle has an empty body, so they are ignored.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;

import com.taldera.m.viper.jpush.handler.IJpushActionHandler;

/**
 * 未知类型消息
 * 
 */
public class ActionUnKnowHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
	}

}
