/*
 * Supplies the pager's three pages: AllFriendFragment at 0, OnRoadFragment at 1 and
 * RecommendFragment at 2, each built with its position and parentLayout. The one-argument
 * constructor leaves parentLayout null, and null is passed on as it is.
 */
package cn.velnovex.edog.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

public class FragmentSwitchAdapter extends FragmentPagerAdapter {
	private int pageCount = 3;
	private LinearLayout parentLayout;

	public FragmentSwitchAdapter(FragmentManager fm) {
		super(fm);
	}

	public FragmentSwitchAdapter(FragmentManager fm, LinearLayout parentLayout) {
		super(fm);
		this.parentLayout = parentLayout;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = AllFriendFragment.newInstance(position, parentLayout);
			break;
		case 1:
			fragment = OnRoadFragment.newInstance(position, parentLayout);
			break;
		case 2:
			fragment = RecommendFragment.newInstance(position, parentLayout);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
