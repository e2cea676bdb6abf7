package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cydelor.group.fragment.AddfriendNumberFragment;
import cydelor.group.fragment.AddfriendQqFragment;
import cydelor.group.fragment.AddfriendWeiboFragment;
import cydelor.group.fragment.AddfriendWeixinFragment;

/**
 * Page order: 0 Weixin, 1 Weibo, 2 QQ, 3 number, the tab order of AddFriendActivity. getCount
 * must stay 4 to match these cases. Any other index returns null.
 */
public class AddfriendAdapter extends FragmentPagerAdapter {

	public AddfriendAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new AddfriendWeixinFragment();
			break;

		case 1:
			fragment = new AddfriendWeiboFragment();
			break;

		case 2:
			fragment = new AddfriendQqFragment();
			break;
		case 3:
			fragment = new AddfriendNumberFragment();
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
