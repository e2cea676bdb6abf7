/*
 * Shows an add-friend screen with four tabs, one per invite channel, above a swipeable pager.
 * onCreate sets the layout, wires the title bar's back button, then builds the tabs and pager in
 * initViews. Tab clicks and page swipes both end in selectTab. selectTab logs an analytics event
 * for the chosen channel, marks its icon and background as selected, greys the other three, and
 * moves the pager to the matching page. Analytics pause and resume calls follow the activity
 * lifecycle.
 */
package cydelor.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.adapter.AddfriendAdapter;
import cydelor.group.fragment.AddfriendNumberFragment;
import cydelor.group.fragment.AddfriendQqFragment;
import cydelor.group.fragment.AddfriendWeiboFragment;
import cydelor.group.fragment.AddfriendWeixinFragment;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Four tabs over a ViewPager. Page positions 0 to 3 map to weixin, weibo, qq and number, in that
 * order.
 */
public class AddFriendActivity extends CTBActivity implements View.OnClickListener {

	/**
	 * Each tab is a clickable row whose view id selectTab matches directly, and its paired icon
	 * swaps between a selected and a normal drawable.
	 */
	private LinearLayout weixinTab, weiboTab, qqTab, numberTab;
	private ImageView weixinIcon, weiboIcon, qqIcon, numberIcon;

	private ViewPager viewPager;
	private List<Fragment> fragments;

	private FragmentManager fragmentManager;
	private AddfriendAdapter pagerAdapter;

