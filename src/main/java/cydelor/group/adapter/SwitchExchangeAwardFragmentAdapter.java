/*
 * Provides the two pages of a view pager: an exchange-award fragment at position 0 and a buy-car
 * fragment at position 1. Both are created with their position and the shared mask layout.
 */
package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

import cydelor.group.fragment.BuyCarFragment;
import cydelor.group.fragment.ExchangeAwardFragment;

public class SwitchExchangeAwardFragmentAdapter extends FragmentPagerAdapter {

	private int NUM = 2;
	private LinearLayout ll_mask;
	
	public SwitchExchangeAwardFragmentAdapter(FragmentManager fm,LinearLayout llmask) {
		super(fm);
		ll_mask = llmask;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment mfragment = null;
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position.
		// Positions other than 0 and 1 return null, and the count of 2 means they are never
		// requested.
		switch (position) {
		case 0:
			mfragment = ExchangeAwardFragment.newInstance(position, ll_mask);
			break;
		case 1:
			mfragment = BuyCarFragment.newInstance(position, ll_mask);
			break;

		default:
			break;
		}
		return mfragment;
	}

	@Override
	public int getCount() {
		return NUM;
	}

}
