/*
 * A page that inflates camera_page into itself and keeps its two text views. The screen pushes the
 * camera ahead through showCamera and the car's speed through updateSpeed, and release blanks the
 * camera line.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;

/** The map screen's camera page, landscape and full screen: the camera ahead and the car's speed. */
public class CameraPage extends TbtPage {

	private final TextView cameraText;
	private final TextView speedText;

	public CameraPage(Context context, Handler pageHandler) {
		super(context, pageHandler);
		LayoutInflater.from(context).inflate(R.layout.camera_page, this);
		cameraText = (TextView) findViewById(R.id.camera_page_camera);
		speedText = (TextView) findViewById(R.id.camera_page_speed);
	}

	/** The camera ahead: its type, speed limit and distance (m); a distance of -1: none ahead. */
	public void showCamera(int type, int speedLimit, int distance) {
		// A negative distance picks the "none" string. Otherwise the type text comes from AppStore
		// with the speed limit, and the distance, e.g. 350, fills the string's second slot.
		cameraText.setText(distance < 0 ? getContext().getString(R.string.camera_page_none)
				: getContext().getString(R.string.camera_page_camera, AppStore.getPointTypeText(type, speedLimit, false), distance));
	}

	public void updateSpeed(int speed, int bearing) {
		// Only the speed fills page_speed; the bearing is not displayed.
		speedText.setText(getContext().getString(R.string.page_speed, speed));
	}

	public void release() {
		// Only the camera line is blanked; the speed text keeps its last value.
		cameraText.setText("");
	}
}
