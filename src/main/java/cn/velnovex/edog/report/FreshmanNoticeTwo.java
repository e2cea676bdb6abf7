/*
 * A second bottom notice view, with its own layout, that flips in and out with Rotate3dAnimation
 * and trades places with BottomBar. show asks the bar to hide for the notification, and hide
 * restores the bar while navigation is guiding. getInstance returns the most recently constructed
 * instance, which the constructor stores statically. Unless the delay is -1, show posts a hide
 * through the view's Handler.
 */
package cn.velnovex.edog.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.view.BottomBar;
import com.norveren.app.edog.Rotate3dAnimation;

public class FreshmanNoticeTwo extends RelativeLayout {
	private static FreshmanNoticeTwo instance = null;
	private Context context;

	// invoked from XML definition
	public FreshmanNoticeTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.vi_freshman_notice_two, this);
		this.context = context;
		// Until a view is built from XML, getInstance returns null, and each new one replaces the
		// previous one.
		instance = this;
	}

	static public FreshmanNoticeTwo getInstance() {
		return instance;
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets the measured size through the two helpers, which give the spec size for AT_MOST or
		// EXACTLY and 500 for UNSPECIFIED.
		int wSpc = measureWidth(heightMeasureSpec);
		int hSpc = measureHeight(widthMeasureSpec);
		setMeasuredDimension(wSpc, hSpc);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		default:
			result = 500;
			break;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		default:
			result = 500;
			break;
		}
		return result;
	}

	Handler handler = new Handler();
	/**
	 * Set as the out animation starts, and reset by its end listener or when show interrupts it.
	 */
	boolean animatingOut;

	public void hide() {
		// The bar comes back only while navigation is guiding.
		if (BottomBar.getBottomBar() != null && App.naviEngine.isGuiding()) {
			BottomBar.getBottomBar().unhide();
		}

		// Nothing is animated when the view is already GONE.
		if (this.getVisibility() != View.GONE) {
			Rotate3dAnimation aniOut = new Rotate3dAnimation(0, 90, 0, 0, 0, 0, 0.5f, 0.5f);
			aniOut.setDuration(250);
			
			aniOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					animatingOut = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			animatingOut = true;
			startAnimation(aniOut);
		}

	}

	public void show(int delaySeconds) {
		// Clearing a running out animation and setting GONE lets the in animation below start from
		// a hidden view.
		if (animatingOut) {
			this.clearAnimation();
			this.setVisibility(View.GONE);
			animatingOut = false;
		}

		// With no BottomBar the view is not shown, yet the auto-hide below is still posted.
		if (this.getVisibility() != View.VISIBLE && BottomBar.getBottomBar() != null) {
			BottomBar.getBottomBar().hideForNotification();

			Rotate3dAnimation aniIn = new Rotate3dAnimation(90, 0, 0, 0, 0, 0, 0.5f, 0.5f);
			aniIn.setDuration(250);
			
			setVisibility(View.VISIBLE);
			startAnimation(aniIn);
		}

		if (delaySeconds != -1) { // -1 means no auto hide
			// For example, show(2) posts hide to run after 2000 ms.
			handler.postDelayed(new FreshmanTwoAutoHideTask(), delaySeconds * 1000);
		}
	}

	protected class FreshmanTwoAutoHideTask implements Runnable {
		@Override
		public void run() {
			hide();
		}
	}
}
