/*
 * Supplies three pages, each a new GetMoneySuccessFragment built with its own constant: 256, 512
 * and 768 for positions 0, 1 and 2.
 */
package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cydelor.group.fragment.GetMoneySuccessFragment;

public class GetMoneyFragmentAdapter extends FragmentPagerAdapter {

	private int num = 3;

	public GetMoneyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = GetMoneySuccessFragment.newInstance(256);
			break;
		case 1:
			fragment = GetMoneySuccessFragment.newInstance(512);
			break;
			
		case 2:
			fragment = GetMoneySuccessFragment.newInstance(768);
			break;
		// Any other position returns null; getCount keeps the pager within 0 to 2.
		default:
			break;
		}
		return fragment;
	}

	
	@Override
	public int getCount() {
		return num;
	}
 
}
