/*
 * Owns one camera, chosen by id. surfaceCreated opens it and attaches the display, surfaceChanged
 * picks a preview size, sets the orientation and starts the preview, and surfaceDestroyed releases
 * it through stop. mCamera and mPreviewing are the shared state. startPreview and stopPreview keep
 * mPreviewing in step with the camera so repeated calls do nothing, and takePic clears it because
 * a capture ends the preview.
 */
package com.norveren.app.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norveren.app.utils.CameraUtil;

import java.io.IOException;
import java.util.List;

/**
 * The camera preview of the road-report dialog. The camera is opened when the surface appears and
 * released by stop() or when the surface goes away.
 */
public class ReportCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * FitToParent shows the whole picture inside the view; NoBlank fills the view and may crop.
	 */
	public static enum LayoutMode {
		FitToParent, NoBlank
	}

	private static final String TAG = "ReportCameraPreview";

	private final int mCameraId;
	private final LayoutMode mLayoutMode;
	private Camera mCamera;
	private boolean mPreviewing;

	public ReportCameraPreview(Context context, int cameraId, LayoutMode mode) {
		super(context);
		mCameraId = cameraId;
		mLayoutMode = mode;
		getHolder().addCallback(this);
		// SURFACE_TYPE_PUSH_BUFFERS is needed for the camera preview on older Android versions and
		// is ignored on newer ones.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public LayoutMode getLayoutMode() {
		return mLayoutMode;
	}

	private boolean openCamera() {
		// An open camera is reused, so both the surface callbacks and startPreview can call this.
		if (mCamera != null) {
			return true;
		}
		try {
			mCamera = Camera.open(mCameraId);
		} catch (Exception e) {
			Log.w(TAG, "camera not available", e);
			// On failure mCamera stays null, and every later method checks for that.
			mCamera = null;
		}
		return mCamera != null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!openCamera()) {
			// Without a camera the view stays blank, and surfaceChanged then returns early too.
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.w(TAG, "no preview display", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		// The preview size cannot change while the preview runs, so it is stopped first and
		// restarted at the end.
		stopPreview();
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(), width, height);
			// A null size, from a zero view size or no size list, leaves the camera's current size
			// in place.
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
				mCamera.setParameters(parameters);
			}
		} catch (Exception e) {
			// A failure to set the size is logged, and the preview still starts at the old size.
			Log.w(TAG, "preview size not set", e);
		}
		CameraUtil.setCameraDisplayOrientation(getContext(), mCameraId, mCamera);
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here hands the camera back whenever the surface goes away; the next
		// surfaceCreated opens it again.
		stop();
	}

	/**
	 * The supported size whose aspect is nearest to the view's. FitToParent prefers a size not
	 * larger than the view, NoBlank one not smaller.
	 */
	private Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null || sizes.isEmpty() || width == 0 || height == 0) {
			return null;
		}
		// The view is measured long side by short side, to match against size.width and
		// size.height whatever the view's orientation.
		int longSide = Math.max(width, height);
		int shortSide = Math.min(width, height);
		double target = (double) longSide / shortSide;
		Camera.Size best = null;
		double bestDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			boolean fits = size.width <= longSide && size.height <= shortSide;
			// FitToParent skips sizes that do not fit and NoBlank skips sizes that fit, so each
			// mode only compares sizes of the kind it wants.
			if (mLayoutMode == LayoutMode.FitToParent ? !fits : fits) {
				continue;
			}
			// Example: a 1280x720 view gives a target of 1.78. In FitToParent both 1280x720 (diff
			// 0) and 640x480 (diff 0.44) fit, and 1280x720 wins. Only a strictly smaller diff
			// replaces the best, so among equal aspects the first listed stays.
			double diff = Math.abs((double) size.width / size.height - target);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		// If no size is of the wanted kind, the first supported size is used.
		return best != null ? best : sizes.get(0);
	}

	public void startPreview() {
		// A null mCamera triggers openCamera; if that fails, nothing is started.
		if (mCamera == null && !openCamera()) {
			return;
		}
		if (!mPreviewing) {
			try {
				mCamera.startPreview();
				// The flag is set only after startPreview returns, so a failed start can be tried
				// again.
				mPreviewing = true;
			} catch (Exception e) {
				Log.w(TAG, "preview not started", e);
			}
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
			}
		}
		// Cleared even when there is no camera, so the flag never reports previewing without one.
		mPreviewing = false;
	}

	/**
	 * Stops the preview and releases the camera for other apps.
	 */
	public void stop() {
		stopPreview();
		if (mCamera != null) {
			// After release the Camera object must not be used again, hence the null.
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Takes a picture; the callback gets the JPEG bytes. Throws when no camera is open, so the
	 * caller can tell the user to retry.
	 */
	public void takePic(Camera.PictureCallback callback) {
		if (mCamera == null) {
			throw new IllegalStateException("camera not open");
		}
		mCamera.takePicture(null, null, callback);
		// takePicture stops the preview by itself, so the flag is cleared; startPreview must be
		// called to show the picture again.
		mPreviewing = false;
	}
}
