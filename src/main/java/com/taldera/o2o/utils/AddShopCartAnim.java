package com.taldera.o2o.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * "Flying" badge shown when goods are added to the cart: a small round badge with the added
 * count moves from the add button to the cart icon, then disappears.
 */
public class AddShopCartAnim {

	private static final long DURATION = 600;

	private final Activity mActivity;

	public AddShopCartAnim(Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param text  what the badge shows (e.g. "1")
	 * @param start window position of the start (add button)
	 * @param end   window position of the target (cart icon)
	 */
	public void startShopCartAnim(String text, int[] start, int[] end) {
		if (mActivity == null || mActivity.isFinishing() || start == null || end == null || start.length < 2
				|| end.length < 2) {
			return;
		}
		final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		final FrameLayout layer = new FrameLayout(mActivity);
		layer.setClickable(false);
		decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				mActivity.getResources().getDisplayMetrics());
		TextView badge = new TextView(mActivity);
		badge.setText(text);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		badge.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.RED);
		badge.setBackgroundDrawable(circle);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		lp.leftMargin = start[0];
		lp.topMargin = start[1];
		layer.addView(badge, lp);

		// x moves evenly while y accelerates, which gives a throw-like curve
		TranslateAnimation moveX = new TranslateAnimation(0, end[0] - start[0], 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		moveX.setDuration(DURATION);
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
		moveY.setInterpolator(new AccelerateInterpolator());
		moveY.setDuration(DURATION);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(moveX);
		set.addAnimation(moveY);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// removing views inside the end callback is deferred to the next frame
				decor.post(new Runnable() {
					@Override
					public void run() {
						decor.removeView(layer);
					}
				});
			}
		});
		badge.setVisibility(View.VISIBLE);
		badge.startAnimation(set);
	}
}
