/*
 * RelativeLayout that is given a main list, a sliding panel and the panel's list once, through
 * initLayout, before any other call. startSildingInAnimation makes the panel visible and slides it
 * in from one panel width to the right. While the panel shows, onInterceptTouchEvent takes a press
 * left of it and slides the panel out. The panel's visibility is the only open or closed state.
 */
package cydelor.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Two-pane picker: a main list, and a panel (with a second list) that slides in from the right
 * over it when a main row is picked. Tapping the uncovered part of the main list slides the panel
 * out.
 */
public class AnimationSildingLayout extends RelativeLayout {
	/**
	 * Length of both slide animations, in milliseconds.
	 */
	private static final int DURATION = 300;

	private ListView mainList;
	private View slidingView;
	private ListView slidingList;

	public AnimationSildingLayout(Context context) {
		super(context);
	}

	public AnimationSildingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationSildingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The panel starts hidden.
	 */
	public void initLayout(ListView mainList, View slidingView, ListView slidingList) {
		this.mainList = mainList;
		this.slidingView = slidingView;
		this.slidingList = slidingList;
		slidingView.setVisibility(View.GONE);
	}

	/**
	 * Slides the panel in (its list scrolled to the top) for the main row at position, whose
	 * entries the caller has just put in the panel's list.
	 */
	public void startSildingInAnimation(int position) {
		// Before initLayout the call does nothing.
		if (slidingView == null) {
			return;
		}
		if (slidingList != null) {
			slidingList.setSelection(0);
		}
		// An already open panel is not animated again; only its list is scrolled back to the top.
		if (!isShown(slidingView)) {
			slidingView.setVisibility(View.VISIBLE);
			// X goes from 1 to 0 of the panel's own width: it starts fully off to its right and
			// ends in place.
			TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			in.setDuration(DURATION);
			slidingView.startAnimation(in);
		}
	}

	private void startSildingOutAnimation() {
		TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		out.setDuration(DURATION);
		// GONE is set first, so isShown sees the panel as closed at once. The started animation
		// still draws it moving right.
		slidingView.setVisibility(View.GONE);
		slidingView.startAnimation(out);
	}

	private static boolean isShown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/**
	 * Presses above the main list's top are let through. With no main list, any press left of the
	 * panel closes it. Returning true takes the gesture from the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A tap on the main list left of the open panel closes the panel instead of picking a row.
		if (slidingView != null && isShown(slidingView)
				&& ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() < slidingView.getLeft()
				&& (mainList == null || ev.getY() >= mainList.getTop())) {
			startSildingOutAnimation();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
