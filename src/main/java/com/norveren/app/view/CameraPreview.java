/*
 * SurfaceView that registers for its own surface callbacks. Once the surface exists, it points the
 * given camera at the surface and starts the preview.
 */
package com.norveren.app.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** The video recorder's camera picture: the preview runs while the surface is there. */
class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final Camera camera;

	CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display has to be set before startPreview; if setting it fails, the error is
			// printed and the preview is not started.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The camera is neither stopped nor released here; whoever opened it keeps that job.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
