/*
 * Hosts the send screen: a two-page ViewPager built by SendSwitchAdapter, with a tab bar kept in
 * step with it. Tab clicks, page swipes and the intent's "from" value all go through selectTab,
 * which records an event (separate keys while guiding) and then moves the highlight and the page.
 * The return button, the close button and the back key each reset the shared ShareStateManager
 * state to 202, clear isSending and the navigation prepare flag (the return button only when
 * isSharing is false), then either finish or go back to MapMainActivity through returnToMap. The
 * public static flags are process-wide and are read and written by other classes as well.
 */
package cn.velnovex.edog.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import com.norveren.app.main.MapMainActivity;
import cn.velnovex.edog.MapStateHelper;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.util.ShareStateManager;

public class SendActivity extends BaseActivity {
	/**
	 * isSending is set to true by SendPositionFragment before it opens the favorites search, and
	 * cleared here whenever the user leaves. isSharing is only read here, to decide whether the
	 * return button clears the prepare flag.
	 */
	public static boolean isSharing = false;
	public static boolean isSending = false;
	public static boolean isPicking=false;
	/**
	 * Stays 0 when the intent has no extras. That value is none of 6, 601 or 106, so the first tab
	 * opens and leaving goes through returnToMap.
	 */
	private int from;
	private ViewPager pager;
	private TextView tabFirst, tabSecond;

	private PoiObject poi;
	private RelativeLayout rootLayout;
	private LinearLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_send);
		setTitleText(R.string.send_title);
		readIntent();
		initViews();
		bindListeners();
	}
	

	private void bindListeners() {
		setReturnListener(this);
		setCloseListener(this);
	}

	/** The bottom bar's return button. */
	private void setReturnListener(View.OnClickListener listener) {
		findViewById(R.id.send_drag_bottom_return).setOnClickListener(listener);
	}

	/** The bottom bar's close button. */
	private void setCloseListener(View.OnClickListener listener) {
		findViewById(R.id.send_drag_bottom_close).setOnClickListener(listener);
	}

	/** The panel's top (its handle). */
	private void setSendListener(View.OnClickListener listener) {
		headerLayout.setOnClickListener(listener);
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


	/**
	 * Must run before initViews, because initViews hands poi to the adapter and reads from to pick
	 * the first tab. Without extras, poi stays null.
	 */
	private void readIntent() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			from = bundle.getInt("from");

			poi = (PoiObject) bundle.getParcelable("poiObject");
		}
	}

	private void initViews() {
		headerLayout = (LinearLayout) findViewById(R.id.send_drag_top);

		rootLayout = (RelativeLayout) findViewById(R.id.sendDragLayout);
		tabFirst = (TextView) findViewById(R.id.tab_first);
		tabFirst.setOnClickListener(this);
		tabSecond = (TextView) findViewById(R.id.tab_second);
		tabSecond.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.sendPager);

		pager.setAdapter(new SendSwitchAdapter(getSupportFragmentManager(),
				poi, headerLayout));
		// 设置ViewPager页面之间的间距
		pager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.send_page_margin));
		pager.setPageMarginDrawable(getResources().getDrawable(
				R.drawable.send_page_margin));
		
		// A from value of 6 opens on the second page, and any other value opens on the first.
		if(from==6){
			selectTab(R.id.tab_second);
		}else{
			selectTab(R.id.tab_first);
		}
		// The listener is attached only after the first selectTab call, so the initial
		// setCurrentItem does not call back into selectTab.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		setSendListener(new SendListener(this));
		

	}

	public void highlightTab(TextView btn) {
		btn.setTextColor(this.getResources().getColor(R.color.send_tab_text_selected));
		btn.setBackgroundResource(R.color.send_tab_bg_selected);
		btn.postInvalidate();
	}

	public void dimTab(TextView btn) {
		btn.setTextColor(this.getResources().getColor(R.color.send_tab_text));
		btn.setBackgroundResource(R.color.send_tab_bg);
		btn.postInvalidate();
	}

	/**
	 * Accepts either a tab view id (from onClick) or a page position 0 or 1 (from onPageSelected).
	 * Example: swiping to page 1 gives onPageSelected(1), which takes the second case, highlights
	 * tabSecond, dims tabFirst and calls setCurrentItem(1) on the page already shown. Any other
	 * value does nothing.
	 */
	final void selectTab(int tab) {
		switch (tab) {
		case R.id.tab_first:
		case 0:
		        if (App.naviManager.isGuiding()) {
		            PageTracker.trackEvent(this, R.string.umeng_key_send_car_guiding);
		        } else {
		            PageTracker.trackEvent(this, R.string.umeng_key_send_car);
		        }
		        
			highlightTab(tabFirst);
			dimTab(tabSecond);
			pager.setCurrentItem(0);
			break;
		case R.id.tab_second:
		case 1:
		        if (App.naviManager.isGuiding()) {
		            PageTracker.trackEvent(this, R.string.umeng_key_send_position_guiding);
		        } else {
		            PageTracker.trackEvent(this, R.string.umeng_key_send_position);
		        }

			highlightTab(tabSecond);
			dimTab(tabFirst);
			pager.setCurrentItem(1);

			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);

		}

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		int id = v.getId();
		switch (id) {

		case R.id.tab_first:

		case R.id.tab_second:

			selectTab(id);

			break;

		// For from 601 or 106 the activity just finishes, returning to whatever started it.
		// Otherwise it goes back to the map with the "show_left_dialog" action. The prepare flag
		// is cleared only when no share is in progress.
		case R.id.send_drag_bottom_return:
			ShareStateManager.getInstance().setState(202);
			isSending = false;
			if (SendActivity.this.from == 601) {
				SendActivity.this.finish();
			} else if (SendActivity.this.from == 106) {
				SendActivity.this.finish();
			} else {
				SendActivity.this.returnToMap(true);
			}

			if (App.naviManager.isPrepare() && !isSharing) {
				App.naviManager.setPrepare(false);
			}
			break;

		// Close always goes back to the map without the dialog action, and clears the prepare flag
		// whatever isSharing holds.
		case R.id.send_drag_bottom_close:
			ShareStateManager.getInstance().setState(202);
			isSending = false;
			SendActivity.this.returnToMap(false);
			if (App.naviManager.isPrepare()) {
				App.naviManager.setPrepare(false);
			}
			break;
		}

	}

	/**
	 * Back does the same as the return button, except that the prepare flag is cleared whatever
	 * isSharing holds. Returning true consumes the key, so super never finishes the activity on
	 * its own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isSending = false;
			if (SendActivity.this.from == 601) {
				SendActivity.this.finish();
			} else if (SendActivity.this.from == 106) {
				SendActivity.this.finish();
			} else {
				SendActivity.this.returnToMap(true);
			}
			if (App.naviManager.isPrepare()) {
				App.naviManager.setPrepare(false);
			}
			ShareStateManager.getInstance().setState(202);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MapMainActivity to the front and clears the
	 * activities above it. The map state is reset before the intent is built, and this activity
	 * finishes afterwards. Callers pass literal true or false.
	 */
	public void returnToMap(Boolean isAnyDialogShow) {
		MapStateHelper.resetMapState();
		Intent intent = new Intent();
		intent.setClass(SendActivity.this, MapMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isAnyDialogShow) {
			intent.setAction("show_left_dialog");
		}
		startIntent(intent);
		finish();
	}
}
