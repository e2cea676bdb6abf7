/*
 * Supplies the ranking pages to a pager through FragmentPagerAdapter, which reads getCount to
 * bound page indices and calls getItem to build a page's fragment the first time that index is
 * needed.
 */
package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cydelor.group.fragment.RankAllFragment;
import cydelor.group.fragment.RankFriendFragment;
import cydelor.group.fragment.RankTodayFragment;
import cydelor.group.fragment.RankWeekFragment;

/**
 * Tab order: 0 friends, 1 today, 2 week, 3 all. getCount must stay 4 to match these cases. Any
 * other index returns null.
 */
public class MyRankAdapter extends FragmentPagerAdapter {
	
	public MyRankAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		// Each match builds a new fragment, which the base adapter then keeps in the
		// FragmentManager and reuses, so getItem is not called again for that index.
		switch (index) {
		case 0:
			fragment = new RankFriendFragment();
			break;
			
		case 1:
			fragment = new RankTodayFragment();
			break;
		
		case 2:
			fragment = new RankWeekFragment();
			break;
		case 3:
			fragment = new RankAllFragment();
			break;

		default:
			break;
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
		return 4;
	}
}
