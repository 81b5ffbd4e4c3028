/*
 * Callbacks for each push action, one per handler type, each receiving that action's Intent.
 */
package com.taldera.m.viper.jpush.observer;

import android.content.Intent;

public interface IJpushObserver {

	void onActionConnectionChange(Intent intent);

	void onActionNotificationOpened(Intent intent);

	void onActionNotificationReceived(Intent intent);

	void onActionRegistrationId(Intent intent);

	void onActionRichpushCallback(Intent intent);

	void onActionMessageReceived(Intent intent);
	
	void onActionUnKnow(Intent intent);
}
