/*
 * Supplies one of three fragments for each pager position: 0 Weibo, 1 QQ and 2 phone number, with
 * a new instance built on each getItem call.
 */
package cn.velnovex.edog.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.velnovex.edog.account.AddfriendTwoNumberFragment;
import cn.velnovex.edog.account.AddfriendTwoQqFragment;
import cn.velnovex.edog.account.AddfriendTwoWeiboFragment;

public class AddfriendTwoAdapter extends FragmentPagerAdapter {

	public AddfriendTwoAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new AddfriendTwoWeiboFragment();
			break;

		case 1:
			fragment = new AddfriendTwoQqFragment();
			break;
		case 2:
			fragment = new AddfriendTwoNumberFragment();
			break;
		// Any index outside 0 to 2 returns null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must stay 3 to match the cases in getItem.
		return 3;
	}
}
