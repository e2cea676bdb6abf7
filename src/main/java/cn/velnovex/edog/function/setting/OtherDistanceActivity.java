/*
 * Selector for the distance at which other cameras are announced, stored in the public
 * otherDistance field of AppSettings. Five rows map to 0 for the off row, 200, 300, 500 and 800;
 * clicking one writes the value and moves the single check mark. showSelectedDistance treats any
 * value it does not list as off.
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

public class OtherDistanceActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout offLayout;
	private RelativeLayout distance300Layout;
	private RelativeLayout distance500Layout;
	private RelativeLayout distance800Layout;
	private RelativeLayout distance200Layout;

	private ImageView offCheck;
	private ImageView check300;
	private ImageView check500;
	private ImageView check800;
	private ImageView check200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.other_distance);

		setupToolbar();
		bindViews();

		// Reads the field directly; a stored value outside the listed ones, such as 400, shows the
		// off check.
		showSelectedDistance(AppSettings.getInstance().otherDistance);
	}

	private void setupToolbar() {
		showLeftButton();
		setLeftButtonText(R.string.hubdetailsbackbutton);
		setTitle("其他摄像头提示距离");
		setLeftButtonListener(new OtherDistanceBackListener(this));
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
		offLayout = (RelativeLayout) findViewById(R.id.off_layout);
		distance300Layout = (RelativeLayout) findViewById(R.id.distance300_layout);
		distance500Layout = (RelativeLayout) findViewById(R.id.distance500_layout);
		distance800Layout = (RelativeLayout) findViewById(R.id.distance800_layout);
		distance200Layout = (RelativeLayout) findViewById(R.id.distance200_layout);

		offLayout.setOnClickListener(this);
		distance300Layout.setOnClickListener(this);
		distance500Layout.setOnClickListener(this);
		distance800Layout.setOnClickListener(this);
		distance200Layout.setOnClickListener(this);

		offCheck = (ImageView) findViewById(R.id.off_check);
		check300 = (ImageView) findViewById(R.id.distance300_check);
		check500 = (ImageView) findViewById(R.id.distance500_check);
		check800 = (ImageView) findViewById(R.id.distance800_check);
		check200 = (ImageView) findViewById(R.id.distance200_check);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.off_layout:
			// Each case assigns the public field on the shared AppSettings instance; no save call
			// is made here.
			AppSettings.getInstance().otherDistance = 0;
			showSelectedDistance(0);
			break;
		case R.id.distance200_layout:
			AppSettings.getInstance().otherDistance = 200;
			showSelectedDistance(200);
			break;
		case R.id.distance300_layout:
			AppSettings.getInstance().otherDistance = 300;
			showSelectedDistance(300);
			break;
		case R.id.distance500_layout:
			AppSettings.getInstance().otherDistance = 500;
			showSelectedDistance(500);
			break;
		case R.id.distance800_layout:
			AppSettings.getInstance().otherDistance = 800;
			showSelectedDistance(800);
			break;
		}
	}

	/**
	 * All five icons are hidden first so only one ends up visible. default is written first, but
	 * Java still tries the listed cases: 500 shows check500, while 0 or 400 reach default and show
	 * offCheck.
	 */
	private void showSelectedDistance(int distance) {
		offCheck.setVisibility(View.INVISIBLE);
		check300.setVisibility(View.INVISIBLE);
		check500.setVisibility(View.INVISIBLE);
		check800.setVisibility(View.INVISIBLE);
		check200.setVisibility(View.INVISIBLE);
		switch (distance) {
		default:
			offCheck.setVisibility(View.VISIBLE);
			break;
		case 200:
			check200.setVisibility(View.VISIBLE);
			break;
		case 300:
			check300.setVisibility(View.VISIBLE);
			break;
		case 500:
			check500.setVisibility(View.VISIBLE);
			break;
		case 800:
			check800.setVisibility(View.VISIBLE);
			break;
		}
	}
}
