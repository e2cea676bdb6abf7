package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The fade-out of a guide hint's pulse: when it ends, the fade-in starts. */
class AlphaFadeOutListener implements Animation.AnimationListener {

	private final View target;
	private final Animation next;

	AlphaFadeOutListener(FreshmanActivity activity, View target, Animation next) {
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
