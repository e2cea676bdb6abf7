/*
 * Supplies a FragmentPagerAdapter with one GuideFragment per layout resource id, in list order, so
 * the page count is the list size.
 */
package com.norveren.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norveren.app.fragment.GuideFragment;

import java.util.List;

public class GuidePageAdapter extends FragmentPagerAdapter {
	private List<Integer> resIds;

	public GuidePageAdapter(FragmentManager fm) {
		super(fm);
	}

	public GuidePageAdapter(FragmentManager fm, List<Integer> resIds) {
		super(fm);
		this.resIds = resIds;
	}

	@Override
	public Fragment getItem(int position) {
		GuideFragment guide = new GuideFragment();
		// Position n shows the layout stored at index n of the list.
		guide.setLayoutId(resIds.get(position));
		return guide;
	}

	@Override
	public int getCount() {
		return resIds.size();
	}

}
