/*
 * ImageView with a start/stop pair around a RotateAnimation. The running flag stops start from
 * stacking a second animation, and isRunning reports that flag.
 */
package com.norveren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that spins about its centre while started, e.g. the rerouting icon of the turn
 * guidance panel.
 */
public class MProgressView extends ImageView {

	private RotateAnimation rotateAnimation;
	private boolean running;

	public MProgressView(Context context) {
		super(context);
	}

	public MProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts one full turn a second, repeated until stop. A second start while running changes
	 * nothing.
	 */
	public void start() {
		if (running) {
			return;
		}
		running = true;
		// The pivot is at 0.5 of the view's own width and height, so the image turns about its
		// centre.
		rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// A linear interpolator keeps the speed steady across repeats instead of easing in and out
		// on every turn.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		startAnimation(rotateAnimation);
	}

	public void stop() {
		// Calling stop without a prior start only resets the flag and the field.
		running = false;
		clearAnimation();
		rotateAnimation = null;
	}

	public boolean isRunning() {
		return running;
	}
}
