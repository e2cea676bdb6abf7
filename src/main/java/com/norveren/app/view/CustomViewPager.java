/*
 * Turns a horizontal ViewPager into a vertical one in two halves. A page transformer moves each
 * page up or down instead of sideways, and touch events have x and y swapped before the pager sees
 * them.
 */
package com.norveren.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages follow one another from top to bottom: a swipe up shows the next page.
 */
public class CustomViewPager extends ViewPager {

	/** Page change callbacks of this pager. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Undo the horizontal slide and slide the page vertically instead.
				page.setTranslationX(page.getWidth() * -position);
				// Position -1 (the page above) gets translationY -height, position 0 stays in
				// place, and position 1 (the page below) sits at +height.
				page.setTranslationY(position * page.getHeight());
			}
		});
		// No over-scroll effect is drawn at either end.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Swaps the x and y of a touch, so a vertical move drives the horizontal pager. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			// Coordinates are scaled as well as swapped so they stay inside the view. For example,
			// on a 400x800 view a touch at (100, 600) becomes (300, 200).
			ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time restores the original point, (300, 200) back to (100, 600). This
		// is needed because the same event object goes on to the children when the pager does not
		// intercept.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
