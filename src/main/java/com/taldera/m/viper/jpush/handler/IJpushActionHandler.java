/*
 * Reacts to one push action delivered as an Intent.
 */
package com.taldera.m.viper.jpush.handler;

import android.content.Intent;

public interface IJpushActionHandler {
	
	void handle(Intent intent);
	
}
