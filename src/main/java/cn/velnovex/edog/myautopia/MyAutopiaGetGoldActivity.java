/*
 * Shows a three-tab gold-earning screen for daily, weekly and achievement tasks on top of a
 * ViewPager. onCreate builds the views and asks AccountHolder for task info, passing this activity
 * as the HttpCallback. onSuccess parses the JSON into goldTask and reorders each list in place by
 * type. It then posts a TaskListRefresher to the UI thread and sets a badge on each tab with its
 * count of type 2 tasks. Tab taps only move the pager, and MyOnPageChangeListener then updates
 * currentPage and the tab colours. A positive gold total is written to preferences when the
 * activity is destroyed.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.http.HttpCallback;
import cn.velnovex.edog.http.api.AccountHolder;
import cn.velnovex.edog.model.AllGoldTask;
import cn.velnovex.edog.model.GoldTask;
import cn.velnovex.edog.msgbox.MessageBox;
import cn.velnovex.edog.util.prefs.PrefsHelper;
import cn.velnovex.edog.view.OrangeTextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚金币
 */
 public class MyAutopiaGetGoldActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {
	private RelativeLayout taskLayout;
	private TextView dailyTab;
	private OrangeTextView dailyCount;
	private TextView weeklyTab;
	private OrangeTextView weeklyCount;
	private TextView achieveTab;
	private OrangeTextView achieveCount;
	private ViewPager viewPager;
	private FrameLayout dailyBg;
	private FrameLayout weeklyBg;
	private FrameLayout achieveBg;
	private ImageView backButton;
	/**
	 * Latest parsed response, null until the first successful parse; read by the sort and badge
	 * methods and getGoldTask, and saved in onDestroy.
	 */
	private AllGoldTask goldTask;
	GetMoneyFragmentAdapter pagerAdapter;
	/**
	 * Index of the visible page, 0 to 2, written only by MyOnPageChangeListener.
	 */
	int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_autopia_get_gold);
		setTitleText(R.string.app_getcash);
		// Views must exist before refreshData, because the HTTP callbacks write to the badges, the
		// layout and the pager.
		initViews();
		refreshData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// record amount of gold
		if (goldTask != null && goldTask.gold > 0) {
			PrefsHelper.getInstance(context).putLong("all_gold_num", goldTask.gold);
		}
		super.onDestroy();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		taskLayout = (RelativeLayout) findViewById(R.id.task_layout);

		dailyTab = (TextView) findViewById(R.id.daily_task_text);
		weeklyTab = (TextView) findViewById(R.id.weekly_task_text);
		achieveTab = (TextView) findViewById(R.id.achieve_task_text);

		dailyBg = (FrameLayout) findViewById(R.id.daily_task_bg);
		weeklyBg = (FrameLayout) findViewById(R.id.weekly_task_bg);
		achieveBg = (FrameLayout) findViewById(R.id.achieve_task_bg);
				
		// Gives the initial highlight for page 0 and logs the daily-tab event; the page listener
		// is attached later, so it adds no call of its own.
		selectTab(0);

		dailyTab.setOnClickListener(this);
		weeklyTab.setOnClickListener(this);

		achieveTab.setOnClickListener(this);

		dailyCount = (OrangeTextView) findViewById(R.id.daily_task_count);
		weeklyCount = (OrangeTextView) findViewById(R.id.weekly_task_count);
		achieveCount = (OrangeTextView) findViewById(R.id.achieve_task_count);

		viewPager = (ViewPager) findViewById(R.id.task_viewpager);
		pagerAdapter = new GetMoneyFragmentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.viewpager_bg_width));
		viewPager.setPageMarginDrawable(getResources().getDrawable(
				R.drawable.bg_viewpager));

		viewPager.setCurrentItem(0);
		// A limit of 2 keeps all three pages alive, so getFragmentAt can find any of them once
		// they have been created.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

	}

	public void refreshData() {
		requestGoldInfo();
	}

	/**
	 * send request to fetch gold info
	 */
	private void requestGoldInfo() {
		// The loading box is closed in onSuccess or onFailure when the response tag matches.
		MessageBox.showLoading(this, "加载数据中");
		// send request
		AccountHolder.getInstance().requestTaskInfo(0, this);
	}

	@Override
	public void onClick(View v) {
		// Tab taps only change the pager page; the highlight follows through onPageSelected.
		switch (v.getId()) {
		case R.id.back_button:
			// Sets RESULT_OK with an empty intent so the caller can refresh, then closes the
			// screen.
			setOkResult();
			finish();
			break;
		case R.id.daily_task_text:
			viewPager.setCurrentItem(0);
			break;
		case R.id.weekly_task_text:
			viewPager.setCurrentItem(1);
			break;
		case R.id.achieve_task_text:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key behaves like the back button and returns true so the key is
		// consumed.
		case KeyEvent.KEYCODE_BACK:
			setOkResult();
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setOkResult() {
		Intent newIntent = new Intent();
		setResult(RESULT_OK, newIntent);
	}

	@Override
	protected void handleIntent(Intent intent) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("hh", "MmessageMmainActivity on activityresult");
	}

	@Override
	public void onSuccess(String tag, String data) {
		// Responses with any other tag are ignored here.
		if ("c=task&m=info&d=passport".equals(tag)) {
			try {
				// Parse errors go to handleError; dismissLoading is outside the try, so the
				// loading box closes either way.
				goldTask = new Gson()
						.fromJson(data, AllGoldTask.class);
				if (goldTask != null) {
					sortAndShowTasks();
				}
				// Runs even when parsing gave null, in which case every badge is set to 0.
				updateBadges();
			} catch (Exception e) {
				handleError(e);
			}
			MessageBox.dismissLoading();
		}
	}

	@Override
	public void onFailure(String tag, Throwable e) {
		// Every failure is reported, shown as a toast and hides the task area; the loading box is
		// closed only for the info and receive tags.
		handleError(e);
		if ("c=task&m=info&d=passport".equals(tag)) {
			MessageBox.dismissLoading();
		} else if ("c=task&m=receive&d=passport".equals(tag)) {
			MessageBox.dismissLoading();
		}
		Toast.makeText(this,
				getResources().getString(R.string.http_try_again_failed), Toast.LENGTH_SHORT).show();
		taskLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
	}

	/**
	 * update red badge showing the tasks to be received
	 */
	public void updateBadges() {
		updateDailyBadge(goldTask);
		updateWeeklyBadge(goldTask);
		updateAchieveBadge(goldTask);
	}

	/**
	 * runOnUiThread runs the update at once on the UI thread or queues it from any other thread,
	 * so the badge methods can be called from the HTTP callback.
	 */
	public void setBadgeAsync(final OrangeTextView badge, final int num) {
		this.runOnUiThread(new BadgeUpdater(this, num, badge));
	}

	/**
	 * Logs an analytics event and highlights one tab while dimming the other two; any index
	 * outside 0 to 2 changes nothing.
	 */
	final void selectTab(int tab) {
		switch (tab) {
		case 0:
			PageTracker.onEvent(context, R.string.ydb_MyAutopia_GetGold_DayTask);
			highlightTab(dailyTab, dailyBg);
			dimTab(weeklyTab, weeklyBg);
			dimTab(achieveTab, achieveBg);
			break;
		case 1:
			PageTracker.onEvent(context, R.string.ydb_MyAutopia_GetGold_WeekTask);
			highlightTab(weeklyTab, weeklyBg);
			dimTab(dailyTab, dailyBg);
			dimTab(achieveTab, achieveBg);
			break;
		case 2:
			PageTracker.onEvent(context, R.string.ydb_MyAutopia_GetGold_AchieveTask);
			highlightTab(achieveTab, achieveBg);
			dimTab(weeklyTab, weeklyBg);
			dimTab(dailyTab, dailyBg);

			break;

		default:
			break;
		}
	}

	public void highlightTab(TextView text, FrameLayout bg) {
		// The tab's FrameLayout gets the background colour and the TextView gets the text colour.
		bg.setBackgroundColor(getResources().getColor(
				R.color.third_level_bar_button_second));
		text.setTextColor(getResources().getColor(R.color.text_color_white));
		text.postInvalidate();
	}

	public void dimTab(TextView text, FrameLayout bg) {
		bg.setBackgroundColor(getResources().getColor(
				R.color.third_level_bar_button_normal));
		text.setTextColor(getResources().getColor(R.color.text_color_grey));
		text.postInvalidate();
	}

	/**
	 * A static nested class that keeps an explicit reference to the activity instead of an
	 * implicit outer one.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		final MyAutopiaGetGoldActivity activity;

		public MyOnPageChangeListener(MyAutopiaGetGoldActivity activity) {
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
			// currentPage is stored before selectTab so it already holds the new page while the
			// tabs are updated.
			activity.currentPage = page;
			activity.selectTab(page);

		}
	}

	public Fragment getFragmentAt(int page) {
		// Builds the tag in the form FragmentPagerAdapter gives its pages; returns null when no
		// fragment with that tag is in the manager.
		String tag = "android:switcher:" + viewPager.getId() + ":" + page;
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Counts the type 2 tasks, marked as rewards ready to collect; for example, daily types [2, 1,
	 * 2, 3] give a badge of 2. A null or empty list still sets 0, which clears an earlier count.
	 */
	public void updateDailyBadge(AllGoldTask goldTask) {
		int dailyNum = 0;
		if (goldTask != null && goldTask.daily != null
				&& !goldTask.daily.isEmpty()) {
			for (GoldTask task : goldTask.daily) {
				// type 2: reward ready to be received
				if (task.type == 2) {
					dailyNum++;
				} else {
					continue;
				}
			}
			setBadgeAsync(dailyCount, dailyNum);
		} else {
			setBadgeAsync(dailyCount, dailyNum);
		}

	}

	/**
	 * Same counting as updateDailyBadge, applied to the weekly list and badge.
	 */
	public void updateWeeklyBadge(AllGoldTask goldTask) {
		int weeklyNum = 0;
		if (goldTask != null && goldTask.weekly != null
				&& !goldTask.weekly.isEmpty()) {
			for (GoldTask task : goldTask.weekly) {
				if (task.type == 2) {
					weeklyNum++;
				} else {
					continue;
				}
			}
			setBadgeAsync(weeklyCount, weeklyNum);
		} else {
			setBadgeAsync(weeklyCount, weeklyNum);
		}

	}

	/**
	 * Same counting as updateDailyBadge, applied to the achievement list and badge.
	 */
	public void updateAchieveBadge(AllGoldTask goldTask) {
		int achieveNum = 0;
		if (goldTask != null && goldTask.achieve != null
				&& !goldTask.achieve.isEmpty()) {
			for (GoldTask task : goldTask.achieve) {
				if (task.type == 2) {
					achieveNum++;
				} else {
					continue;
				}
			}
			setBadgeAsync(achieveCount, achieveNum);
		} else {
			setBadgeAsync(achieveCount, achieveNum);
		}

	}

	/**
	 * Needs a non-null goldTask; sorts all three lists in place before the refresher is posted, so
	 * the pages read lists that are already ordered.
	 */
	public void sortAndShowTasks() {
		sortTasksByType(goldTask.daily);
		sortTasksByType(goldTask.weekly);
		sortTasksByType(goldTask.achieve);
		this.runOnUiThread(new TaskListRefresher(this));
	}

	public AllGoldTask getGoldTask() {
		return goldTask;
	}

	/**
	 * Orders the tasks by type: 2 first, then 1, then 3; other types are dropped.
	 */
	public void sortTasksByType(List<GoldTask> tasks) {
		// Null or empty lists are left untouched; the list must allow changes because it is
		// rewritten in place.
		if (tasks != null && !tasks.isEmpty()) {
			List<GoldTask> typeClickable = new ArrayList<GoldTask>();
			List<GoldTask> typeUnclickable = new ArrayList<GoldTask>();
			List<GoldTask> typeDated = new ArrayList<GoldTask>();
			// Splitting into buckets keeps the original order within each type; for example, types
			// [1, 3, 2, 5, 2] become [2, 2, 1, 3].
			for (GoldTask task : tasks) {
				if (task.type == 2) {
					typeClickable.add(task);
				} else if (task.type == 1) {
					typeUnclickable.add(task);
				} else if (task.type == 3) {
					typeDated.add(task);
				}
			}
			// The list is cleared only after the buckets are filled, because the loop reads from
			// it.
			tasks.clear();
			tasks.addAll(typeClickable);
			tasks.addAll(typeUnclickable);
			tasks.addAll(typeDated);
		}
	}
}
