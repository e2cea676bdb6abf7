/*
 * Fades views in as they are made visible.
 */
package cn.velnovex.edog.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Showing views of the old screens. */
public class ViewUtils {

	/** Shows view, fading it in over half a second; listener (may be null) hears the fade. */
	public static void showAnimated(View view, Animation.AnimationListener listener) {
		// Made visible before the fade starts, since an animation on a hidden view is not drawn.
		view.setVisibility(View.VISIBLE);
		// Alpha runs from fully transparent to opaque.
		Animation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(500);
		fadeIn.setAnimationListener(listener);
		view.startAnimation(fadeIn);
	}
}
