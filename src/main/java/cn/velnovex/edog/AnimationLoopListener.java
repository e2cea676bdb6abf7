/*
 * Chains two animations into an endless loop: each half's listener holds the other half as next
 * and starts it when its own animation ends. The loop stops by itself once the target is hidden.
 */
package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/**
 * One half of a guide hint's back-and-forth animation (FreshmanActivity): when it ends, the other
 * half starts, as long as the hint still shows.
 */
class AnimationLoopListener implements Animation.AnimationListener {

	private final View target;
	private final Animation next;

	AnimationLoopListener(View target, Animation next) {
		this.target = target;
		this.next = next;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE or INVISIBLE both fail this check, so hiding the hint ends the loop after the
		// current half.
		if (target.getVisibility() == View.VISIBLE) {
			target.startAnimation(next);
		}
	}
}
