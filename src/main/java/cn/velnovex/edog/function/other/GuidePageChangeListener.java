/*
 * Keeps the guide's page dots in step with the ViewPager: each page selection redraws every dot,
 * the one whose index equals the position as selected and the rest unselected, so a position past
 * the last dot leaves none selected.
 */
package cn.velnovex.edog.function.other;

import android.support.v4.view.ViewPager;

import cn.velnovex.edog.R;

/** The dot of the page shown is the selected one. */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private final MyGuideViewActivity activity;

	GuidePageChangeListener(MyGuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < activity.dots.length; i++) {
			activity.dots[i].setBackgroundResource(i == position ? R.drawable.page_sel : R.drawable.page_unsel);
		}
	}

	/**
	 * Scrolling changes no dot.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
