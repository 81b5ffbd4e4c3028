package com.taldera.m.viper.Util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One turn of the unlock button around its vertical axis (a coin flip), pivoting at
 * (centerX, centerY). The callers restart it from onAnimationEnd while the unlock runs.
 */
public class UnlockAnimation extends Animation {

	private static final long DURATION = 800;

	private final float mCenterX;
	private final float mCenterY;
	private final boolean mClockwise;
	private Camera mCamera;

	/**
	 * @param clockwise true turns left-to-right, false the other way
	 */
	public UnlockAnimation(float centerX, float centerY, boolean clockwise) {
		mCenterX = centerX;
		mCenterY = centerY;
		mClockwise = clockwise;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = 360f * interpolatedTime * (mClockwise ? 1 : -1);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
