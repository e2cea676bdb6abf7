/*
 * Ties HelpActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of HelpActivity. */
class HelpBackListener extends ExitListener {

	HelpBackListener(HelpActivity activity) {
		super(activity);
	}
}
