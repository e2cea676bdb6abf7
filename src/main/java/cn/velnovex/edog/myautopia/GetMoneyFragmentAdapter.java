/*
 * A pager with three pages, each a GetMoneySuccessFragment. Position 0 gets FLAG_DAILY, position 1
 * gets FLAG_WEEKLY and position 2 gets FLAG_ACHIEVE.
 */
package cn.velnovex.edog.myautopia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GetMoneyFragmentAdapter extends FragmentPagerAdapter
{
	private int pageCount;
	
	public GetMoneyFragmentAdapter(FragmentManager fm)
	{
		super(fm);
		pageCount = 3;
	}
	
	@Override
	public Fragment getItem(int index)
	{
		GetMoneySuccessFragment frg = null;
		switch (index)
		{
			case 0:
				frg = GetMoneySuccessFragment.newInstance(GetMoneySuccessFragment.FLAG_DAILY);
				break;
			case 1:
				frg = GetMoneySuccessFragment.newInstance(GetMoneySuccessFragment.FLAG_WEEKLY);
				break;
			case 2:
				frg = GetMoneySuccessFragment.newInstance(GetMoneySuccessFragment.FLAG_ACHIEVE);
				break;
			// Any other position returns null; getCount fixes the pager at three pages.
			default:
				break;
		}
		return frg;
	}
	
	@Override
	public int getCount()
	{
		return pageCount;
	}
	
}
