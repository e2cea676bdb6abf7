/*
 * Shows a four-tab screen of group pages in a ViewPager. A tab tap and a swipe both end in
 * selectTab, which highlights one TextView, dims the other three and logs an analytics event. The
 * intent extra "tips" picks the starting page, but only the value 2 is used; any other value opens
 * page 0.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/**
 * Description : groups for my autopia
 */
public class MyAutopiaGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	private PageCallback pageCallback;
	private TextView secondTab;
	private TextView thirdTab;
	private TextView fourthTab;
	private TextView firstTab;

	public PageCallback getPageCallback() {
		return pageCallback;
	}

	public void setPageCallback(PageCallback pageCallback) {
		this.pageCallback = pageCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_autopia_group);
		setTitleText(R.string.my_autopia_banyouquan);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengClickAgent.onPause(this);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		secondTab = (TextView) findViewById(R.id.second_tab_text);
		thirdTab = (TextView) findViewById(R.id.third_tab_text);
		fourthTab = (TextView) findViewById(R.id.fourth_tab_text);
		firstTab = (TextView) findViewById(R.id.first_tab_text);

		// A limit of 3 keeps all four pages alive next to the current one.
		viewPager.setOffscreenPageLimit(3);

		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);
		fourthTab.setOnClickListener(this);
		firstTab.setOnClickListener(this);

		PagerAdapter adapter = new MyGroupFragmentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.viewpager_bg_width));
		viewPager.setPageMarginDrawable(getResources().getDrawable(
				R.drawable.bg_viewpager));

		// For example, tips=2 opens the third tab, while tips=1 or tips=3 falls back to page 0.
		int initPage = getIntent().getIntExtra("tips", 0);
		if (initPage == 2) {
			// The page listener is attached only after this, so selectTab has to be called here
			// directly for the first highlight.
			viewPager.setCurrentItem(initPage);
			selectTab(initPage);
		} else {
			viewPager.setCurrentItem(0);
			selectTab(0);
		}
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

	}

	@Override
	public void onClick(View v) {
		// selectTab runs before setCurrentItem, so the highlight updates even when the page does
		// not change and onPageSelected never fires.
		switch (v.getId()) {
		case R.id.first_tab_text:
			UMengClickAgent.onEvent(context,
							R.string.ydb_MyAutopia_MyGroup_EventR_MyCreativeWorkGroup_AccountCenter);
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.second_tab_text:
			UMengClickAgent.onEvent(context,
					R.string.ydb_MyAutopia_MyGroup_EventR_MyGoodFriendGroup);
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.third_tab_text:
			UMengClickAgent.onEvent(context,
					R.string.ydb_MyAutopia_MyGroup_EventR_MyCollectionEssenceGroup);
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.fourth_tab_text:
			UMengClickAgent.onEvent(context,
							R.string.ydb_MyAutopia_MyGroup_EventR_MySelfGroupList_AccountCenter);
			selectTab(3);
			viewPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * The colours go on the TextView itself; there is no separate background view.
	 */
	public void highlightTab(TextView text) {
		text.setTextColor(getResources().getColor(
				R.color.third_level_bar_title_second));
		text.setBackgroundColor(getResources().getColor(
				R.color.third_level_bar_button_second));
		text.postInvalidate();
	}

	public void dimTab(TextView text) {
		text.setTextColor(getResources().getColor(
				R.color.third_level_bar_title_normal));
		text.setBackgroundColor(getResources().getColor(
				R.color.third_level_bar_button_normal));
		text.postInvalidate();
	}

	/**
	 * Indexes outside 0 to 3 are ignored, which leaves the tab colours as they were.
	 */
	public void selectTab(int tab) {
		switch (tab) {
		case 0:
			UMengClickAgent.onEvent(context,
							R.string.ydb_MyAutopia_MyGroup_EventR_MyCreativeWorkGroup_AccountCenter);
			highlightTab(firstTab);
			dimTab(secondTab);
			dimTab(thirdTab);
			dimTab(fourthTab);
			break;
		case 1:
			UMengClickAgent.onEvent(context,
					R.string.ydb_MyAutopia_MyGroup_EventR_MyGoodFriendGroup);
			highlightTab(secondTab);
			dimTab(thirdTab);
			dimTab(fourthTab);
			dimTab(firstTab);
			break;
		case 2:
			UMengClickAgent.onEvent(context,
							R.string.ydb_MyAutopia_MyGroup_EventR_MyCollectionEssenceGroup);
			highlightTab(thirdTab);
			dimTab(secondTab);
			dimTab(fourthTab);
			dimTab(firstTab);
			break;
		case 3:
			UMengClickAgent.onEvent(context,
							R.string.ydb_MyAutopia_MyGroup_EventR_MySelfGroupList_AccountCenter);
			highlightTab(fourthTab);
			dimTab(thirdTab);
			dimTab(secondTab);
			dimTab(firstTab);
			break;
		}
	}

	/**
	 * Swipes reach selectTab only through this listener.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		final MyAutopiaGroupActivity activity;

		public MyOnPageChangeListener(MyAutopiaGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			activity.selectTab(page);
		}
	}
}
