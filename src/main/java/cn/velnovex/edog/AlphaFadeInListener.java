package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The fade-in of a guide hint's pulse: when it ends, the fade-out starts again. */
class AlphaFadeInListener implements Animation.AnimationListener {

	private final View target;
	private final Animation next;

	AlphaFadeInListener(FreshmanActivity activity, View target, Animation next) {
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
		if (target.getVisibility() == View.VISIBLE) {
			target.startAnimation(next);
		}
	}
}
