/*
 * Accepts received custom-message Intents; handle has an empty body, so nothing happens.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;

import com.taldera.m.viper.jpush.handler.IJpushActionHandler;

/**
 * 应用处理消息
 * 
 */
public class ActionMessageReceivedHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
	}

}
