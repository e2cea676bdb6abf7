/*
 * Main-looper handler that switches on msg.what; each branch acts on HomeActivity directly, and
 * unknown codes fall through to an empty default.
 */
package cn.velnovex.edog.function.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.velnovex.edog.R;

import java.util.List;

/**
 * The e-dog's answers (see cn.velnovex.edog.net.CameraUploadThread) and the map screen's own
 * messages: 4097 the cameras around the car (kept, on the map); 4098/4099/8192 a report, vote or
 * mood sent (arg1 1) or not; 1879048192 the menu key (the side bar shows or goes); 65537/65538 full
 * screen on/off (the title bar goes/comes).
 */
class TargetHandler extends Handler {
	private final HomeActivity activity;

	TargetHandler(HomeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4097:
				// obj must be a List<String>; each point goes into the shared static cameraData
				// and is also appended on the activity.
				for (String point : (List<String>) msg.obj) {
					HomeActivity.cameraData.addPoint(point);
					activity.appendPoint(point);
				}
				// The request state is reset to 0, and the page gets the whole list only after
				// every point is added, so it is updated once per batch.
				HomeActivity.cameraData.setRequestState(0);
				activity.mapPage.setCameraList(HomeActivity.cameraData.getCameraList());
				break;
			case 4098:
				// arg1 equal to 1 means success; any other value, 0 included, shows the failure
				// toast.
				activity.showToast(msg.arg1 == 1 ? "上报成功" : "上报失败");
				break;
			case 4099:
				activity.showToast(msg.arg1 == 1 ? "评价成功" : "评价失败");
				break;
			case 8192:
				activity.showToast(msg.arg1 == 1 ? "心情已发布" : "心情发布失败");
				break;
			case 1879048192: {
				View slider = activity.findViewById(R.id.home_slider);
				// VISIBLE becomes GONE, and both GONE and INVISIBLE become VISIBLE.
				slider.setVisibility(slider.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			}
			case 65537:
				activity.titleLayout.setVisibility(View.GONE);
				break;
			case 65538:
				activity.titleLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
}
