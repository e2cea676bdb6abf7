/*
 * Animates a view by tilting it about the X axis by elevationDegree and turning it in the screen
 * plane by rotationDegree, both around the view centre, using a Camera to build the transform
 * matrix. initialize records the centre and sets a 500ms decelerating animation that keeps its end
 * state.
 */
package com.norveren.app.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class MCompassAnimation extends Animation {

	int x_center;
	int y_center;
	Camera camera = new Camera();
	float rotationDegree;
	float elevationDegree;

	
	public MCompassAnimation(){
		super();
	}
	
	public MCompassAnimation(float aRotationDegree, float aElevationDegree){
		super();
		rotationDegree = aRotationDegree;
		elevationDegree = aElevationDegree;
	}
	
	public float getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(float rotationDegree) {
		this.rotationDegree = rotationDegree;
	}

	public float getElevationDegree() {
		return elevationDegree;
	}

	public void setElevationDegree(float elevationDegree) {
		this.elevationDegree = elevationDegree;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.x_center = width / 2;
		this.y_center = height / 2;
		setDuration(500);
		setFillAfter(true);
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		final Matrix matrix = t.getMatrix();

		// save and restore bracket the rotations so they do not add up on the shared camera from
		// one frame to the next; an angle of zero skips its rotation.
		camera.save();
		
		if(elevationDegree != 0){
			camera.rotateX(elevationDegree);
		}
		
		if(rotationDegree != 0){
			camera.rotateZ(-rotationDegree);
		}
		
		camera.getMatrix(matrix);
		// The pre- and post-translations move the pivot from the top-left corner to the centre c,
		// so each point p is mapped to M(p - c) + c.
		matrix.preTranslate(-x_center, -y_center);
		matrix.postTranslate(x_center, y_center);
		camera.restore();
	}

}
