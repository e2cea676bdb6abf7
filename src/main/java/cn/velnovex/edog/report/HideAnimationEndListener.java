/*
 * Attached to the notice's hide animation. When the animation ends, the view becomes GONE and the
 * notice's isHiding flag is cleared; the start and repeat events need nothing.
 */
package cn.velnovex.edog.report;

import android.view.View;
import android.view.animation.Animation;

/** When the report notice has flipped out: it is gone. */
class HideAnimationEndListener implements Animation.AnimationListener {
	private final ReportSuccessNotice notice;

	HideAnimationEndListener(ReportSuccessNotice notice) {
		this.notice = notice;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		notice.setVisibility(View.GONE);
		notice.isHiding = false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
