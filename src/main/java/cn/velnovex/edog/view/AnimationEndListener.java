/*
 * Listens to a BottomBar hide animation: when it ends, the bar is set to GONE and no longer takes
 * layout space. Start and repeat are ignored.
 */
package cn.velnovex.edog.view;

import android.view.View;
import android.view.animation.Animation;

/** When the bottom bar has turned out of view: it is gone, so that show and unhide bring it back. */
class AnimationEndListener implements Animation.AnimationListener {
	private final BottomBar bar;

	AnimationEndListener(BottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		bar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
