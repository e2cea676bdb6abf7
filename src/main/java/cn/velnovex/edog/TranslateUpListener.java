package cn.velnovex.edog;

import android.view.View;
import android.view.animation.Animation;

/** The upward move of a guide arrow's bounce: when it ends, the downward move starts again. */
class TranslateUpListener implements Animation.AnimationListener {

	private final View target;
	private final Animation next;

	TranslateUpListener(FreshmanActivity activity, View target, Animation next) {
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
