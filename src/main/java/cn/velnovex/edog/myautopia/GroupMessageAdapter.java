/*
 * Supplies the detail pager's fragments by position: 0 is group info, 1 is topics and 2 is
 * members, each built through its newInstance with that index.
 */
package cn.velnovex.edog.myautopia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GroupMessageAdapter extends FragmentPagerAdapter {
	
	private int pageCount = 3;

	public GroupMessageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		// Any index outside 0 to 2 returns null. getCount of 3 keeps the pager within range.
		switch (index) {
		case 0:
			fragment = GroupMessageFragment.newInstance(index);
			break;
		case 1:
			fragment = GroupTopicFragment.newInstance(index);
			break;
		case 2:
			fragment = GroupMemberFragment.newInstance(index);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
