/*
 * The fade-out half of the pulse, using AnimationLoopListener's chaining.
 */
package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The fade-out of a guide hint's pulse: when it ends, the fade-in starts. */
class AlphaFadeOutListener extends AnimationLoopListener {

	AlphaFadeOutListener(FreshmanActivity activity, View target, Animation next) {
		super(target, next);
	}
}
