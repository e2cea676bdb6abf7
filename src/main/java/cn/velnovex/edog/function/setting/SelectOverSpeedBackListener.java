/*
 * Ties SelectOverSpeedActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of SelectOverSpeedActivity. */
class SelectOverSpeedBackListener extends ExitListener {

	SelectOverSpeedBackListener(SelectOverSpeedActivity activity) {
		super(activity);
	}
}