	/**
	 * One fragment per channel, created once in initViews and kept in fields for the life of the
	 * activity.
	 */
	private AddfriendWeixinFragment weixinFragment;
	private AddfriendWeiboFragment weiboFragment;
	private AddfriendQqFragment qqFragment;
	private AddfriendNumberFragment numberFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_addfriend);
		// setContentView has to run first, because both setUpTitleBar and initViews look up views
		// by id in this layout and would find nothing before it is set.
		setUpTitleBar();
		initViews();
	}

	/**
	 * Routes the back button to this activity's onClick, which hands it to TitleBarUtils rather
	 * than treating it as a tab, then sets the screen title.
	 */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.title_activity_friend_manager);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so the analytics agent sees each stretch of time
		// this screen is in the foreground.
		UMengClickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengClickAgent.onResume(this);
	}
	
	private void initViews() {
		fragments = new ArrayList<Fragment>();
		weixinFragment = new AddfriendWeixinFragment();
		weiboFragment = new AddfriendWeiboFragment();
		qqFragment = new AddfriendQqFragment();
		numberFragment = new AddfriendNumberFragment();

		// This order must match the positions handled in selectTab.
		fragments.add(weixinFragment);
		fragments.add(weiboFragment);
		fragments.add(qqFragment);
		fragments.add(numberFragment);

		// Each tab row uses this activity as its click listener, so onClick receives the row's id,
		// not a page position, and passes that id to selectTab.
		weiboTab = (LinearLayout) findViewById(R.id.addfriend_weibo);
		weiboTab.setOnClickListener(this);
		weiboIcon = (ImageView) findViewById(R.id.addfriend_weibo_icon);
		weixinTab = (LinearLayout) findViewById(R.id.addfriend_weixin);
		weixinTab.setOnClickListener(this);
		weixinIcon = (ImageView) findViewById(R.id.addfriend_weixin_icon);
		qqTab = (LinearLayout) findViewById(R.id.addfriend_qq);
		qqTab.setOnClickListener(this);
		qqIcon = (ImageView) findViewById(R.id.addfriend_qq_icon);
		numberTab = (LinearLayout) findViewById(R.id.addfriend_number);
		numberTab.setOnClickListener(this);
		numberIcon = (ImageView) findViewById(R.id.addfriend_number_icon);

		// The pager is configured fully before the first selection below, so the starting page
		// already has its margins and offscreen limit.
		viewPager = (ViewPager) findViewById(R.id.addfriend_viewpager);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new AddfriendAdapter(this.fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 keeps all other three pages alive, so no fragment among the four is rebuilt
		// when switching tabs.
		viewPager.setOffscreenPageLimit(3);
		// set page margin between fragments that a user may see at the same
		// time
		// to visibly separate two fragments
		viewPager.setPageMargin(getResources()
				.getDimensionPixelSize(R.dimen.margin_medium));
		// set drawable to draw in page margins
		viewPager.setPageMarginDrawable(getResources().getDrawable(
				R.drawable.page_space));
		viewPager.setCurrentItem(0);
		// The listener is attached after the first selection, so the startup state comes from this
		// call alone. This call also logs the weixin event once.
		selectTab(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}

	@Override
	public void onClick(View view) {
		// The back button is checked first and returns early. Every other clicked id goes to
		// selectTab, where an id matching no case reaches default and changes nothing.
		if (view.getId() == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
			return;
		}
		this.selectTab(view.getId());
	}

	// accepts either a page position or the id of a clicked tab
	public void selectTab(int position) {
		// Page positions and tab ids share one switch, which relies on the tab ids differing from
		// 0 to 3. For example, clicking the qq tab passes R.id.addfriend_qq, which lands with
		// position 2. The qq icon becomes tab_qq_sel, the other three icons take their nor
		// drawables, qq's background turns white, the other three turn light gray, and the pager
		// moves to item 2.
		switch (position) {
		case 0:
		case R.id.addfriend_weixin:
			UMengClickAgent.onEvent(this, R.string.umeng_key_main_fri_invite_wechat);
			weiboIcon.setImageResource(R.drawable.tab_weibo_nor);
			weixinIcon.setImageResource(R.drawable.tab_weixin_sel);
			qqIcon.setImageResource(R.drawable.tab_qq_nor);
			numberIcon.setImageResource(R.drawable.tab_phone_nor);
			weixinTab
					.setBackgroundColor(getResources().getColor(R.color.white));
			weiboTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			qqTab.setBackgroundColor(getResources().getColor(R.color.light_gray));
			numberTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			viewPager.setCurrentItem(0);
			break;
		case 1:
		case R.id.addfriend_weibo:
			UMengClickAgent.onEvent(this, R.string.umeng_key_main_fri_invite_xlwb);
			weiboIcon.setImageResource(R.drawable.tab_weibo_sel);
			weixinIcon.setImageResource(R.drawable.tab_weixin_nor);
			qqIcon.setImageResource(R.drawable.tab_qq_nor);
			numberIcon.setImageResource(R.drawable.tab_phone_nor);
			weixinTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			weiboTab.setBackgroundColor(getResources().getColor(R.color.white));
			qqTab.setBackgroundColor(getResources().getColor(R.color.light_gray));
			numberTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			viewPager.setCurrentItem(1);
			break;
		case 2:
		case R.id.addfriend_qq:
			UMengClickAgent.onEvent(this, R.string.umeng_key_main_fri_invite_txwb);
			weiboIcon.setImageResource(R.drawable.tab_weibo_nor);
			weixinIcon.setImageResource(R.drawable.tab_weixin_nor);
			qqIcon.setImageResource(R.drawable.tab_qq_sel);
			numberIcon.setImageResource(R.drawable.tab_phone_nor);
			weixinTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			weiboTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			qqTab.setBackgroundColor(getResources().getColor(R.color.white));
			numberTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			viewPager.setCurrentItem(2);
			break;
		case 3:
		case R.id.addfriend_number:
			UMengClickAgent.onEvent(this, R.string.umeng_key_main_fri_invite_conts);
			weiboIcon.setImageResource(R.drawable.tab_weibo_nor);
			weixinIcon.setImageResource(R.drawable.tab_weixin_nor);
			qqIcon.setImageResource(R.drawable.tab_qq_nor);
			numberIcon.setImageResource(R.drawable.tab_phone_sel);
			weixinTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			weiboTab.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			qqTab.setBackgroundColor(getResources().getColor(R.color.light_gray));
			numberTab.setBackgroundColor(getResources().getColor(R.color.white));
			viewPager.setCurrentItem(3);
		default:
			break;
		}

	}

	/**
	 * A static nested class with an explicit activity reference, so the only link back to the
	 * screen is the field set in the constructor.
	 */
	static class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * Set once in the constructor and kept for as long as the pager holds this listener.
		 */
		final AddFriendActivity activity;

		public MyOnPageChangeListener(AddFriendActivity activity) {
			this.activity = activity;
		}

		/**
		 * Scroll progress is ignored, because the tabs only change once a page is selected.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes route through selectTab so icons and backgrounds follow the visible page.
			activity.selectTab(position);
		}

		/**
		 * State changes need no handling, since onPageSelected already brings the tabs in line
		 * with the page.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
}
