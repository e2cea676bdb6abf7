/*
 * Supplies the pages of a view pager: getItem builds a fragment for a position, and getCount
 * bounds which positions the pager asks for.
 */
package cn.velnovex.edog.myautopia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

/** 兑换奖励activity下面的fragmentpager适配器 */

public class SwitchExchangeAwardFragmentAdapter extends FragmentPagerAdapter {
	private int pageCount = 1;
	private LinearLayout container;// 放进buycarfragment里面 向下面传

	public SwitchExchangeAwardFragmentAdapter(FragmentManager fm,
			LinearLayout container) {
		super(fm);
		this.container = container;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 gets a BuyCarFragment built with the container given at construction,
		// position 1 an ExchangeAwardFragment, and any other position null.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = BuyCarFragment.newInstance(position,container);
			break;
		case 1:
			fragment = ExchangeAwardFragment.newInstance(position);
			break;

		default:
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
