/*
 * Ties OtherDistanceActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of OtherDistanceActivity. */
class OtherDistanceBackListener extends ExitListener {

	OtherDistanceBackListener(OtherDistanceActivity activity) {
		super(activity);
	}
}
