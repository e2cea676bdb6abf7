/*
 * The fade-in half of the hint pulse; all behaviour comes from AnimationLoopListener.
 */
package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The fade-in of a guide hint's pulse: when it ends, the fade-out starts again. */
class AlphaFadeInListener extends AnimationLoopListener {

	AlphaFadeInListener(FreshmanActivity activity, View target, Animation next) {
		super(target, next);
	}
}
