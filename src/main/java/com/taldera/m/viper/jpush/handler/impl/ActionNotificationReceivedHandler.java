/*
 * Accepts notification-received Intents; handle has an empty body, so nothing happens with them.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;

import com.taldera.m.viper.jpush.handler.IJpushActionHandler;

/**
 * 接收推送消息
 * 
 */
public class ActionNotificationReceivedHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
	}

}
