/*
 * Two-option selector for the notice level stored in AppSettings. onCreate binds two clickable
 * rows and their check icons, then marks the stored level; clicking a row saves 0 or 1 and moves
 * the check mark. showSelectedLevel hides both checks before showing one, so exactly one is
 * visible for 0 or 1 and none for any other value.
 */
package cn.velnovex.edog.function.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.AppSettings;

public class NoticeLevelActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout levelOneLayout;
	private RelativeLayout levelTwoLayout;

	private ImageView levelOneCheck;
	private ImageView levelTwoCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.notice_level);

		setupToolbar();
		bindViews();
		// Must run after bindViews, since showSelectedLevel uses the check views.
		showSelectedLevel(AppSettings.getInstance().getNoticeLevel());
	}

	private void setupToolbar() {
		showLeftButton();
		setLeftButtonText(R.string.hubdetailsbackbutton);
		setTitle("提示级别");
		setLeftButtonListener(new NoticeLevelBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.exitWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindViews() {
		levelOneLayout = (RelativeLayout) findViewById(R.id.level_one_layout);
		levelTwoLayout = (RelativeLayout) findViewById(R.id.level_two_layout);

		levelOneLayout.setOnClickListener(this);
		levelTwoLayout.setOnClickListener(this);

		levelOneCheck = (ImageView) findViewById(R.id.level_one_check);
		levelTwoCheck = (ImageView) findViewById(R.id.level_two_check);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.level_one_layout:
			AppSettings.getInstance().setNoticeLevel(0);
			showSelectedLevel(0);
			break;
		case R.id.level_two_layout:
			AppSettings.getInstance().setNoticeLevel(1);
			showSelectedLevel(1);
			break;
		case R.id.level_three_layout:
			AppSettings.getInstance().setAlertLevel(3);
			showSelectedLevel(3);
			break;
		case R.id.level_four_layout:
			AppSettings.getInstance().setAlertLevel(4);
			showSelectedLevel(4);
			break;
		case R.id.level_five_layout:
			AppSettings.getInstance().setAlertLevel(5);
			showSelectedLevel(5);
			break;
		}
	}

	/**
	 * Example: level 1 hides both icons, then shows levelTwoCheck; level 3 leaves both hidden.
	 */
	private void showSelectedLevel(int level) {
		levelOneCheck.setVisibility(View.INVISIBLE);
		levelTwoCheck.setVisibility(View.INVISIBLE);
		switch (level) {
		case 0:
			levelOneCheck.setVisibility(View.VISIBLE);
			break;
		case 1:
			levelTwoCheck.setVisibility(View.VISIBLE);
			break;
		}
	}
}
