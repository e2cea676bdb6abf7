/*
 * Shows a four-page introductory pager with a row of page-indicator dots. It leaves for
 * MainActivity when the last page's start button or Back is pressed. onCreate inflates the pages
 * into pages and builds one dot per page in dots, then passes this activity to GuidePagerAdapter
 * and GuidePageChangeListener. goToMain stores the app version code under the preference key
 * "first" before launching the main screen.
 */
package cn.velnovex.edog.function.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.MainActivity;

import java.util.ArrayList;

public class MyGuideViewActivity extends Activity {
	private Button startButton = null;

	ArrayList<View> pages;
	ImageView dots[];
	private ViewPager viewPager;
	private ImageView dotImage;
	private ViewGroup dotContainer; // 圆点容器
	private ViewGroup rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView below, since Android accepts window features only
		// before content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = this.getLayoutInflater();
		View page1 = inflater.inflate(R.layout.entry_new_1, null);
		View page2 = inflater.inflate(R.layout.entry_new_2, null);
		View page3 = inflater.inflate(R.layout.entry_new_3, null);
		View page4 = inflater.inflate(R.layout.entry_new_4, null);

		// Only page4 is searched for the start button.
		startButton = (Button) page4.findViewById(R.id.startbutton);
		startButton.setOnClickListener(new GuideStartListener(this));

		this.pages = new ArrayList<View>();
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		pages.add(page4);

		// One dot per page, so indexes into dots line up with pager positions 0 to 3.
		dots = new ImageView[pages.size()];

		rootView = (ViewGroup) inflater
				.inflate(R.layout.application_init, null);
		dotContainer = (ViewGroup) rootView.findViewById(R.id.container);
		viewPager = (ViewPager) rootView.findViewById(R.id.guide);

		for (int i = 0; i < pages.size(); i++) {
			dotImage = new ImageView(this);
			LayoutParams params = new LayoutParams(20, 20);
			dotImage.setLayoutParams(params);
			dotImage.setPadding(20, 0, 20, 0);
			dots[i] = dotImage;
			// Dot 0 starts selected, matching the pager's first page.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.page_sel);
			} else {
				dots[i].setBackgroundResource(R.drawable.page_unsel);
			}
			dotContainer.addView(dots[i]);
		}

		setContentView(rootView);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	public void goToMain() {
		Intent intent = new Intent().setClass(this, MainActivity.class);

		// new_msg is forwarded only when set; otherwise the extra is absent rather than false.
		if (this.getIntent().getBooleanExtra("new_msg", false)) {
			intent.putExtra("new_msg", true);
		}
		// commit writes the preference synchronously before the main screen starts.
		App.preferences.edit().putInt("first", AppStore.getVersionCode(this))
				.commit();
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back leads to the main screen, the same as the start button, and returning true consumes
		// the key.
		case KeyEvent.KEYCODE_BACK:
			goToMain();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
