/*
 * Shows nine on/off switches, one per map layer 0 through 8, and keeps each in step with the
 * shared AppSettings flag for that layer. bindViews runs once in onCreate to find the switches and
 * rows and register this activity as their listener. onResume then copies the stored flags onto
 * the switches, and every later flip writes straight back through onCheckedChanged. Toggle n
 * always maps to layer n in both directions, so adding a layer means a new field, a new sync
 * block, a new bind step and a new case. Row taps go to the click handler, not to the layer flags.
 */
package cn.velnovex.edog.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.utils.AppSettings;

/**
 * 地图显示设置
 */

public class DisplayOnMapActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Switch for layer 0; toggleButton1 to toggleButton8 below follow the same pattern for layers
	 * 1 to 8.
	 */
	private ToggleButton toggleButton0;

	private ToggleButton toggleButton1;

	private ToggleButton toggleButton2;

	private ToggleButton toggleButton3;

	private ToggleButton toggleButton4;

	private ToggleButton toggleButton5;

	private ToggleButton toggleButton6;

	private ToggleButton toggleButton7;

	private ToggleButton toggleButton8;

	/**
	 * Row containers displayRow0 to displayRow8 around the switches; they receive click callbacks,
	 * but no setting is tied to them.
	 */
	private RelativeLayout rowLayout0;

	private RelativeLayout rowLayout1;

	private RelativeLayout rowLayout2;

	private RelativeLayout rowLayout3;

	private RelativeLayout rowLayout4;

	private RelativeLayout rowLayout5;

	private RelativeLayout rowLayout6;

	private RelativeLayout rowLayout7;

	private RelativeLayout rowLayout8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_display_on_map);
		setTitleRes(R.string.str_title_on_map_display);

		// Must run before the sync in onResume, since syncToggles dereferences the toggle fields
		// that bindViews assigns.
		bindViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
		// Runs on every return to the page, so flags changed while this page was hidden show up
		// here.
		syncToggles();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	/**
	 * 同步开关状态
	 */
	private void syncToggles() {
		if (AppSettings.getInstance().isLayerShown(0)) {
			toggleButton0.setChecked(true);
		} else {
			toggleButton0.setChecked(false);
		}

		if (AppSettings.getInstance().isLayerShown(1)) {
			toggleButton1.setChecked(true);
		} else {
			toggleButton1.setChecked(false);
		}

		if (AppSettings.getInstance().isLayerShown(2)) {
			toggleButton2.setChecked(true);
		} else {
			toggleButton2.setChecked(false);
		}

		if (AppSettings.getInstance().isLayerShown(3)) {
			toggleButton3.setChecked(true);
		} else {
			toggleButton3.setChecked(false);
		}

		if (AppSettings.getInstance().isLayerShown(4)) {
			toggleButton4.setChecked(true);
		} else {
			toggleButton4.setChecked(false);
		}
		if (AppSettings.getInstance().isLayerShown(5)) {
			toggleButton5.setChecked(true);
		} else {
			toggleButton5.setChecked(false);
		}

		if (AppSettings.getInstance().isLayerShown(6)) {
			toggleButton6.setChecked(true);
		} else {
			toggleButton6.setChecked(false);
		}
		if (AppSettings.getInstance().isLayerShown(7)) {
			toggleButton7.setChecked(true);
		} else {
			toggleButton7.setChecked(false);
		}

		if (AppSettings.getInstance().isLayerShown(8)) {
			toggleButton8.setChecked(true);
		} else {
			toggleButton8.setChecked(false);
		}

	}

	/**
	 * Pairs each toggleButtonN with layer N through its view id; onCheckedChanged relies on these
	 * ids to pick the layer index.
	 */
	private void bindViews() {
		toggleButton0 = (ToggleButton) findViewById(R.id.toggleButton0);
		toggleButton0.setOnCheckedChangeListener(this);

		toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton1.setOnCheckedChangeListener(this);

		toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
		toggleButton2.setOnCheckedChangeListener(this);

		toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);
		toggleButton3.setOnCheckedChangeListener(this);

		toggleButton4 = (ToggleButton) findViewById(R.id.toggleButton4);
		toggleButton4.setOnCheckedChangeListener(this);

		toggleButton5 = (ToggleButton) findViewById(R.id.toggleButton5);
		toggleButton5.setOnCheckedChangeListener(this);

		toggleButton6 = (ToggleButton) findViewById(R.id.toggleButton6);
		toggleButton6.setOnCheckedChangeListener(this);

		toggleButton7 = (ToggleButton) findViewById(R.id.toggleButton7);
		toggleButton7.setOnCheckedChangeListener(this);

		toggleButton8 = (ToggleButton) findViewById(R.id.toggleButton8);
		toggleButton8.setOnCheckedChangeListener(this);

		rowLayout0 = (RelativeLayout) findViewById(R.id.displayRow0);
		// Passing this works because BaseActivity handles view clicks, as the onClick override
		// below shows.
		rowLayout0.setOnClickListener(this);

		rowLayout1 = (RelativeLayout) findViewById(R.id.displayRow1);
		rowLayout1.setOnClickListener(this);

		rowLayout2 = (RelativeLayout) findViewById(R.id.displayRow2);
		rowLayout2.setOnClickListener(this);

		rowLayout3 = (RelativeLayout) findViewById(R.id.displayRow3);
		rowLayout3.setOnClickListener(this);

		rowLayout4 = (RelativeLayout) findViewById(R.id.displayRow4);
		rowLayout4.setOnClickListener(this);

		rowLayout5 = (RelativeLayout) findViewById(R.id.displayRow5);
		rowLayout5.setOnClickListener(this);

		rowLayout6 = (RelativeLayout) findViewById(R.id.displayRow6);
		rowLayout6.setOnClickListener(this);

		rowLayout7 = (RelativeLayout) findViewById(R.id.displayRow7);
		rowLayout7.setOnClickListener(this);

		rowLayout8 = (RelativeLayout) findViewById(R.id.displayRow8);
		rowLayout8.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		case R.id.toggleButton0:
			AppSettings.getInstance().setLayerShown(0, isChecked);
			break;

		case R.id.toggleButton1:
			AppSettings.getInstance().setLayerShown(1, isChecked);
			break;

		case R.id.toggleButton2:
			AppSettings.getInstance().setLayerShown(2, isChecked);
			break;

		case R.id.toggleButton3:
			AppSettings.getInstance().setLayerShown(3, isChecked);
			break;

		case R.id.toggleButton4:
			AppSettings.getInstance().setLayerShown(4, isChecked);
			break;

		case R.id.toggleButton5:
			AppSettings.getInstance().setLayerShown(5, isChecked);
			break;

		case R.id.toggleButton6:
			AppSettings.getInstance().setLayerShown(6, isChecked);
			break;

		case R.id.toggleButton7:
			AppSettings.getInstance().setLayerShown(7, isChecked);
			break;

		case R.id.toggleButton8:
			AppSettings.getInstance().setLayerShown(8, isChecked);
			break;

		default:
			break;

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();

		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		// Runs the base class's pre-back step before the framework handles the back press.
		beforeBackPressed();
		super.onBackPressed();
	}

}
