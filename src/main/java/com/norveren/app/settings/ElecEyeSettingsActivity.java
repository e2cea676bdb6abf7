/*
 * Lets the user switch three camera alerts on or off, each through a toggle and a tappable row.
 * onResume loads the saved choices and shows all of them off when the shared camera_all flag is
 * false. Every toggle change, whether from code or from the user, goes through onCheckedChanged.
 * That method saves the alert's preference, passes its code (1 to 3) to add or remove on
 * MapConfigs.cameras, and keeps camera_all in step. A row tap only sets its toggle, so it reaches
 * the same path.
 */
package com.norveren.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.tools.SettingData;
import cn.velnovex.edog.tools.SettingPreferences;

/**
 * 电子眼设置
 * 
 **/
public class ElecEyeSettingsActivity extends CTBActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	
	/**测速提醒**/
	private RelativeLayout rl_speedlimit;
	private ToggleButton rb_speedlimit;
	/**交通灯提醒**/
	private RelativeLayout rl_trafficlights;
	private ToggleButton rb_trafficlights;
	/**违章图片提醒**/
	private RelativeLayout rl_illegalpictures;
	private ToggleButton rb_illegalpictures;

	/**
	 * Counts onCheckedChanged calls since the last onResume; totalNum counts the toggles found off
	 * there.
	 */
	private int checkNum;
	private int totalNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edog_setting);
		setUpRootLayout();
	}
	
	/**设定根布局*/
	private void setUpRootLayout(){
		setUpTitleBar();//初始化标题栏
		setUpView();//初始化View
		
	}
	/**设定标题栏*/
	private void setUpTitleBar() {

		ImageButton imagebutton_left = (ImageButton) this
				.findViewById(R.id.imagebutton_left);

		ImageButton imagebutton_right=(ImageButton) this.findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.setting_offline_etc_dog);

	}
	
	/**初始化View*/
	private void setUpView(){
		/**测速提醒**/
		rl_speedlimit =(RelativeLayout) findViewById(R.id.rl_speedlimit);
		rb_speedlimit =(ToggleButton) findViewById(R.id.rb_speedlimit);
		/**交通灯提醒**/
		rl_trafficlights =(RelativeLayout) findViewById(R.id.rl_trafficlights);
		rb_trafficlights=(ToggleButton) findViewById(R.id.rb_trafficlights);
		/**违章图片提醒**/
		rl_illegalpictures =(RelativeLayout) findViewById(R.id.rl_illegalpictures);
		rb_illegalpictures=(ToggleButton) findViewById(R.id.rb_illegalpictures);
		
		rl_speedlimit.setOnClickListener(this);
		rl_trafficlights.setOnClickListener(this);
		rl_illegalpictures.setOnClickListener(this);
		
		rb_speedlimit.setOnCheckedChangeListener(this);
		rb_illegalpictures.setOnCheckedChangeListener(this);
		rb_trafficlights.setOnCheckedChangeListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both counters are reset before the toggles are set, so each setChecked below that
		// changes a toggle's state also increments checkNum.
		totalNum=0;
		checkNum=0;
		// camera_all defaults to true, so with no saved flag each toggle simply mirrors its own
		// setting.
		boolean all_camera = SettingPreferences.getSettingValue(this,
				"camera_all", true);
		SettingData setingData = SettingPreferences.getSettingData(this);
		rb_speedlimit.setChecked(setingData.speedLimit&&all_camera);
		rb_illegalpictures.setChecked(setingData.illigalPicture&&all_camera);
		rb_trafficlights.setChecked(setingData.trafficLights&&all_camera);
		
		if(!rb_speedlimit.isChecked()){
			totalNum++;
		}
		if(!rb_illegalpictures.isChecked()){
			totalNum++;
		}
		if(!rb_trafficlights.isChecked()){
			totalNum++;
		}
		// When the listener calls match the toggles left off, the three preferences are rewritten
		// from the values read before setChecked, undoing what those calls saved through
		// onCheckedChanged.
		if(checkNum == totalNum && setingData!=null){
			SettingPreferences.setSettingValue(this, "speed_limit", setingData.speedLimit);
			SettingPreferences.setSettingValue(this, "traffic_lights", setingData.trafficLights);
			SettingPreferences.setSettingValue(this, "illigal_pictures", setingData.illigalPicture);
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:// 返回
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:// 回首页
			TitleBarUtils.rightEnent(this);
			break;
		}
		switch (v.getId()) {
		case R.id.rl_speedlimit:
			String key= "speed_limit";
			// The new state comes from the stored value, not from the toggle, and is its opposite;
			// the defaults true, false and true match those used in onCheckedChanged, which then
			// saves the new state.
			rb_speedlimit.setChecked(SettingPreferences.getSettingValue(this, key, true)==true?false:true); 
			break;
		case R.id.rl_trafficlights:
			key= "traffic_lights";
			rb_trafficlights.setChecked(SettingPreferences.getSettingValue(this, key, false)==true?false:true); 
			break;
		case R.id.rl_illegalpictures:
			key= "illigal_pictures";
			rb_illegalpictures.setChecked(SettingPreferences.getSettingValue(this, key, true)==true?false:true); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String key =null;
		int value=0;
		// Every call counts, including those caused by setChecked in onResume and by row taps.
		checkNum++;
		
		switch (buttonView.getId()) {
		case R.id.rb_speedlimit:
			key= "speed_limit";
			// Codes 1, 2 and 3 are the values passed to MapConfigs.cameras; an unknown id leaves
			// key null, so nothing is saved, while value stays 0.
			value=1;
			break;
		case R.id.rb_trafficlights:
			key= "traffic_lights";
			value=2;
			break;
		case R.id.rb_illegalpictures:
			value=3;
			key= "illigal_pictures";
			
			break;
		default:
			break;
		}
		// The switch image sits on the right side when on and on the left side when off.
		if (isChecked) {
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, cydelor.group.R.drawable.settings_switch_btn_on, 0);
		} else {
			buttonView.setCompoundDrawablesWithIntrinsicBounds(cydelor.group.R.drawable.settings_switch_btn_off, 0, 0, 0);
		}
		if(key!=null){
			SettingPreferences.setSettingValue(this,key,isChecked);
		}
		// Turning any alert on sets camera_all to true; turning one off clears camera_all only
		// when all three stored values read false, using the same defaults as the row taps.
		if (isChecked) {
			MapConfigs.cameras.add(value);
			SettingPreferences.setSettingValue(this,
					"camera_all", true);
		} else {
			MapConfigs.cameras.remove(value);
			if (!SettingPreferences.getSettingValue(this, "speed_limit", true)
					&& !SettingPreferences.getSettingValue(this, "traffic_lights",
							false)
					&& !SettingPreferences.getSettingValue(this, "illigal_pictures", true)) {
				SettingPreferences.setSettingValue(this,
						"camera_all", false);
			}
		}
		
	}
}
