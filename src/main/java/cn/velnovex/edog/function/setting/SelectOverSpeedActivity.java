/*
 * Lets the user choose an over-speed reminder threshold from 60 to 120 in steps of 10, or turn the
 * reminder off, by writing overSpeedValue and overSpeedEnabled on the shared AppSettings
 * singleton. Row view ids sit one step below the values they store: the row with id speed_0 stores
 * 60, speed_60 stores 70, and so on up to speed_110, which stores 120. updateSelection uses the
 * same offset when it picks a check mark. It also rewrites overSpeedEnabled, so it both draws the
 * selection and switches the reminder on or off.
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

public class SelectOverSpeedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fields are named after view ids, not after stored values, so speed0Check marks 60 and
	 * speed120Check marks the off state.
	 */
	private RelativeLayout speed0Layout;
	private ImageView speed0Check;
	private RelativeLayout speed60Layout;
	private ImageView speed60Check;
	private RelativeLayout speed70Layout;
	private ImageView speed70Check;
	private RelativeLayout speed80Layout;
	private ImageView speed80Check;
	private RelativeLayout speed90Layout;
	private ImageView speed90Check;
	private RelativeLayout speed100Layout;
	private ImageView speed100Check;
	private RelativeLayout speed110Layout;
	private ImageView speed110Check;
	private RelativeLayout speed120Layout;
	private ImageView speed120Check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_over_speed_setting);
		
		initTitleBar();
		initViews();
		// When the reminder is disabled, 0 is passed to select the off row, even though
		// overSpeedValue keeps its last number. When it is enabled, updateSelection sets the flag
		// true again. A stored value that is not one of the eight cases leaves every mark hidden
		// and the flag as it was.
		if(AppSettings.getInstance().overSpeedEnabled){
			updateSelection(AppSettings.getInstance().overSpeedValue);
		}else {
			updateSelection(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		// Back animates out and then falls through to the base key handling.
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTitleBar() {
		showLeftButton();
		setLeftButtonText(R.string.back);
		setTitle("超速提醒设置");

		this.setLeftButtonListener(new SelectOverSpeedBackListener(this));
	}

	private void initViews() {
		speed0Layout = (RelativeLayout) findViewById(R.id.speed_0);
		speed60Layout = (RelativeLayout) findViewById(R.id.speed_60);
		speed70Layout = (RelativeLayout) findViewById(R.id.speed_70);
		speed80Layout = (RelativeLayout) findViewById(R.id.speed_80);
		speed90Layout = (RelativeLayout) findViewById(R.id.speed_90);
		speed100Layout = (RelativeLayout) findViewById(R.id.speed_100);
		speed110Layout = (RelativeLayout) findViewById(R.id.speed_110);
		speed120Layout = (RelativeLayout) findViewById(R.id.speed_120);
		
		// Every row routes to onClick, which dispatches on the view id.
		speed0Layout.setOnClickListener(this);
		speed60Layout.setOnClickListener(this);
		speed70Layout.setOnClickListener(this);
		speed80Layout.setOnClickListener(this);
		speed90Layout.setOnClickListener(this);
		speed100Layout.setOnClickListener(this);
		speed110Layout.setOnClickListener(this);
		speed120Layout.setOnClickListener(this);
		
		speed0Check = (ImageView)findViewById(R.id.speed_0_check);
		speed60Check = (ImageView)findViewById(R.id.speed_60_check);
		speed70Check = (ImageView)findViewById(R.id.speed_70_check);
		speed80Check = (ImageView)findViewById(R.id.speed_80_check);
		speed90Check = (ImageView)findViewById(R.id.speed_90_check);
		speed100Check = (ImageView)findViewById(R.id.speed_100_check);
		speed110Check = (ImageView)findViewById(R.id.speed_110_check);
		speed120Check = (ImageView)findViewById(R.id.speed_120_check);
		
	}

	// The rows select 60 to 120 km/h in order; the last row turns the reminder off.
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.speed_0:
			AppSettings.getInstance().overSpeedValue = 60;
			updateSelection(60);
			break;
		case R.id.speed_60:
			AppSettings.getInstance().overSpeedValue = 70;
			updateSelection(70);
			break;
		case R.id.speed_70:
			AppSettings.getInstance().overSpeedValue = 80;
			updateSelection(80);
			break;
		case R.id.speed_80:
			AppSettings.getInstance().overSpeedValue = 90;
			updateSelection(90);
			break;
		case R.id.speed_90:
			AppSettings.getInstance().overSpeedValue = 100;
			updateSelection(100);
			break;
		case R.id.speed_100:
			AppSettings.getInstance().overSpeedValue = 110;
			updateSelection(110);
			break;
		case R.id.speed_110:
			AppSettings.getInstance().overSpeedValue = 120;
			updateSelection(120);
			break;
		// Only the flag is cleared here; overSpeedValue keeps its old number, which onCreate
		// ignores because it checks the flag first.
		case R.id.speed_120:
			AppSettings.getInstance().overSpeedEnabled = false;
			updateSelection(0);
			break;
		}
	}
	
	/**
	 * Clears all eight marks, then shows one by value and sets the enabled flag to match. For
	 * example, 90 shows speed80Check and sets the flag true, while 0 shows speed120Check and sets
	 * it false.
	 */
	private void updateSelection(int overSpeed){
		speed0Check.setVisibility(View.INVISIBLE);
		speed60Check.setVisibility(View.INVISIBLE);
		speed70Check.setVisibility(View.INVISIBLE);
		speed80Check.setVisibility(View.INVISIBLE);
		speed90Check.setVisibility(View.INVISIBLE);
		speed100Check.setVisibility(View.INVISIBLE);
		speed110Check.setVisibility(View.INVISIBLE);
		speed120Check.setVisibility(View.INVISIBLE);
		
		// There is no default branch, so any other value leaves all marks hidden and
		// overSpeedEnabled unchanged.
		switch(overSpeed){
		case 0:
			AppSettings.getInstance().overSpeedEnabled = false;
			speed120Check.setVisibility(View.VISIBLE);
			break;
		case 60:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed0Check.setVisibility(View.VISIBLE);
			break;
		case 70:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed60Check.setVisibility(View.VISIBLE);
			break;
		case 80:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed70Check.setVisibility(View.VISIBLE);
			break;
		case 90:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed80Check.setVisibility(View.VISIBLE);
			break;
		case 100:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed90Check.setVisibility(View.VISIBLE);
			break;
		case 110:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed100Check.setVisibility(View.VISIBLE);
			break;
		case 120:
			AppSettings.getInstance().overSpeedEnabled = true;
			speed110Check.setVisibility(View.VISIBLE);
			break;
		}
	}
	

}
