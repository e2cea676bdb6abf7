/*
 * Ties OverSpeedDistanceActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of OverSpeedDistanceActivity. */
class OverSpeedBackListener extends ExitListener {

	OverSpeedBackListener(OverSpeedDistanceActivity activity) {
		super(activity);
	}
}
