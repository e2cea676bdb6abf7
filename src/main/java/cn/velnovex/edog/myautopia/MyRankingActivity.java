/*
 * hosts the four ranking pages in a ViewPager fed by MyRankAdapter, with a row of four tab layouts
 * above it. Tab clicks and page swipes both end in selectTab, which restyles the tab texts and
 * moves the pager. Selecting any page but the first also logs a PageTracker event. onResume and
 * onPause report this screen to PageTracker.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.MyRankAdapter;
import cn.velnovex.edog.analytics.PageTracker;

public class MyRankingActivity extends BaseActivity {
	private LinearLayout tabLayout1;
	private TextView tabText1;
	private LinearLayout tabLayout2;
	private TextView tabText2;
	private LinearLayout tabLayout3;
	private TextView tabText3;
	private LinearLayout tabLayout4;
	private TextView tabText4;
	private ViewPager viewPager;
	private FragmentManager fragmentManager;
	private MyRankAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_ranking);
		setTitleText(R.string.my_ranking);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}

	private void initViews() {
		tabLayout1 = (LinearLayout) findViewById(R.id.layout_my_ranking_nearby);
		// the activity itself is the click listener; onClick passes the clicked layout's id to
		// selectTab
		tabLayout1.setOnClickListener(this);
		tabText1 = (TextView)findViewById(R.id.tv_my_ranking_nearby);

		tabLayout2 = (LinearLayout) findViewById(R.id.layout_my_ranking_friend);
		tabLayout2.setOnClickListener(this);
		tabText2 = (TextView)findViewById(R.id.tv_my_ranking_friend);

		tabLayout3 = (LinearLayout) findViewById(R.id.layout_my_ranking_group);
		tabLayout3.setOnClickListener(this);
		tabText3 = (TextView)findViewById(R.id.tv_my_ranking_group);

		tabLayout4 = (LinearLayout) findViewById(R.id.layout_my_ranking_recommend);
		tabLayout4.setOnClickListener(this);
		tabText4 = (TextView)findViewById(R.id.tv_my_ranking_recommend);
		
		viewPager = (ViewPager) findViewById(R.id.my_rank_pager);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new MyRankAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// a limit of 4 is more than the number of pages, so once created, none of the four page
		// fragments is torn down while swiping
		viewPager.setOffscreenPageLimit(4);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dimen_page_margin));
		viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.pager_margin_blue));
		// the first page and its tab are set before the listener is attached below, so this setup
		// does not pass through onPageSelected
		viewPager.setCurrentItem(0);
		selectTab(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}

	/**
	 * a highlighted tab is primary blue on highlight blue; postInvalidate requests a redraw and
	 * may be called off the UI thread
	 */
	public void highlightTab(TextView tab) {
		tab.setTextColor(getResources().getColor(R.color.primary_blue));
		tab.setBackgroundColor(getResources().getColor(R.color.tab_highlight_blue));
		tab.postInvalidate();
	}

	/**
	 * the unselected look: grey-blue text on light blue
	 */
	public void resetTab(TextView tab) {
		tab.setTextColor(getResources().getColor(R.color.grey_blue_tab));
		tab.setBackgroundColor(getResources().getColor(R.color.light_blue));
		tab.postInvalidate();
	}

	// accepts either a page index or the id of a clicked tab layout
	final void selectTab(int id) {
		switch (id) {
			// each case resets the other three tabs so exactly one stays highlighted, then shows
			// the matching page; page 0 logs no tracking event
			case R.id.layout_my_ranking_nearby:
			case 0:
				highlightTab(tabText1);
				resetTab(tabText2);
				resetTab(tabText3);
				resetTab(tabText4);
				viewPager.setCurrentItem(0);
				break;

			case R.id.layout_my_ranking_friend:
			case 1:
				PageTracker.trackEvent(App.appContext, R.string.track_my_rank_friend);
				resetTab(tabText1);
				highlightTab(tabText2);
				resetTab(tabText3);
				resetTab(tabText4);
				viewPager.setCurrentItem(1);
				break;

			case R.id.layout_my_ranking_group:
			case 2:
				PageTracker.trackEvent(App.appContext, R.string.track_my_rank_group);
				resetTab(tabText1);
				resetTab(tabText2);
				highlightTab(tabText3);
				resetTab(tabText4);
				viewPager.setCurrentItem(2);
				break;

			case R.id.layout_my_ranking_recommend:
			case 3:
				PageTracker.trackEvent(App.appContext, R.string.track_my_rank_recommend);
				resetTab(tabText1);
				resetTab(tabText2);
				resetTab(tabText3);
				highlightTab(tabText4);
				viewPager.setCurrentItem(3);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// super runs first so BaseActivity still handles its own views; ids that are not tabs
		// reach selectTab's default and change nothing
		super.onClick(v);
		int id = v.getId();
		selectTab(id);
	}

	/**
	 * a static class that holds the activity explicitly and passes each selected page index to
	 * selectTab, so swiping updates the tabs
	 */
	public static class MyOnPageChangeListener
	  implements ViewPager.OnPageChangeListener
	{
	  final MyRankingActivity activity;

	  public MyOnPageChangeListener(MyRankingActivity activity) {
		  this.activity = activity;
	  }

	  @Override
	  public void onPageSelected(int position) {
		  activity.selectTab(position);
	  }
  
	  @Override
	  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
	  @Override
	  public void onPageScrollStateChanged(int state) {}
  
	}
}
