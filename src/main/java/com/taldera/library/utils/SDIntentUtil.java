package com.taldera.library.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Ready-made intents.
 */
public class SDIntentUtil
{
	/**
	 * Opens the dialer with the number filled in; the user starts the call.
	 */
	public static Intent getIntentCallPhone(String phoneNumber)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
