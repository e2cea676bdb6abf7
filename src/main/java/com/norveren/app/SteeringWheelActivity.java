/*
 * Entry screen where a rotatable wheel and two dial buttons lead either to the map screen or to
 * the route and chat-group flow, with register and login buttons shown for users who are not
 * logged in. onCreate makes this activity the click listener for every view and the wheel's angle
 * listener. onHaveAngle lights one of two indicator images while the wheel is dragged and acts on
 * release. goMapMain and judgeClock are the two exits, and both finish this activity. A
 * login/logout broadcast receiver lives from onCreate to onDestroy, and a guide overlay is shown
 * on the first launch.
 */
package com.norveren.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cydelor.group.R;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.RegisterActivity;
import cydelor.group.view.SteeringWheelView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.main.ChatGroupSelectActivity;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.LoginReceiver;

public class SteeringWheelActivity extends CTBActivity implements
		SteeringWheelView.MoveAngleListener, View.OnClickListener {

	private SteeringWheelView steeringWheel;
	/**
	 * Lit while the wheel points to the map sector; if it is still visible on release, goMapMain
	 * runs.
	 */
	private ImageView mapDailLight;
	/**
	 * Lit while the wheel points to the route sector; if it is still visible on release,
	 * judgeClock runs.
	 */
	private ImageView setWayLight;
	private LoginReceiver loginReceiver;
	/**
	 * Set by goMapMain and used only there.
	 */
	private Intent intent;
	private Button img_dail_left;
	private Button img_dail_right;
	private Button regist,login;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_map_or_together);
		registerFavoriteReceiver();

		// The flag defaults to true and is cleared as soon as the guide is shown, so the overlay
		// appears on one launch only, even if the user never dismisses it.
		boolean isFirstSteering = SettingPreferences.getSettingValue(this,
				"first_steering", true);
		if (isFirstSteering) {
			findViewById(R.id.set_way_shuoming).setVisibility(View.VISIBLE);
			findViewById(R.id.bg_set_way_masking).setVisibility(View.VISIBLE);
			SettingPreferences.setSettingValue(this,
					"first_steering", false);
		}
		steeringWheel = (SteeringWheelView) this
				.findViewById(R.id.view_steeringwheel);
		mapDailLight = (ImageView) this.findViewById(R.id.img_dail_left_light);
		setWayLight = (ImageView) this.findViewById(R.id.img_dail_right_light);

		regist = (Button) this.findViewById(R.id.choice_regist);
		login = (Button) this.findViewById(R.id.choice_login);
		TextPaint paint=regist.getPaint();  
		paint.setFakeBoldText(true);
		regist.setText("注册"); 
		TextPaint textPaint = login.getPaint();
		textPaint.setFakeBoldText(true);
		login.setText("登录");
		
		img_dail_left =(Button) this.findViewById(R.id.img_dail_left);
	img_dail_right = (Button) this.findViewById(R.id.img_dail_right);
		
		login.setOnClickListener(this);  
		regist.setOnClickListener(this);
		
		this.findViewById(R.id.bg_set_way_masking).setOnClickListener(this);
		findViewById(R.id.set_way_shuoming).setOnClickListener(this);
		this.findViewById(R.id.img_dail_left_light).setOnClickListener(this);
		this.findViewById(R.id.img_dail_right_light).setOnClickListener(this);
		
		img_dail_left.setOnClickListener(this);
		img_dail_right.setOnClickListener(this);
		
		// The wheel reports its angle through onHaveAngle; a plain tap on it reaches onClick and
		// falls to the default case.
		steeringWheel.setMoveAngleListener(this);
		steeringWheel.setOnClickListener(this);

		// 如果带有start_web参数，则直接跳转
		String url = getIntent().getStringExtra("start_web");
		// A non-empty start_web extra skips this screen: goMapMain forwards the value and finishes
		// before the user can act here.
		if (!TextUtils.isEmpty(url)) {
			// 直接进入地图吧
			goMapMain();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果已经登录就隐藏按钮
		if (isLogin()) {
			regist.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHaveAngle(int angle, boolean isActionUp) {
		// While the finger is down, angles in 30..120 or -330..-240 light the route indicator, and
		// angles in -120..-30 or 240..330 light the map indicator. Each pair is one sector written
		// 360 apart: 90 and -270 both light the route side, while 0 or 180 lights neither.
		if (!isActionUp) {

			if ((angle >= 30 && angle <= 120)
					|| (angle <= -240 & angle >= -330)) {
				setWayLight.setVisibility(View.VISIBLE);
				mapDailLight.setVisibility(View.INVISIBLE);
			} else if ((angle <= -30 && angle >= -120)
					|| (angle <= 330 && angle >= 240)) {
				mapDailLight.setVisibility(View.VISIBLE);
				setWayLight.setVisibility(View.INVISIBLE);
			} else {
				setWayLight.setVisibility(View.INVISIBLE);
				mapDailLight.setVisibility(View.INVISIBLE);
			}
		} else {

			if (setWayLight.getVisibility() == View.VISIBLE) {
				judgeClock();
			}

			if (mapDailLight.getVisibility() == View.VISIBLE) {
				goMapMain();
			}
			setWayLight.setVisibility(View.INVISIBLE);
			mapDailLight.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 注册接收器
	 */
	private void registerFavoriteReceiver() {
		// One LoginReceiver handles both the login and the logout broadcasts; onDestroy
		// unregisters it through unregisterFavoriteReceiver.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velnovex.edog.Login");
		intentFilter.addAction("cn.velnovex.edog.Logout");
		registerReceiver(loginReceiver, intentFilter);

	}

	/**
	 * 卸载接收器
	 */
	private void unregisterFavoriteReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the guide overlay, its text or either indicator image dismisses the first-run
		// guide.
		case R.id.bg_set_way_masking:
		case R.id.img_dail_left_light:
		case R.id.img_dail_right_light:
		case R.id.set_way_shuoming:
			findViewById(R.id.bg_set_way_masking).setVisibility(View.GONE);
			findViewById(R.id.set_way_shuoming).setVisibility(View.GONE);
			break;
		case R.id.choice_regist:
			
			Intent intentRegist = new Intent(SteeringWheelActivity.this,RegisterActivity.class);
			startActivity(intentRegist);
			break;
			
		case R.id.choice_login:
			
			Intent intentLogin = new Intent(SteeringWheelActivity.this,LoginActivity.class);
			startActivity(intentLogin);
			break;
			
		case R.id.img_dail_left:
			// While the guide is visible, the first tap on a dial only dismisses it; the break
			// leaves the switch before the analytics event and the navigation.
			if (findViewById(R.id.bg_set_way_masking).getVisibility() == View.VISIBLE) {
				findViewById(R.id.bg_set_way_masking).setVisibility(View.GONE);
				findViewById(R.id.set_way_shuoming).setVisibility(View.GONE);
				 break;
			}

			// The click is logged to UMeng before the screen is left.
			UMengClickAgent.onEvent(this, R.string.umeng_key_Main_Map);
			goMapMain();
			break;
		case R.id.img_dail_right:
			if (findViewById(R.id.bg_set_way_masking).getVisibility() == View.VISIBLE) {
				findViewById(R.id.bg_set_way_masking).setVisibility(View.GONE);
				findViewById(R.id.set_way_shuoming).setVisibility(View.GONE);
				break;
			}
			UMengClickAgent.onEvent(this, R.string.umeng_key_Main_YLTX);
			judgeClock();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterFavoriteReceiver();
		super.onDestroy();
	}

	private void goMapMain() {
		intent = new Intent(this, MapMainActivity.class);
		// If a MapMainActivity is already in the task, the activities above it are cleared rather
		// than a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String action = getIntent().getAction();
		// The incoming action, extras and data are forwarded only when the launching intent
		// carried an action; a plain launch passes only start_web, which may be null.
		if (action != null) {
			intent.putExtra("action", action);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			Uri uri = getIntent().getData();
			if (uri != null) {
				intent.setData(uri);
			}
		}
		// 将start_web参数传给地图页
		intent.putExtra("start_web",
				getIntent().getStringExtra("start_web"));

		if (intent != null) {
			isDestory = true;
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Opens the chat-group chooser with both route ends and their city codes; this method does not
	 * finish the activity, so its caller does.
	 */
	private void goToChatGroupSelectActivity(String start_place,
			String end_place, String start_city_code, String end_city_code) {
		Intent intent = new Intent(this, ChatGroupSelectActivity.class);
		intent.putExtra("start_place", start_place);
		intent.putExtra("end_place", end_place);
		// 城市ID
		intent.putExtra("start_city_code", start_city_code);
		intent.putExtra("end_city_code", end_city_code);
		// 用于区分是从哪里进入到 该界面
		intent.putExtra("from_where", this.getClass().getSimpleName());
		startActivity(intent);
	}

	/**
	 * Chooses the next screen from the saved route. The group chooser opens only when the start
	 * name, the end name and both city codes are all non-empty. Otherwise SetWayActivity opens
	 * with not_need_get_location set to false. Either way this activity finishes.
	 */
	private void judgeClock() {

		String start_place = SettingPreferences.getSetStringValue(this,
				"current_chat_start_name");
		String start_city_code = SettingPreferences.getSetStringValue(this,
				"current_chat_start_id");
		String end_place = SettingPreferences.getSetStringValue(this,
				"current_chat_end_name");
		String end_city_code = SettingPreferences.getSetStringValue(this,
				"current_chat_group_end_id");
		if (!(start_place.isEmpty() || start_city_code.isEmpty() || end_place
				.isEmpty() || end_city_code.isEmpty())) {
			goToChatGroupSelectActivity(start_place, end_place, start_city_code,
					end_city_code);
			finish();

		} else {
			Intent intent = new Intent(this, SetWayActivity.class);
			intent.putExtra("from_where", this.getClass().getSimpleName());
			intent.putExtra("not_need_get_location", false);
			startActivity(intent);
			finish();
		}

	}

}
