/*
 * Ties SelectPathPlanActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of SelectPathPlanActivity. */
class PathPlanBackListener extends ExitListener {

	PathPlanBackListener(SelectPathPlanActivity activity) {
		super(activity);
	}
}
