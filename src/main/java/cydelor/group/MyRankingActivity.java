/*
 * Shows a four-tab ranking screen: a ViewPager filled by MyRankAdapter, with four clickable title
 * layouts above it whose text styles mark the current tab. Tab clicks and page swipes both lead
 * into changeText, which records an analytics event, restyles the four labels and moves the pager
 * to the matching page. The title bar's left and right buttons are handed to TitleBarUtils. Views
 * are looked up once in findViews, and every handler after it relies on those fields being set.
 */
package cydelor.group;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.adapter.MyRankAdapter;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/**
 * @ClassName: MyRankingActivity
 * @Description: 我的等级
 * 
 */
public class MyRankingActivity extends CTBActivity implements
		OnClickListener {

	// 受限好友等排行列表选择布局
	private LinearLayout mFriend, mToday, mWeek, mAll;
	// 受限好友等排行列表选择文本布局
	private TextView mFriendText, mTodayText, mWeekText, mAllText, text_title;
    private ImageButton imagebutton_right;
	/**
	 * Declared as ImageView but bound to the left ImageButton; only its click listener is used.
	 */
	private ImageView left;
	// 容器显示布局
	private ViewPager mMyAutopiaContainer;

	// FragmentManager 实例
	private FragmentManager fm;

	// 适配器
	private MyRankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run right after setContentView, since every lookup reads this layout.
		setContentView(R.layout.activity_relative_ranking);
		findViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 背景，类别，容器查找资源
	private void findViews() {
		text_title= (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.myautopia_mylevel);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		// Made visible here, so the right button shows whatever its layout default is.
		imagebutton_right.setVisibility(View.VISIBLE);
		imagebutton_right.setOnClickListener(this);
		left = (ImageButton) findViewById(R.id.imagebutton_left);
		left.setOnClickListener(this);
		// 好友选择布局
		mFriend = (LinearLayout) findViewById(R.id.title_friend);
		mFriend.setOnClickListener(this);
		mFriendText = (TextView) findViewById(R.id.title_friend_text);

		// 今日选择布局
		mToday = (LinearLayout) findViewById(R.id.title_today);
		mToday.setOnClickListener(this);
		mTodayText = (TextView) findViewById(R.id.title_today_text);

		// 本周选择布局
		mWeek = (LinearLayout) findViewById(R.id.title_week);
		mWeek.setOnClickListener(this);
		mWeekText = (TextView) findViewById(R.id.title_week_text);

		// 全部选择布局
		mAll = (LinearLayout) findViewById(R.id.title_all);
		mAll.setOnClickListener(this);
		mAllText = (TextView) findViewById(R.id.title_all_text);

		// 得到ViewPage
		mMyAutopiaContainer = (ViewPager) findViewById(R.id.my_autopia_container);
		// 得到FragmentManager
		fm = getSupportFragmentManager();

		// 实例化适配器
		adapter = new MyRankAdapter(fm);
		mMyAutopiaContainer.setAdapter(adapter);
		// 设置左右分别预加载多少页
		mMyAutopiaContainer.setOffscreenPageLimit(4);
		// 设置页面间隙
		mMyAutopiaContainer.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		// 设置页面间的divider
		mMyAutopiaContainer.setPageMarginDrawable(getResources().getDrawable(R.drawable.viewpage_divider));
		// 设置默认选中的页面
		mMyAutopiaContainer.setCurrentItem(0);

		// 文字样式切换-默认为friend
		changeText(0);
		// Installed after the initial changeText(0), so the setup selection is applied directly
		// rather than through the listener; from here on, swipes reach changeText through
		// onPageSelected.
		mMyAutopiaContainer.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 设置text选中状态样式
	public void setTextViewHighLight(TextView text) {
		text.setTextColor(getResources().getColor(R.color.search_font_one));
		text.setBackgroundResource(R.drawable.common_bg);
		text.postInvalidate();// 多线程刷新
	}

	// 设置text非选中状态样式
	public void setTextViewLowLight(TextView text) {
		text.setTextColor(getResources().getColor(R.color.gray));
		text.setBackgroundColor(getResources().getColor(R.color.transparent));
		text.postInvalidate();// 多线程刷新
	}

	// 按点击或手势切换后文本框更新
	/**
	 * @param page
	 *            页面序号或被点击的视图id
	 */
	private void changeText(int page) {
		// page is either a pager index 0 to 3 or a view id from onClick, and both forms map to the
		// same branch: a click on title_week and a swipe to position 2 both highlight mWeekText
		// and select page 2. Each branch highlights one label and low-lights the other three, and
		// a value matching no branch changes nothing.
		if (page == R.id.title_friend || page == 0) {
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_rank_inv);
			setTextViewHighLight(mFriendText);
			setTextViewLowLight(mTodayText);
			setTextViewLowLight(mWeekText);
			setTextViewLowLight(mAllText);
			// For a click, moving the pager to a new page makes it call onPageSelected, which
			// re-enters changeText with the index; selecting the page that is already current
			// dispatches nothing, so the re-entry stops there.
			mMyAutopiaContainer.setCurrentItem(0);
		} else if (page == R.id.title_today || page == 1) {
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_rank_day);
			setTextViewLowLight(mFriendText);
			setTextViewHighLight(mTodayText);
			setTextViewLowLight(mWeekText);
			setTextViewLowLight(mAllText);
			mMyAutopiaContainer.setCurrentItem(1);
		} else if (page == R.id.title_week || page == 2) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_rank_week);
			setTextViewLowLight(mFriendText);
			setTextViewLowLight(mTodayText);
			setTextViewHighLight(mWeekText);
			setTextViewLowLight(mAllText);
			mMyAutopiaContainer.setCurrentItem(2);
		} else if (page == R.id.title_all || page == 3) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_rank_all);
			setTextViewLowLight(mFriendText);
			setTextViewLowLight(mTodayText);
			setTextViewLowLight(mWeekText);
			setTextViewHighLight(mAllText);
			mMyAutopiaContainer.setCurrentItem(3);
		}
	}

	/**
	 * @ClassName: MyOnPageChangeListener
	 * @Description:页面状态改变监听
	 * 
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 页面选择后回调
		@Override
		public void onPageSelected(int position) {
			// position is the pager index, the numeric form changeText accepts.
			changeText(position);
		}

	}

	@Override
	public void onClick(View v) {
		// Every click goes through changeText first; the title bar button ids match none of its
		// tab branches, so for them only the TitleBarUtils call below takes effect.
		changeText(v.getId());
		int viewId = v.getId();
		if (viewId == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (viewId == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}
	}
}
