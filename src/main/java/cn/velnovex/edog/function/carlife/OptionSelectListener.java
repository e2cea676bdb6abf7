/*
 * Adds nothing to PhotoSourcePicker; it only passes a mood screen to the super constructor.
 */
package cn.velnovex.edog.function.carlife;

import cn.velnovex.edog.utils.PhotoSourcePicker;

/** Where the mood's photo comes from (PhotoSourcePicker). */
class OptionSelectListener extends PhotoSourcePicker {

	OptionSelectListener(CarLifeMoodActivity activity) {
		super(activity);
	}
}
