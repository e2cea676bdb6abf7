/*
 * Static helper that works out the clockwise angle between the camera sensor and the current
 * screen rotation, then applies that angle to a Camera's preview.
 */
package com.norveren.app.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Camera orientation helpers.
 */
public class CameraUtil {

	/**
	 * Turns the camera's preview to match the screen and returns the angle used, which is also the
	 * angle that recorded video and photos need. For a back camera mounted at 90 on a screen in
	 * its natural rotation this is 90; at ROTATION_90 it is 0. A null camera gives 0.
	 */
	public static int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
		if (camera == null) {
			return 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		try {
			// If the camera info cannot be read, a back camera mounted at 90 degrees is assumed,
			// so a result is still produced.
			Camera.getCameraInfo(cameraId, info);
		} catch (Exception e) {
			info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			info.orientation = 90;
		}
		int degrees = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager the screen is taken as unrotated.
		int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			degrees = 0;
			break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera example: orientation 270 at ROTATION_0 gives 270, then (360-270)%360 =
			// 90. At ROTATION_90 it gives (270+90)%360 = 0, then 0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // the front camera mirrors
		} else {
			// Adding 360 keeps the value non-negative. For example, orientation 90 at ROTATION_270
			// gives (90-270+360)%360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		try {
			// A failure to set the orientation is ignored, and the computed angle is still
			// returned.
			camera.setDisplayOrientation(result);
		} catch (Exception e) {
		}
		return result;
	}
}
