/*
 * Shows a two-page ViewPager under a pair of tab labels and keeps the highlighted tab in step with
 * the visible page. Tab taps, swipes and the starting "page" extra all go through show. show
 * accepts either a page index (0 or 1) or a tab's view id. The gold and cash intent extras are
 * read on each resume and returned by the getters.
 */
package cydelor.group;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.adapter.SwitchExchangeAwardFragmentAdapter;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

/**
 * 积分兑换
 */
public class ExchangeAwardActivity extends CTBActivity implements View.OnClickListener {
	private TextView text_title;
	private ImageButton imagebutton_right;
	private ImageView left;
	private ViewPager viewPager;
	private TextView viewBuyCar;
	private TextView viewExchangeAward;
	private LinearLayout ll_mask;
	/**
	 * Filled from the launching intent in onResume. They stay 0 when the extras are absent.
	 */
	private int gold;
	private int cash;
	
	

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exchange_award);
		initLayout();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading in onResume rather than onCreate means the values are re-read every time the
		// screen comes back to the front.
		if(this.getIntent().hasExtra("gold")){
			gold=this.getIntent().getExtras().getInt("gold");
		}
		if(this.getIntent().hasExtra("cash")){
			cash=this.getIntent().getExtras().getInt("cash");
		}
		
	}
	private void initLayout() {
		text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setText(R.string.tv_exchange_award);

		imagebutton_right = (ImageButton) this.findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_right.setVisibility(View.VISIBLE);
		
		left = (ImageButton) this.findViewById(R.id.imagebutton_left);
		left.setOnClickListener(this);

		ll_mask=(LinearLayout)findViewById(R.id.ll_mask);
		
		viewPager = (ViewPager) findViewById(R.id.exchange_award_viewpager);
		viewBuyCar = (TextView) findViewById(R.id.tv_buy_car);
		viewBuyCar.setClickable(true);
		viewBuyCar.setOnClickListener(this);
		
		viewExchangeAward = (TextView) findViewById(R.id.tv_exchange_award);
		viewExchangeAward.setClickable(true);
		viewExchangeAward.setOnClickListener(this);
		
		viewPager.setAdapter(new SwitchExchangeAwardFragmentAdapter(this.getSupportFragmentManager(), ll_mask));
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.viewpage_divider));
		// When the "page" extra is 1, show(page) just below moves the pager to the second page.
		viewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both pages alive while switching.
		viewPager.setOffscreenPageLimit(2);
		
		int page = this.getIntent().getIntExtra("page", 0);
		show(page);
		viewPager.setOnPageChangeListener(new MyOnpageChangeListener());
	}

	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_buy_car) {
			// Passes the tab's view id rather than a page index; show recognises both.
			show(v.getId());
		} else if (viewId == R.id.tv_exchange_award) {
			show(v.getId());
		} else if (viewId == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (viewId == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}
	}

	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(final int state) {

		}

		@Override
		public void onPageScrolled(final int position,
				final float positionOffset, final int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(final int position) {
			// Selecting a page by swipe routes through show so that the tab highlight follows the
			// page.
			show(position);
		}

	}

	
	public void show(int position) {
		
		// The tab id or index 0 selects the first page. The chosen tab gets common_bg and the
		// darker gray, and the other tab goes transparent with the 666666 gray. A value matching
		// neither branch, such as 2, changes nothing.
		if (position == R.id.tv_exchange_award || position == 0) {
			viewExchangeAward.setTextColor(getResources().getColor(R.color.txt_gray));
			viewExchangeAward.setBackgroundResource(R.drawable.common_bg);

			viewBuyCar.setTextColor(getResources().getColor(R.color.txt_gray666666));
			viewBuyCar.setBackgroundColor(getResources().getColor(R.color.transparent));
			viewPager.setCurrentItem(0);
		}else if (position == R.id.tv_buy_car || position == 1) {
			viewBuyCar.setTextColor(getResources().getColor(R.color.txt_gray));
			viewBuyCar.setBackgroundResource(R.drawable.common_bg);
			
			viewExchangeAward.setTextColor(getResources().getColor(R.color.txt_gray666666));
			viewExchangeAward.setBackgroundColor(getResources().getColor(R.color.transparent));
			viewPager.setCurrentItem(1);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Returns the value read in onResume, or 0 before then or when the extra was missing.
	 */
	public int getGold() {
		return gold;
	}
	public int getCash() {
		return cash;
	}
}
