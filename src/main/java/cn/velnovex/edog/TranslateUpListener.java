/*
 * Mirrors the down listener with the roles swapped, so the two keep handing each other's animation
 * to the view.
 */
package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The upward move of a guide arrow's bounce: when it ends, the downward move starts again. */
class TranslateUpListener extends AnimationLoopListener {

	TranslateUpListener(FreshmanActivity activity, View target, Animation next) {
		super(target, next);
	}
}
