/*
 * Settings screen for five on/off options and a start city, all kept in SettingPreferences.
 * setUpView binds the row layouts and toggles, and onResume then reads the stored values into the
 * toggles and the city button. A row tap does not write the preference itself: it sets the toggle
 * to the negated stored value, and the toggle's onCheckedChanged callback maps the view id to a
 * key, redraws the switch icon and saves the new state. The city is picked from a fixed table in a
 * single-choice dialog and stored as one comma-joined string, which onResume splits again.
 */
package com.norveren.app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;

/**
 * 修改参数设置
 */

public class ModifyParamsSettingsActivity extends CTBActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ToggleButton rb_gpslog;
	private ToggleButton rb_moninavi;
	private ToggleButton rb_moni_yltx;
	private ToggleButton rb_innet_route;
	private RelativeLayout rl_gpslog;
	private RelativeLayout rl_moninavi;
	private RelativeLayout rl_moni_yltx;
	private Button bt_change_city;
	private ToggleButton rb_moni_edog;
	private RelativeLayout rl_moni_edog;
	private RelativeLayout rl_innet_route;

	/**
	 * Each row is {longitude, latitude, label}, and row 0 carries zero coordinates. Row order
	 * matters because one dialog index selects both the label in arrcity and the coordinates here.
	 */
	private String[][] cityCenterLatlon = {
			{ "0", "0", "关" },
			{ "116.397641", "39.906361", "北京" },
			{ "121.451049", "31.215846", "上海" },
			{ "120.699392", "27.99491", "温州" },
			{ "102.711868", "25.043935", "昆明市" },
			{ "114.08502", "22.548532", "深圳市" },
			{ "113.264357", "23.128842", "广州市" },
			{ "117.211719", "39.147837", "天津市" },
			{ "106.5309", "29.524636", "重庆市" },
			{ "117.35891", "32.933634", "蚌埠市" },
			{ "103.834179", "36.061387", "兰州市" } };

	/**
	 * Labels for the city dialog, filled by initArr at the same indexes as cityCenterLatlon.
	 */
	private String[] arrcity;
	/**
	 * Index that is checked when the dialog opens. It starts at 0, is held only in memory and
	 * changes only when a dialog choice is made.
	 */
	private int selectedNumCity = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_params_edit_setting);
		// The listeners are attached here, before onResume runs, so the setChecked calls in
		// onResume already reach onCheckedChanged.
		setUpRootLayout();
		initArr();
	}

	private void setUpRootLayout() {
		setUpTitleBar();
		setUpView();
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		/* 标题 */
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.setting_edit_params);
	}

	/**
	 * Copies column 2 of each table row, so row 1 gives arrcity[1] = "北京".
	 */
	public void initArr() {
		int length = cityCenterLatlon.length;
		arrcity = new String[length];
		for (int i = 0; i < length; i++) {			
			arrcity[i] = cityCenterLatlon[i][2];
		}
	}

	private void setUpView() {

		rl_gpslog = (RelativeLayout) findViewById(R.id.rl_gpslog);
		rb_gpslog = (ToggleButton) findViewById(R.id.rb_gpslog);
		rl_moninavi = (RelativeLayout) findViewById(R.id.rl_moninavi);
		rb_moninavi = (ToggleButton) findViewById(R.id.rb_moninavi);
		rl_moni_yltx = (RelativeLayout)findViewById(R.id.rl_moni_yltx);
		rb_moni_yltx = (ToggleButton) findViewById(R.id.rb_moni_yltx);		
		rl_moni_edog = (RelativeLayout)findViewById(R.id.rl_moni_edog);
		rb_moni_edog = (ToggleButton)findViewById(R.id.rb_moni_edog);
		rl_innet_route = (RelativeLayout)findViewById(R.id.rl_innet_route);
		rb_innet_route = (ToggleButton)findViewById(R.id.rb_innet_route);
		
		rl_gpslog.setOnClickListener(this);
		rl_moni_yltx.setOnClickListener(this);
		rl_moninavi.setOnClickListener(this);
		rl_moni_edog.setOnClickListener(this);
		rl_innet_route.setOnClickListener(this);
		rb_gpslog.setOnCheckedChangeListener(this);
		rb_innet_route.setOnCheckedChangeListener(this);
		rb_moninavi.setOnCheckedChangeListener(this);
		rb_moni_yltx.setOnCheckedChangeListener(this);
		rb_moni_edog.setOnCheckedChangeListener(this);
		bt_change_city = (Button)findViewById(R.id.bt_change_city);
		bt_change_city.setOnClickListener(this);		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each flag defaults to false when nothing is stored.
		boolean gpslog = SettingPreferences.getSettingValue(this,
				"report_gpslog", false);
		boolean moninavi = SettingPreferences.getSettingValue(this,
				"moni_navi", false);
		boolean moniyltx = SettingPreferences.getSettingValue(this,
				"moni_yltx", false);
		boolean moniedog = SettingPreferences.getSettingValue(this,
				"moni_edog", false);
		boolean innetRoute = SettingPreferences.getSettingValue(this,
				"innet_route", false);
		String city = SettingPreferences.getSetStringValue(this,"start_city");
		// A setChecked that changes the state fires onCheckedChanged, which redraws the icon and
		// writes the same value back. An unchanged state fires nothing.
		rb_gpslog.setChecked(gpslog);
		rb_moninavi.setChecked(moninavi);
		rb_moni_yltx.setChecked(moniyltx);
		rb_innet_route.setChecked(innetRoute);
		rb_moni_edog.setChecked(moniedog);
		// start_city holds "lon,lat,label", so element 2 after splitting on commas is the label. A
		// missing or empty value leaves the button text from the layout.
		if (city != null && !city.equals("")) {
			String[] arrcity = city.split(",");
			bt_change_city.setText(arrcity[2]);
		}
	}

	@Override
	public void onClick(View v) {
		// Title-bar buttons are handed to TitleBarUtils. Their ids match no case in the switch
		// below, so nothing else runs for them.
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}
		switch (v.getId()) {
		case R.id.rl_gpslog: {
			String key = "report_gpslog";			
			// Toggles from the stored value rather than the widget state. setChecked then triggers
			// onCheckedChanged, which performs the actual save.
			boolean value = !SettingPreferences.getSettingValue(this,key, false);
			rb_gpslog.setChecked(value);
		}
			break;
		case R.id.rl_moninavi: {
			String key = "moni_navi";
			boolean value = !SettingPreferences.getSettingValue(this,key, false);
			rb_moninavi.setChecked(value);
		}
			break;
		case R.id.rl_moni_yltx: {
			String key = "moni_yltx";
			boolean value = !SettingPreferences.getSettingValue(this,key, false);
			rb_moni_yltx.setChecked(value);
		}
			break;
		case R.id.rl_moni_edog: {
			String key = "moni_edog";
			boolean value = !SettingPreferences.getSettingValue(this,key, false);
			rb_moni_edog.setChecked(value);
		}
			break;	
		case R.id.rl_innet_route: {
			String key = "innet_route";
			boolean value = !SettingPreferences.getSettingValue(this,key, false);
			rb_innet_route.setChecked(value);
		}
			break;
		case R.id.bt_change_city: {
			showCityListDialog();
		}
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stays null for a button outside the five known ids. Such a button still gets its icon
		// redrawn, but nothing is stored.
		String key = null;
		switch (buttonView.getId()) {
		case R.id.rb_gpslog:
			key = "report_gpslog";
			break;
		case R.id.rb_moninavi:
			key = "moni_navi";
			break;
		case R.id.rb_moni_yltx:
			key = "moni_yltx";
			break;
		case R.id.rb_moni_edog:
			key = "moni_edog";
			break;
		case R.id.rb_innet_route:
			key = "innet_route";
			break;
		}
		// Swaps the compound drawable to match the new checked state.
		if (isChecked)
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					cydelor.group.R.drawable.settings_switch_btn_on, 0);
		else
			buttonView.setCompoundDrawablesWithIntrinsicBounds(
					cydelor.group.R.drawable.settings_switch_btn_off, 0, 0, 0);

		if (key != null) {
			SettingPreferences.setSettingValue(this, key, isChecked);
		}
	}

	private void showCityListDialog() {
		// The dialog lists arrcity with selectedNumCity checked. A tap applies at once, with no
		// confirm button.
		if (cityCenterLatlon != null && cityCenterLatlon.length > 0)
			new AlertDialog.Builder(this)
					.setTitle("城市列表")
					.setSingleChoiceItems(arrcity, selectedNumCity,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									bt_change_city
											.setText(arrcity[which]);
									// Joins the row as lon,lat,label. Choosing index 1 stores
									// "116.397641,39.906361,北京", the format that onResume splits.
									String strloc = cityCenterLatlon[which][0]
											+ ","
											+ cityCenterLatlon[which][1]
											+ ","
											+ cityCenterLatlon[which][2];
									selectedNumCity = which;
									SettingPreferences
											.setSettingValue(
													ModifyParamsSettingsActivity.this,
													"start_city",
													strloc);
									// Dismissing inside the item callback closes the dialog right
									// after the first choice.
									dialog.dismiss();
								}
							}).show();
	}
}
