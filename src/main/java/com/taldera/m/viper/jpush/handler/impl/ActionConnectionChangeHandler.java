/*
 * Accepts connection-change Intents; handle has an empty body, so nothing is done with them.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;

import com.taldera.m.viper.jpush.handler.IJpushActionHandler;

/**
 * 网络状态改变触发
 * 
 */
public class ActionConnectionChangeHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
	}

}
