/*
 * Extends the common package's ExitListener, not this package's, and only binds it to the comment
 * screen.
 */
package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.common.ExitListener;

/** The cancel button of CameraCommentActivity. */
class CameraCommentBackListener extends ExitListener {

	CameraCommentBackListener(CameraCommentActivity activity) {
		super(activity);
	}
}
