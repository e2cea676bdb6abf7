/*
 * Builds pager pages for three positions: 0 gets a RankCarFragment given the stored container, 1 a
 * FashionCarFragment and 2 an AchievementCarFragment; getCount returns 3 to match.
 */
package cn.velnovex.edog.myautopia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import cn.velnovex.edog.share.FragmentSwitchAdapter;

/** 所有排行版activity下面的fragmentpager适配器 */

public class SwitchMyCarFragmentAdapter extends FragmentSwitchAdapter {
	private int pageCount2 = 3;
	private LinearLayout container;

	public SwitchMyCarFragmentAdapter(FragmentManager fm, LinearLayout container) {
		super(fm);
		this.container = container;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// RankCarFragment.newInstance also stores the new fragment in its static field, which
			// its refresh method depends on.
			fragment = RankCarFragment.newInstance(position,container);
			break;
		case 1:
			fragment = FashionCarFragment.newInstance(position);
			break;
		case 2:
			fragment = AchievementCarFragment.newInstance(position);
			break;

		default:
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount2;
	}
}
