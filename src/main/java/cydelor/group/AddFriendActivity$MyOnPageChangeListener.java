package cydelor.group;

import android.support.v4.view.ViewPager;

class AddFriendActivity$MyOnPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final AddFriendActivity activity;

	public AddFriendActivity$MyOnPageChangeListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swipes route through selectTab so icons and backgrounds follow the visible page.
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
