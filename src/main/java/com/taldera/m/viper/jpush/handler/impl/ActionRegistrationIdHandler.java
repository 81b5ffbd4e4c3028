/*
 * Accepts registration-id Intents; handle has an empty body, so the id is not read here.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;

import com.taldera.m.viper.jpush.handler.IJpushActionHandler;

/**
 * 注册registerId
 * 
 */
public class ActionRegistrationIdHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
	}

}
