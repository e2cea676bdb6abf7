/*
 * Supplies the four group tabs: positions 0 to 3 map to the own-groups, nearby, hot and
 * recommended fragments, and each fragment gets its position as its index.
 */
package cn.velnovex.edog.myautopia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyGroupFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Must match the number of cases in getItem; any other position returns null.
	 */
	private int pageCount = 4;
	
	public MyGroupFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = MyGroupMyselfFragment.newInstance(position);
			break;
		case 1:
			f = MyGroupNearFragment.newInstance(position);
			break;
		case 2:
			f = MyGroupHotFragment.newInstance(position);
			break;
		case 3:
			f = MyGroupRecommendFragment.newInstance(position);
			break;
		default:
			break;
		}
		
		return f;
	}

	@Override
	public int getCount() {
		return pageCount ;
	}

}
