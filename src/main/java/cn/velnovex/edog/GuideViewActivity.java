/*
 * Shows a three-page introductory guide in a swipeable pager with a row of indicator dots, and
 * moves on to the main map screen when the enter button on the last page is tapped. onCreate
 * builds the pages, dots and pager first, then gives the pager an adapter and a page-change
 * listener. Both of these receive this activity, so they can reach its package-visible page list,
 * dot array and icon arrays. Leaving the guide marks it as seen in the app preferences, and back
 * presses are ignored until then.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnovex.edog.analytics.PageTracker;

import java.util.ArrayList;

public class GuideViewActivity extends Activity implements OnClickListener {
	private ViewGroup guideRoot;
	private ViewGroup dotContainer;
	private ViewPager viewPager;
	ImageView[] dots;
	ArrayList<View> pageViews;
	int[] selectedDotIcons;
	int[] unselectedDotIcons;
	private Button enterButton;

	private ImageView currentDot;
	private LinearLayout.LayoutParams dotParams = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView further down, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();
		View page1 = inflater.inflate(R.layout.guide_page_1, null);
		View page2 = inflater.inflate(R.layout.guide_page_2, null);
		View page3 = inflater.inflate(R.layout.guide_page_3, null);

		pageViews = new ArrayList<View>();
		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		// There is one dot slot per page, and the loop below indexes both icon arrays by page
		// position, so each array needs at least as many entries as there are pages.
		dots = new ImageView[pageViews.size()];

		selectedDotIcons = new int[] { R.drawable.hollow_circle_small_green,
				R.drawable.hollow_circle_small_green,
				R.drawable.hollow_circle_small_green };
		unselectedDotIcons = new int[] { R.drawable.hollow_circle_small_white,
				R.drawable.hollow_circle_small_white,
				R.drawable.hollow_circle_small_white };

		guideRoot = (ViewGroup) inflater.inflate(R.layout.guide_root, null);

		dotContainer = (ViewGroup) guideRoot.findViewById(R.id.guide_dots_line);

		viewPager = (ViewPager) guideRoot.findViewById(R.id.guide_viewpager);
		// The enter button exists only in the third page's layout, so it is looked up there rather
		// than in the root.
		enterButton = (Button) page3.findViewById(R.id.guide_button_enter);
		enterButton.setOnClickListener(this);

		// one indicator dot per page; the first one starts selected
		for (int i = 0; i < pageViews.size(); i++) {
			currentDot = new ImageView(this);
			dotParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so three dots take their own widths plus 3 × (20 + 20) = 120
			// px of spacing.
			dotParams.setMargins(20, 0, 20, 0);
			dots[i] = currentDot;
			if (i == 0) {
				dots[i].setBackgroundResource(selectedDotIcons[i]);
			} else {
				dots[i].setBackgroundResource(unselectedDotIcons[i]);
			}
			dotContainer.addView(dots[i], dotParams);
		}
		setContentView(guideRoot);

		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	public void enterMainActivity() {
		Intent intent = new Intent().setClass(this, MapMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The new_msg extra is forwarded only when it is true; if it is absent or false, the extra
		// is left off.
		if (getIntent().getBooleanExtra("new_msg", false)) {
			intent.putExtra("new_msg", true);

		}
		// commit writes synchronously, so the flag is stored before the main screen starts.
		App.preferences.edit().putBoolean("first", false).commit();
		startActivity(intent);
	}

	/**
	 * Back is swallowed, so the enter button is the only way out of the guide.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_button_enter:
			enterMainActivity();
			// finish drops the guide from the stack after the main screen is launched.
			finish();
			break;
		default:
			break;
		}
	}
}
