/*
 * Pages over a list of prebuilt views. instantiateItem adds the view for a position to the
 * ViewPager and returns that same view as the page key. destroyItem removes the view again. No
 * pager state is saved or restored.
 */
package cn.velnovex.edog.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PageSwitchAdapter extends PagerAdapter {

	/**
	 * Each position indexes this list directly, so a page's position is its index in the list.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages match by identity, because instantiateItem returns the view itself as the key.
		return view == (object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across save and restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
