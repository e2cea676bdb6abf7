/*
 * Screen of eight toggles, one per notice type index 0 to 7, mirroring per-type enabled flags in
 * AppSettings. onCreate binds the toggles, attaches this activity as their checked-change
 * listener, then syncToggles copies each stored flag into its toggle. Every later change is
 * written straight back through setNoticeTypeEnabled, so there is no separate save step. onClick
 * is attached to no view here and does nothing.
 */
package cn.velnovex.edog.function.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.AppSettings;

public class NoticeTypeActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {

	/* component definitions */
	private ToggleButton typeToggle0;
	private ToggleButton typeToggle1;
	private ToggleButton typeToggle2;
	private ToggleButton typeToggle3;
	private ToggleButton typeToggle4;
	private ToggleButton typeToggle5;
	private ToggleButton typeToggle6;
	private ToggleButton typeToggle7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.notice_type);

		setupToolbar();
		bindViews();
		// syncToggles runs after the listeners are attached, so a setChecked call that changes a
		// toggle fires onCheckedChanged and writes the same value back to AppSettings.
		syncToggles();
	}

	private void setupToolbar() {
		showLeftButton();
		setLeftButtonText(R.string.hubdetailsbackbutton);
		setTitle("提示类型");
		setLeftButtonListener(new NoticeTypeBackListener(this));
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

	/**
	 * Each block reads the flag for one index and sets the matching toggle; example: type 3
	 * enabled leaves typeToggle3 checked.
	 */
	private void syncToggles() {
		if (AppSettings.getInstance().isNoticeTypeEnabled(0)) {
			typeToggle0.setChecked(true);
		} else {
			typeToggle0.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(1)) {
			typeToggle1.setChecked(true);
		} else {
			typeToggle1.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(2)) {
			typeToggle2.setChecked(true);
		} else {
			typeToggle2.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(3)) {
			typeToggle3.setChecked(true);
		} else {
			typeToggle3.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(4)) {
			typeToggle4.setChecked(true);
		} else {
			typeToggle4.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(5)) {
			typeToggle5.setChecked(true);
		} else {
			typeToggle5.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(6)) {
			typeToggle6.setChecked(true);
		} else {
			typeToggle6.setChecked(false);
		}

		if (AppSettings.getInstance().isNoticeTypeEnabled(7)) {
			typeToggle7.setChecked(true);
		} else {
			typeToggle7.setChecked(false);
		}
	}

	/**
	 * The toggles must be bound before syncToggles, which calls setChecked on each of them.
	 */
	private void bindViews() {
		typeToggle0 = (ToggleButton) findViewById(R.id.type_toggle0);
		typeToggle1 = (ToggleButton) findViewById(R.id.type_toggle1);
		typeToggle2 = (ToggleButton) findViewById(R.id.type_toggle2);
		typeToggle3 = (ToggleButton) findViewById(R.id.type_toggle3);
		typeToggle4 = (ToggleButton) findViewById(R.id.type_toggle4);
		typeToggle5 = (ToggleButton) findViewById(R.id.type_toggle5);
		typeToggle6 = (ToggleButton) findViewById(R.id.type_toggle6);
		typeToggle7 = (ToggleButton) findViewById(R.id.type_toggle7);

		typeToggle0.setOnCheckedChangeListener(this);
		typeToggle1.setOnCheckedChangeListener(this);
		typeToggle2.setOnCheckedChangeListener(this);
		typeToggle3.setOnCheckedChangeListener(this);
		typeToggle4.setOnCheckedChangeListener(this);
		typeToggle5.setOnCheckedChangeListener(this);
		typeToggle6.setOnCheckedChangeListener(this);
		typeToggle7.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Maps the view id to a type index; unlisted ids are ignored. isChecked is the new
		// checked state.
		switch (buttonView.getId()) {
		// Example: unchecking typeToggle2 calls setNoticeTypeEnabled(2, false).
		case R.id.type_toggle0: {
			AppSettings.getInstance().setNoticeTypeEnabled(0, isChecked);
			break;
		}

		case R.id.type_toggle1: {
			AppSettings.getInstance().setNoticeTypeEnabled(1, isChecked);
			break;
		}

		case R.id.type_toggle2: {
			AppSettings.getInstance().setNoticeTypeEnabled(2, isChecked);
			break;
		}

		case R.id.type_toggle3: {
			AppSettings.getInstance().setNoticeTypeEnabled(3, isChecked);
			break;
		}

		case R.id.type_toggle4: {
			AppSettings.getInstance().setNoticeTypeEnabled(4, isChecked);
			break;
		}

		case R.id.type_toggle5: {
			AppSettings.getInstance().setNoticeTypeEnabled(5, isChecked);
			break;
		}

		case R.id.type_toggle6: {
			AppSettings.getInstance().setNoticeTypeEnabled(6, isChecked);
			break;
		}

		case R.id.type_toggle7: {
			AppSettings.getInstance().setNoticeTypeEnabled(7, isChecked);
			break;
		}

		}

	}

}
