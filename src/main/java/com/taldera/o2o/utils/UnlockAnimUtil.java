package com.taldera.o2o.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The spinning unlock button shown while an unlock is in progress. One button spins at a time.
 */
public class UnlockAnimUtil {

	private static View sView;
	private static boolean sLoading;

	/** Starts spinning view (and stops a button that was spinning before). */
	public static void startAnima(View view) {
		if (view == null) {
			return;
		}
		if (sView != null && sView != view) {
			sView.clearAnimation();
		}
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotate);
		sView = view;
		sLoading = true;
	}

	public static void stopAnima() {
		if (sView != null) {
			sView.clearAnimation();
			sView = null;
		}
		sLoading = false;
	}

	/** True between startAnima and stopAnima. */
	public static boolean isLoading() {
		return sLoading;
	}
}
