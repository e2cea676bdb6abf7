/*
 * Ties NoticeLevelActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of NoticeLevelActivity. */
class NoticeLevelBackListener extends ExitListener {

	NoticeLevelBackListener(NoticeLevelActivity activity) {
		super(activity);
	}
}
