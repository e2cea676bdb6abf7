/*
 * All the behaviour comes from AnimationLoopListener, which is given the view to move and the
 * animation to chain next.
 */
package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The downward move of a guide arrow's bounce: when it ends, the upward move starts. */
class TranslateDownListener extends AnimationLoopListener {

	TranslateDownListener(FreshmanActivity activity, View target, Animation next) {
		super(target, next);
	}
}
