/*
 * Lets the user choose a start and an end city for a travel chat group. The start city comes from
 * saved preferences, the location fix matched against the city list, or a SetCityActivity result;
 * the end city comes from preferences or that picker. The four fields start_place,
 * start_city_code, end_place and end_city_code carry the choice between callbacks and are read
 * from preferences in initView. They are written back only when goToChatGroupSelectActivity
 * validates them and opens ChatGroupSelectActivity. The Map button switches to the main map, and
 * Back opens an exit dialog.
 */
package com.norveren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.SetCityActivity;
import cydelor.group.citylistview.utils.City;
import cydelor.group.citylistview.utils.CityAll;
import cydelor.group.citylistview.utils.CityAllParser;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norveren.app.main.ChatGroupSelectActivity;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.main.MapMainDialogFragment;
import com.velnovex.net.protocal.utils.Utils;

import java.util.ArrayList;

public class SetWayActivity extends CTBActivity implements BDLocationListener,View.OnClickListener{

	private TextView mSelfLocation;
	private RelativeLayout mGetSelfLocation;
	private RelativeLayout mGetTargetLocation;
	private TextView mTargetLocation;
	private Button mGotoFindTogether;
	
    /**
     * Request codes that tell onActivityResult which row opened SetCityActivity.
     */
    public final static int REQUESTSELFLOCATION =0x111;
    public final static int REQUESTTARGLOCATION =0x222;
    /**
     * Latest fix, null until the first callback; used to prefill the city picker.
     */
    private BDLocation location;
	public static String TagSetWay="SetWayActivity";
	private MapMainDialogFragment mDialog;
	private TextView text_title;
	private ImageButton imagebutton_left;
	private String from_where ="";
	private String start_place;
	private String end_place;
	private String end_city_code;
	private String start_city_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts IM sign-in if it has not succeeded yet; getIMSig itself does nothing without a
		// uid.
		if (!CTBApplication.getInstance().isLoginIm()){
			CTBApplication.getInstance().getIMSig();
		}
		setContentView(R.layout.activity_set_way);
		initView();
		// The listener is registered before start so the first fix reaches onReceiveLocation.
		getLocationClient(this).registerLocationListener(this);//注册监听函数 
		getLocationClient(this).start();//启动定位 
	}

	private void initView(){
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("选择地点");
		Intent intent = getIntent();
		if (null != intent) {
			if (null != intent.getStringExtra("from_where")) {
				from_where = intent.getStringExtra("from_where");
			}
		}
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		// The left button stays hidden, and onKeyDown relies on that to turn Back into the exit
		// dialog.
		imagebutton_left.setVisibility(View.GONE);
		Button imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setOnClickListener(this);
		imagebutton_right_text.setVisibility(View.VISIBLE);
		imagebutton_right_text.setText("地图");
		mSelfLocation=(TextView)findViewById(R.id.set_way_text_self_location);
		mSelfLocation.setText("定位中");
		mGetSelfLocation=(RelativeLayout)findViewById(R.id.set_way_rl_self_location);
		mGetTargetLocation=(RelativeLayout)findViewById(R.id.set_way_rl_target);
		mTargetLocation=(TextView)findViewById(R.id.set_way_text_target);
		mGotoFindTogether=(Button)findViewById(R.id.set_way_goto_find_together);
		mGotoFindTogether.setOnClickListener(this);
		mGetSelfLocation.setOnClickListener(this);
		mGetTargetLocation.setOnClickListener(this);
		float bitmapScale=Utils.getScale(this,cydelor.group.R.drawable.iv_setway_banner );
		// A zero scale is skipped and the layout keeps its own size; otherwise the banner fills
		// the screen width and the height is width divided by scale, e.g. 1080 / 4.0 gives 270.
		if (bitmapScale!=0) {
			ImageView imgAd=(ImageView)findViewById(R.id.img_set_way_ad);
			ViewGroup.LayoutParams lp=imgAd.getLayoutParams();
			lp.width = Utils.getScreenWidth(this);
			lp.height=(int)(lp.width/bitmapScale);
			imgAd.setLayoutParams(lp);			
		}
		// Restores the last submitted choice; with no saved start name the placeholder "定位中"
		// shows, so a location fix may replace it.
		start_place=SettingPreferences.getSetStringValue(this, "current_chat_start_name");
		start_city_code=SettingPreferences.getSetStringValue(this, "current_chat_start_id");
		end_place =SettingPreferences.getSetStringValue(this, "current_chat_end_name");
		end_city_code=SettingPreferences.getSetStringValue(this, "current_chat_group_end_id");
		if (start_place!=null&&!"".equalsIgnoreCase(start_place)) {
			mSelfLocation.setText(start_place);	
		} else {
			mSelfLocation.setText("定位中");	
		}
		mTargetLocation.setText(end_place);	
	}
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		location=bdLocation;
		// Only the placeholder or an empty label is overwritten, so a saved or picked city is
		// never replaced by the location fix.
		if("定位中".equalsIgnoreCase(mSelfLocation.getText().toString())||"".equalsIgnoreCase(mSelfLocation.getText().toString())){
			if (null != location) {
				String bd_cityName= location.getCity();
				// A fix without a city name keeps the placeholder.
				String s=cydelor.group.utils.Utils.isNull(bd_cityName) ? "定位中" : bd_cityName;
				mSelfLocation.setText(s);
				// start_place and start_city_code change only when the located name matches a
				// city in the city list. Otherwise they keep their previous values,
				// possibly null.
				city2Admin(bd_cityName);
			} else {
				mSelfLocation.setText("定位中");
				// With no location object the label stays on the placeholder and a failure event
				// is logged.
				UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_YLTX_Address_FailedToGetGPS);
			}
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored; on RESULT_OK the returned name and admin code
		// replace the matching fields.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTSELFLOCATION:
				UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_YLTX_Address_StartPoint);
				mSelfLocation.setText(data.getStringExtra("select_city"));
				start_place=data.getStringExtra("select_city");
				start_city_code=data.getStringExtra("select_admin");
				break;
			case REQUESTTARGLOCATION:
				UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_YLTX_Address_EndPoint);
				mTargetLocation.setText(data.getStringExtra("select_city"));
				end_place=data.getStringExtra("select_city");
				end_city_code=data.getStringExtra("select_admin");
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.set_way_rl_self_location:
			intent = new Intent(this,SetCityActivity.class);
			// The start picker gets the located city name, or "未知" when there is no fix or no
			// city; the target picker gets "不显示".
			if(location!=null){
				String cityName=cydelor.group.utils.Utils.isNull(location.getCity()) ? "未知" : location.getCity(); 
				intent.putExtra("location_city",cityName);
			}
			else {
				intent.putExtra("location_city","未知");					
			}
			startActivityForResult(intent,REQUESTSELFLOCATION);
			break;
		case R.id.set_way_rl_target:
			intent = new Intent(this,SetCityActivity.class);
			intent.putExtra("location_city","不显示");
			startActivityForResult(intent,REQUESTTARGLOCATION);
			break;
		case R.id.set_way_goto_find_together:
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_YLTX_Address_ForTravelers);
			goToChatGroupSelectActivity();
			break;
			case R.id.imagebutton_left:
				exitApp();
				break;
			case R.id.imagebutton_right_text:
				UMengClickAgent.onEvent(SetWayActivity.this, cydelor.group.R.string.umeng_key_YLTX_Address_Map);
				// Records this screen as the map's entry point before opening the map and
				// finishing here.
				SettingPreferences.setIntoMapFromWhere(getApplicationContext(), TagSetWay);
				intent = new Intent(this, MapMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;			
		default:
			break;
		}
	}
	
	private void goToChatGroupSelectActivity() {
		
		// Checks run in order: both missing, start missing, end missing, then same city; "定位中"
		// counts as no start, and equality ignores case, so start "武汉" with end "" shows the
		// end-city message.
		if((start_place==null||start_place.equalsIgnoreCase("定位中")||start_place.equalsIgnoreCase(""))&&(end_place==null||end_place.equalsIgnoreCase(""))){
			// 起终点城市都不能为空 
			Toast.makeText(this, "请设置起终点城市", Toast.LENGTH_SHORT).show();
		} else if(start_place==null||start_place.equalsIgnoreCase("定位中")||start_place.equalsIgnoreCase("")){
			//起点不能为空
			Toast.makeText(this, "请设置起点城市", Toast.LENGTH_SHORT).show();
		} else if(end_place==null||end_place.equalsIgnoreCase("")){
			//终点城市不能为空
			Toast.makeText(this, "请设置终点城市", Toast.LENGTH_SHORT).show();
		}else if(start_place !=null&&end_place !=null &&start_place.equalsIgnoreCase(end_place) ){
			//起终点城市相同
			Toast.makeText(this, "起终点城市相同，请重新设置", Toast.LENGTH_SHORT).show();
		}else {
			//设置全局配置 
			SettingPreferences.setSettingValue(this, "current_chat_start_name", start_place);
			// Preferences are written only here, so a choice left before proceeding is lost the
			// next time initView runs.
			SettingPreferences.setSettingValue(this,"current_chat_start_id",start_city_code);
			SettingPreferences.setSettingValue(this,"current_chat_end_name", end_place);
			SettingPreferences.setSettingValue(this, "current_chat_group_end_id", end_city_code);
			
			Intent intent =  new Intent(this,ChatGroupSelectActivity.class);
			intent.putExtra("start_place", start_place);
			intent.putExtra("end_place", end_place);
			intent.putExtra("start_city_code", start_city_code);
			intent.putExtra("end_city_code", end_city_code);
			// Passes "SetWayActivity" as from_where, the simple class name.
			intent.putExtra("from_where", this.getClass().getSimpleName());
			startActivity(intent);
		}
		
	}
	private void exitApp() {
		// An open dialog is dismissed first, so repeated Back presses do not stack dialogs.
		if(mDialog!=null){
			mDialog.dismissAllowingStateLoss();
		}
		// 4：退出应用对话框
		mDialog = MapMainDialogFragment.newInstance(4,new Handler(new Handler.Callback() {		
			@Override
			public boolean handleMessage(Message msg) {
				// Only the right button exits; any message dismisses the dialog.
				if (msg.what==R.id.button_normal_dialog_right) {
					popAllActivity();
					saveCurrentToDisk();
					ShareSDK.stopSDK(getApplicationContext());
					SettingPreferences.setIntoMapFromWhere(getApplicationContext(), MapMainActivity.TagMapMian);
					setExit(true);
					// Ends the process after the activities are popped, state is saved, ShareSDK
					// is stopped and the map entry point is reset.
					System.exit(0);
					finish();
				}
				mDialog.dismissAllowingStateLoss();
				return false;
			}
		}));
		FragmentTransaction tran=getSupportFragmentManager().beginTransaction();
		tran.add(mDialog,"dialog");
		tran.addToBackStack(null);
		// Allowing state loss lets the dialog be shown even after the activity state has been
		// saved.
		tran.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch(keyCode){    
		case KeyEvent.KEYCODE_BACK:
			// Because initView hides the left button, Back is consumed here and opens the exit
			// dialog.
			if (imagebutton_left.getVisibility() == View.GONE) {
				exitApp(); //退出APP				
				return true;
			}
			break;
		}    
		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * Parses the city list on every call and takes the first city whose name equals the location
	 * name with only a trailing "市" removed; that entry sets start_place and start_city_code.
	 */
	private void city2Admin(String name){
		if(!cydelor.group.utils.Utils.isNull(name)){
			CityAll cityAll=CityAllParser.parserCityJson(this);
			if(cityAll!=null){
				ArrayList<City> cities=cityAll.getCityList();
				for ( int i=0; cities!=null&& i<cities.size();i++){
					City city=cities.get(i);
					// the location SDK names a city "武汉市", the city list "武汉"
					if(city!=null&&name.replaceAll("市$", "").equals(city.getName())){
						start_place=city.getName();
						start_city_code=String.valueOf(city.getAdmin());
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters so the location client stops calling back into this destroyed activity.
		if(getLocationClient(this)!=null){
			getLocationClient(this).unRegisterLocationListener(this);
		}	
	}
}
