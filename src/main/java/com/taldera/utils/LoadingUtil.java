/*
 * Starts a loading animation loaded from a resource on an ImageView at a constant rate, and clears
 * it again on request.
 */
package com.taldera.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.taldera.m.viper.R;

public class LoadingUtil {
    private ImageView imageView;
    public void startRotate(Context context, ImageView view) {
        this.imageView=view;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_main_loading);
        // A linear interpolator keeps the animation's rate constant instead of easing in and out.
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * Clears any animation on the view it is given, so this need not be the view passed to
     * startRotate; a null view is ignored.
     */
    public void stopRotate(ImageView view) {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
