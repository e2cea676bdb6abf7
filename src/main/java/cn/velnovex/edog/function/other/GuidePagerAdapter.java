/*
 * Serves the guide activity's ready-made page views to a ViewPager: the activity owns the list,
 * and each page is added to the pager when it is shown and removed when the pager drops it.
 */
package cn.velnovex.edog.function.other;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The guide's four pages. */
class GuidePagerAdapter extends PagerAdapter {
	private final MyGuideViewActivity activity;

	GuidePagerAdapter(MyGuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so plain identity is the right
		// match here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
