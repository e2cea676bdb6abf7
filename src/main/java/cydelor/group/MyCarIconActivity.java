/*
 * Lets the user pick one of eleven car icons and remembers the pick. Each icon tile is a
 * RelativeLayout, and each has an ImageView marker. Only the marker of the chosen icon is visible.
 * onCreate builds the views, reads the saved resource name from SettingPreferences, turns it back
 * into a drawable id and shows its marker. After each click, onClick writes carResId to
 * CurrentUserData and back to the preferences.
 */
package cydelor.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;

import java.util.HashMap;

public class MyCarIconActivity extends CTBActivity implements View.OnClickListener{
	
	//My Car Icon Layout
	//Title
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	//画面
	private RelativeLayout rl_Icon0,rl_Icon1,rl_Icon2,rl_Icon3,rl_Icon4,rl_Icon5,rl_Icon6,rl_Icon7,rl_Icon8,rl_Icon9,rl_Icon10;
	private ImageView ivCar0,ivCar1,ivCar2,ivCar3,ivCar4,ivCar5,ivCar6,ivCar7,ivCar8,ivCar9,ivCar10;
	//选中
	private HashMap<Integer,ImageView> hashMap = new HashMap<Integer, ImageView>();
	//选中的Image ID.
	private int carResId = 0;
	/**
	 * The index in this array is the position, and it must match both the hashMap key and the
	 * rl_icon_N tile. For example, index 4 holds icon_car_4, whose marker is ivCar4.
	 */
	private int[] carResIds = {
			R.drawable.icon_car_0,R.drawable.icon_car_1,R.drawable.icon_car_2,R.drawable.icon_car_3,R.drawable.icon_car_4,R.drawable.icon_car_5,R.drawable.icon_car_6,R.drawable.icon_car_7,R.drawable.icon_car_8,R.drawable.icon_car_9,R.drawable.icon_car_10,
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_icon);
		// This must run before changeImageState, which reads the markers from hashMap.
		initLayout();
		// The value is the full resource name saved by getResourceName in onClick. It carries its
		// own package and type, which is why getIdentifier is called with a null package.
		String car_res_string=SettingPreferences.getSetStringValue(this, "car_icon_res_name");
		if (TextUtils.isEmpty(car_res_string)) {
			carResId = R.drawable.icon_car_0;
		} else {
			carResId=getResources().getIdentifier(car_res_string,"drawable",null);
		}	
		// getIdentifier returns 0 when the saved name no longer resolves, so the first icon
		// becomes the default.
		if (carResId==0) {
			carResId = R.drawable.icon_car_0;
		}
		changeImageState(carResId);
	}
	
	/**
	 * This is a linear search over carResIds. An id that is not in the array gives position 0, so
	 * its marker is shown on the first icon.
	 */
	private int findCarPosition(int carResId){
		int pos = 0;
		for(int i=0;i<carResIds.length;i++){
			if(carResIds[i] == carResId){
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * The view lookups and listeners are done one by one. All eleven tiles share this activity as
	 * their click listener and are told apart by view id in onClick.
	 */
	private void initLayout(){
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.setting_mycar_icon);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		rl_Icon0 = (RelativeLayout) findViewById(R.id.rl_icon_0);
		ivCar0 = (ImageView) findViewById(R.id.iv_car_0);
		rl_Icon1 = (RelativeLayout) findViewById(R.id.rl_icon_1);
		ivCar1 = (ImageView) findViewById(R.id.iv_car_1);
		rl_Icon2 = (RelativeLayout) findViewById(R.id.rl_icon_2);
		ivCar2 = (ImageView) findViewById(R.id.iv_car_2);
		rl_Icon3 = (RelativeLayout) findViewById(R.id.rl_icon_3);
		ivCar3 = (ImageView) findViewById(R.id.iv_car_3);
		rl_Icon4 = (RelativeLayout) findViewById(R.id.rl_icon_4);
		ivCar4 = (ImageView) findViewById(R.id.iv_car_4);
		rl_Icon5 = (RelativeLayout) findViewById(R.id.rl_icon_5);
		ivCar5 = (ImageView) findViewById(R.id.iv_car_5);
		rl_Icon6 = (RelativeLayout) findViewById(R.id.rl_icon_6);
		ivCar6 = (ImageView) findViewById(R.id.iv_car_6);
		rl_Icon7 = (RelativeLayout) findViewById(R.id.rl_icon_7);
		ivCar7 = (ImageView) findViewById(R.id.iv_car_7);
		rl_Icon8 = (RelativeLayout) findViewById(R.id.rl_icon_8);
		ivCar8 = (ImageView) findViewById(R.id.iv_car_8);
		rl_Icon9 = (RelativeLayout) findViewById(R.id.rl_icon_9);
		ivCar9 = (ImageView) findViewById(R.id.iv_car_9);
		rl_Icon10 = (RelativeLayout) findViewById(R.id.rl_icon_10);
		ivCar10 = (ImageView) findViewById(R.id.iv_car_10);
		
		rl_Icon0.setOnClickListener(this);
		rl_Icon1.setOnClickListener(this);
		rl_Icon2.setOnClickListener(this);
		rl_Icon3.setOnClickListener(this);
		rl_Icon4.setOnClickListener(this);
		rl_Icon5.setOnClickListener(this);
		rl_Icon6.setOnClickListener(this);
		rl_Icon7.setOnClickListener(this);
		rl_Icon8.setOnClickListener(this);
		rl_Icon9.setOnClickListener(this);
		rl_Icon10.setOnClickListener(this);
		
		hashMap.put(0, ivCar0);
		hashMap.put(1, ivCar1);
		hashMap.put(2, ivCar2);
		hashMap.put(3, ivCar3);
		hashMap.put(4, ivCar4);
		hashMap.put(5, ivCar5);
		hashMap.put(6, ivCar6);
		hashMap.put(7, ivCar7);
		hashMap.put(8, ivCar8);
		hashMap.put(9, ivCar9);
		hashMap.put(10, ivCar10);
	}
	
	/**
	 * For example, when carresId is icon_car_3, pos is 3, so ivCar3 is made VISIBLE and the other
	 * ten are made INVISIBLE. INVISIBLE keeps each marker's space in the layout.
	 */
	private void changeImageState(int carresId){
		int pos = findCarPosition(carresId);
		for(int i=0;i<hashMap.size();i++){
			if(pos==i){
				hashMap.get(i).setVisibility(View.VISIBLE);
			}else{
				hashMap.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(MyCarIconActivity.this);
		}else if(v.getId()==R.id.imagebutton_right){
			TitleBarUtils.rightEnent(MyCarIconActivity.this);	
		}else if(v.getId() == R.id.rl_icon_0){
			carResId = R.drawable.icon_car_0;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_1){
			carResId = R.drawable.icon_car_1;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_2){
			carResId = R.drawable.icon_car_2;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_3){
			carResId = R.drawable.icon_car_3;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_4){
			carResId = R.drawable.icon_car_4;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_5){
			carResId = R.drawable.icon_car_5;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_6){
			carResId = R.drawable.icon_car_6;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_7){
			carResId = R.drawable.icon_car_7;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_8){
			carResId = R.drawable.icon_car_8;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_9){
			carResId = R.drawable.icon_car_9;
			changeImageState(carResId);
		}else if(v.getId() == R.id.rl_icon_10){
			carResId = R.drawable.icon_car_10;
			changeImageState(carResId);
		}
		UMengClickAgent.onEvent(this, R.string.umeng_key_MY_car_chose);
		CurrentUserData.getInstance().carResID = carResId;
		// The name is stored instead of the numeric id, and onCreate turns it back with
		// getIdentifier.
		SettingPreferences.setSettingValue(this,"car_icon_res_name",getResources().getResourceName(carResId));
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The marker map is emptied and dropped before the superclass teardown.
		if (hashMap!=null) {
			hashMap.clear();
			hashMap=null;
		}
		super.onDestroy();
	}
}
