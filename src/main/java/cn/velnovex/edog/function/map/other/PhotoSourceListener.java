/*
 * All behaviour comes from PhotoSourcePicker; this class only binds it to ViolationActivity.
 */
package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.utils.PhotoSourcePicker;

/** Where the violation's photo comes from (PhotoSourcePicker). */
class PhotoSourceListener extends PhotoSourcePicker {

	PhotoSourceListener(ViolationActivity activity) {
		super(activity);
	}
}
