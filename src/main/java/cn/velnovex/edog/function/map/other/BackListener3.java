package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.common.ExitListener;

/** The cancel button of CameraCommentActivity. */
class BackListener3 extends ExitListener {

	BackListener3(CameraCommentActivity activity) {
		super(activity);
	}
}
