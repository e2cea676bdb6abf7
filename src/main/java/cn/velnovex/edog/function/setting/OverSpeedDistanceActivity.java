/*
 * Lets the user pick one of five distances (0, 300, 500, 800, 1000) and writes it straight into
 * the overSpeedDistance field of the shared AppSettings singleton. onCreate inflates the layout,
 * builds the title bar, binds the five rows and their check marks, then shows the stored value.
 * Each row click stores its number and redraws the marks through updateSelection. initViews must
 * run before any updateSelection call, because the check-mark fields stay null until it binds
 * them.
 */
package cn.velnovex.edog.function.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.AppSettings;

public class OverSpeedDistanceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each option is a clickable row paired with a check image, and the number in the field name
	 * is the distance that row stores.
	 */
	private RelativeLayout overSpeed0Layout;
	private ImageView overSpeed0Check;
	private RelativeLayout overSpeed300Layout;
	private ImageView overSpeed300Check;
	private RelativeLayout overSpeed500Layout;
	private ImageView overSpeed500Check;
	private RelativeLayout overSpeed800Layout;
	private ImageView overSpeed800Check;
	private RelativeLayout overSpeed1000Layout;
	private ImageView overSpeed1000Check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_over_speed_distance_setting);
		
		initTitleBar();
		initViews();
		
		// Shows the current setting on entry; a stored value not in the list lands on the 0 row
		// through the default branch of updateSelection.
		updateSelection(AppSettings.getInstance().overSpeedDistance);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back runs the animated exit and then still passes the key to the base class, since the
		// switch never returns early.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTitleBar() {
		showLeftButton();
		setLeftButtonText(R.string.back);
		setTitle("测速摄像头提示距离");

		this.setLeftButtonListener(new OverSpeedBackListener(this));
	}

	private void initViews() {
		overSpeed0Layout = (RelativeLayout) findViewById(R.id.over_speed_0);
		overSpeed300Layout = (RelativeLayout) findViewById(R.id.over_speed_300);
		overSpeed500Layout = (RelativeLayout) findViewById(R.id.over_speed_500);
		overSpeed800Layout = (RelativeLayout) findViewById(R.id.over_speed_800);
		overSpeed1000Layout = (RelativeLayout) findViewById(R.id.over_speed_1000);
		
		
		// All rows share this activity as their listener, and onClick tells them apart by view id.
		overSpeed0Layout.setOnClickListener(this);
		overSpeed300Layout.setOnClickListener(this);
		overSpeed500Layout.setOnClickListener(this);
		overSpeed800Layout.setOnClickListener(this);
		overSpeed1000Layout.setOnClickListener(this);

		
		overSpeed0Check = (ImageView)findViewById(R.id.over_speed_0_check);
		overSpeed300Check = (ImageView)findViewById(R.id.over_speed_300_check);
		overSpeed500Check = (ImageView)findViewById(R.id.over_speed_500_check);
		overSpeed800Check = (ImageView)findViewById(R.id.over_speed_800_check);
		overSpeed1000Check = (ImageView)findViewById(R.id.over_speed_1000_check);
		
	}

	@Override
	public void onClick(View v) {
		// The value is written before the redraw so the setting and the visible mark agree; a
		// click from any other view id matches no case and changes nothing.
		switch(v.getId()){
		case R.id.over_speed_0:
			AppSettings.getInstance().overSpeedDistance = 0;
			updateSelection(0);
			break;
		case R.id.over_speed_300:
			AppSettings.getInstance().overSpeedDistance = 300;
			updateSelection(300);
			break;
		case R.id.over_speed_500:
			AppSettings.getInstance().overSpeedDistance = 500;
			updateSelection(500);
			break;
		case R.id.over_speed_800:
			AppSettings.getInstance().overSpeedDistance = 800;
			updateSelection(800);
			break;
		case R.id.over_speed_1000:
			AppSettings.getInstance().overSpeedDistance = 1000;
			updateSelection(1000);
			break;
		}
	}
	
	/**
	 * Hides all five marks first so that exactly one ends up visible: 500 shows only
	 * overSpeed500Check, while 0 or a value such as 250 shows overSpeed0Check.
	 */
	private void updateSelection(int overSpeed){
		overSpeed0Check.setVisibility(View.INVISIBLE);
		overSpeed300Check.setVisibility(View.INVISIBLE);
		overSpeed500Check.setVisibility(View.INVISIBLE);
		overSpeed800Check.setVisibility(View.INVISIBLE);
		overSpeed1000Check.setVisibility(View.INVISIBLE);
		
		switch(overSpeed){
		case 300:
			overSpeed300Check.setVisibility(View.VISIBLE);
			break;
		case 500:
			overSpeed500Check.setVisibility(View.VISIBLE);
			break;
		case 800:
			overSpeed800Check.setVisibility(View.VISIBLE);
			break;
		case 1000:
			overSpeed1000Check.setVisibility(View.VISIBLE);
			break;
		default:
			// Any other stored distance is shown as the first option
			overSpeed0Check.setVisibility(View.VISIBLE);
			break;
		}
	}
	

}
