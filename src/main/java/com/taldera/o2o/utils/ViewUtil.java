package com.taldera.o2o.utils;

import android.app.Activity;

/**
 * View and window helpers.
 */
public class ViewUtil {

	/** Sets the orientation of activity (ActivityInfo.SCREEN_ORIENTATION_*) when it differs. */
	public static void setRequestedOrientation(Activity activity, int orientation) {
		if (activity == null) {
			return;
		}
		if (activity.getRequestedOrientation() != orientation) {
			activity.setRequestedOrientation(orientation);
		}
	}
}
