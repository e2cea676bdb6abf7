/*
 * Builds, for each animation frame, a matrix that turns the view about its vertical axis while
 * pushing it along the z axis by a share of depthZ. The turn angle moves linearly from the start
 * degrees to the end degrees. The constructor only stores the parameters. initialize, which the
 * animation framework calls before any frame, converts the fractional pivot to pixels and creates
 * the Camera. applyTransformation then uses that Camera on every frame, shifting the result so the
 * turning axis sits at the centre plus the pivot offset.
 */
package com.norveren.app.edog;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY) from one angle to another, in
 * 3D. At 180 degrees the view shows mirrored left to right, as a head-up display needs. depthZ
 * pushes the view back while it turns: fully at the end when reverse is set, at the start
 * otherwise.
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;
	/** The axis's place as a part of the view's size (0.5f: its middle), added to the centre. */
	private float mPivotX, mPivotY;
	private float mOffsetX, mOffsetY;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	/** The same turn about an axis at (pivotX, pivotY) of the view's size; reverse is 0 for false. */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, int reverse, float pivotX, float pivotY) {
		this(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse != 0);
		mPivotX = pivotX;
		mPivotY = pivotY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// With the six-argument constructor mPivotX and mPivotY stay 0, so both offsets are 0 and
		// the axis runs through (centerX, centerY) alone. For a 200 px wide view with pivot 0.5,
		// the offset is 100.
		mOffsetX = mPivotX * width;
		mOffsetY = mPivotY * height;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// A linear blend of the two angles: from 0 to 180 at interpolatedTime 0.25 gives 45
		// degrees.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();

		// save and restore around the translate and rotate keep the Camera's state from building
		// up from one frame to the next.
		mCamera.save();
		if (mReverse) {
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// The Camera projects about the origin. preTranslate moves the axis point to the origin
		// before the turn, and postTranslate moves it back afterwards, so the view turns in place
		// rather than about its top-left corner.
		matrix.preTranslate(-mCenterX - mOffsetX, -mCenterY - mOffsetY);
		matrix.postTranslate(mCenterX + mOffsetX, mCenterY + mOffsetY);
	}
}
