package com.taldera.m.viper.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldera.m.viper.jpush.handler.impl.ActionConnectionChangeHandler;
import com.taldera.m.viper.jpush.handler.impl.ActionMessageReceivedHandler;
import com.taldera.m.viper.jpush.handler.impl.ActionNotificationOpenedHandler;
import com.taldera.m.viper.jpush.handler.impl.ActionNotificationReceivedHandler;
import com.taldera.m.viper.jpush.handler.impl.ActionRegistrationIdHandler;
import com.taldera.m.viper.jpush.handler.impl.ActionRichpushCallbackHandler;
import com.taldera.m.viper.jpush.handler.impl.ActionUnKnowHandler;
import com.taldera.m.viper.jpush.observer.IJpushObserver;

/**
 * Receives the push service's broadcasts and hands each one, by its action, to the handler of
 * that action type.
 */
public class JpushReceiver extends BroadcastReceiver implements IJpushObserver {
	private static final String TAG = "JpushReceiver";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent == null ? null : intent.getAction();
		Log.i(TAG, "onReceive " + action);
		if (ACTION_REGISTRATION_ID.equals(action)) {
			onActionRegistrationId(intent);
		} else if (ACTION_MESSAGE_RECEIVED.equals(action)) {
			onActionMessageReceived(intent);
		} else if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			onActionNotificationReceived(intent);
		} else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			onActionNotificationOpened(intent);
		} else if (ACTION_RICHPUSH_CALLBACK.equals(action)) {
			onActionRichpushCallback(intent);
		} else if (ACTION_CONNECTION_CHANGE.equals(action)) {
			onActionConnectionChange(intent);
		} else if (intent != null) {
			onActionUnKnow(intent);
		}
	}

	@Override
	public void onActionConnectionChange(Intent intent) {
		new ActionConnectionChangeHandler().handle(intent);
	}

	@Override
	public void onActionNotificationOpened(Intent intent) {
		new ActionNotificationOpenedHandler().handle(intent);
	}

	@Override
	public void onActionNotificationReceived(Intent intent) {
		new ActionNotificationReceivedHandler().handle(intent);
	}

	@Override
	public void onActionRegistrationId(Intent intent) {
		new ActionRegistrationIdHandler().handle(intent);
	}

	@Override
	public void onActionRichpushCallback(Intent intent) {
		new ActionRichpushCallbackHandler().handle(intent);
	}

	@Override
	public void onActionMessageReceived(Intent intent) {
		new ActionMessageReceivedHandler().handle(intent);
	}

	@Override
	public void onActionUnKnow(Intent intent) {
		new ActionUnKnowHandler().handle(intent);
	}
}
