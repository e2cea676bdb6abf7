/*
 * Shows the user's cars in a three-page pager after syncing ownership with the server. onCreate
 * registers a receiver for the car-change broadcast and sends one request carrying the last update
 * time from the "mycar" preferences. On success, every car in the database is first locked and
 * then the owned ids are unlocked; the selected car id is saved and the ids of updated cars go to
 * a download service. The tabs and pager are then built. Failure and network-error responses also
 * build the layout, so the page appears whatever the outcome.
 */
package cydelor.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.adapter.SwitchMyCarFragmentAdapter;
import cydelor.group.service.DownLoadCarService;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Car;
import com.velnovex.net.protocal.model.car.CarMe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *车王模块我的车页面
 */
public class MyCarActivity extends CTBActivity implements RespListener,
		View.OnClickListener {
	private ViewPager viewPager;
	/**
	 * Any broadcast with this action makes CarChangeReceiver refresh the pager adapter.
	 */
	public static final String ACTION_CAR_CHANGE_BROADCAST = "car_change_broadcast";
	private ImageButton imagebutton_right;
	private TextView text_title;
	private TextView tv_rank_car , tv_achievement_car , tv_fashion_car;//名车大道，成就车，时尚车
	private BroadcastReceiver mReceiver;
	/**
	 * Created lazily by showProgressDialog and set back to null when dismissed, so each load gets
	 * a fresh dialog.
	 */
	private ProgressDialogUtils progressDialog;
	
	private SwitchMyCarFragmentAdapter mAdapter;
	private ImageButton left;
	private LinearLayout ll_mask;
	private DialogUtils dialog = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_my_car);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tv_my_car);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		left = (ImageButton) findViewById(R.id.imagebutton_left);
		left.setOnClickListener(this);
		ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
		mReceiver = new CarChangeReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION_CAR_CHANGE_BROADCAST);
		// Registered here and unregistered in onDestroy, so the receiver stays active while the
		// activity is in the background too.
		registerReceiver(mReceiver, intentFilter);
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadData() {
		showProgressDialog();
		SharedPreferences preferences;
		preferences = getSharedPreferences("mycar", MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明从未写入，则取默认值
		long updateTime = preferences.getLong("updtime", 0);
		// With no stored time, the request uses a fixed start date converted to seconds. getTime()
		// returns milliseconds, so dividing by 1000 turns, for example, 1500 ms into 1 s. If
		// parsing failed, updateTime would stay 0.
		if (updateTime == 0) {
			SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
			Date dateStart;
			try {
				dateStart = sdfInput.parse("2014-01-01");
				updateTime = dateStart.getTime() / 1000;
				System.out.println("updateTime :  " + dateStart.toLocaleString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The update time is sent as a decimal string in the third argument.
		CarMe carme = new CarMe("0", "0", updateTime + "");
		// 发送网络请求任务
		NetManager.getInstance().requestByTask(carme, this);
	}

	@Override
	public void onSuccess(BaseData data) {
		if (data instanceof CarMe) {
			List<String> myCarIds;
			CarMe mycarmesg = (CarMe) data;
			destroyProgressDialog();
			myCarIds = new ArrayList<String>();
			// Entries with an empty car_id are skipped for both lists. Among the rest, a non-empty
			// choose that parses to 1 stores that car's id, parsed as an int, under
			// "myCar_ischoose". If several cars are chosen, the last one in the list wins.
			if (mycarmesg.mycar != null) {
				for (int i = 0; i < mycarmesg.mycar.size(); i++) {
					Car mycarbean = mycarmesg.mycar.get(i);
					if (!"".equals(mycarbean.car_id)) {
						myCarIds.add(mycarbean.car_id);
						// 保存选中车信息
						if (!"".equals(mycarbean.choose)
								&& Integer.valueOf(mycarbean.choose) == 1) {
							SharedPreferences preferences;
							preferences = getSharedPreferences("mycar",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("myCar_ischoose",
									Integer.parseInt(mycarbean.car_id));
							editor.commit();
						}
					}
				}
			}

			ArrayList<String> updids;
			updids = new ArrayList<String>();
			if (mycarmesg.updcar != null) {
				List<Car> updcar = mycarmesg.updcar;
				// The service is started whenever the update list is non-empty, even if every id
				// in it is empty and updids ends up empty.
				if (updcar.size() > 0) {
					for (int i = 0; i < updcar.size(); i++) {
						Car car = updcar.get(i);
						if (!"".equals(car.car_id)) {
							updids.add(car.car_id);
						}
					}
					downLoadCarService(updids);
				}

			}
			// All cars are locked first and only the owned ids are unlocked afterwards, so a car
			// the response no longer lists ends up locked. The first call passes the application
			// context, and the loop then uses the no-argument getInstance.
			DataBaseHelper.getInstance(getApplicationContext())
					.getCarDBManager().setLockCar();
			// 解锁已拥有的车
			for (int i = 0; i < myCarIds.size(); i++) {
				DataBaseHelper.getInstance().getCarDBManager()
						.unLockCar(myCarIds.get(i));
			}
		}
			
		// Runs for any success callback, not only a CarMe one, so the layout is built whatever
		// response type arrives.
		initLayout();
	}

	@Override
	public void onNetError(BaseData data) {
		if (data instanceof CarMe) {
			destroyProgressDialog();
			initLayout();
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (data instanceof CarMe) {
			destroyProgressDialog();
			initLayout();
		}
		return false;
	}

	/**
	 * 下载车图片
	 * 
	 * @param updids
	 */
	private void downLoadCarService(ArrayList<String> updids) {
		Log.e("mytest", "startservice-->");

		// The ids go to the service as a string array list extra under "updids", with a fixed
		// action.
		Intent intent = new Intent(this, DownLoadCarService.class);
		intent.setAction("cn.velnovex.edog.service.action.START");
		intent.putStringArrayListExtra("updids", updids);
		startService(intent);
	}


	/**
	 * Builds a new adapter on each call and is reached from all three response callbacks; the mask
	 * layout is handed to the adapter.
	 */
	private void initLayout() {
		
		viewPager = (ViewPager) findViewById(R.id.my_car_viewpager);
		tv_rank_car = (TextView) findViewById(R.id.tv_rank_car);
		tv_rank_car.setClickable(true);
		tv_rank_car.setOnClickListener(this);
		
		tv_achievement_car = (TextView) findViewById(R.id.tv_achievement_car);
		tv_achievement_car.setClickable(true);
		tv_achievement_car.setOnClickListener(this);
		
		tv_fashion_car = (TextView) findViewById(R.id.tv_fashion_car);
		tv_fashion_car.setClickable(true);
		tv_fashion_car.setOnClickListener(this);

		
		mAdapter = new SwitchMyCarFragmentAdapter(getSupportFragmentManager(), ll_mask);
		viewPager.setAdapter(mAdapter);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.viewpage_divider));
		viewPager.setCurrentItem(0);
		// A limit of 3 keeps every page of the three tabs alive once created.
		viewPager.setOffscreenPageLimit(3);
		show(0);
		// show(0) runs before the listener is attached, so its setCurrentItem does not go back
		// through onPageSelected.
		viewPager.setOnPageChangeListener(new MyOnpageChangeListener());
		
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imagebutton_left:
			setActivityResult();
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;
		case R.id.tv_rank_car:
			// Passes the view id, which show matches alongside the page positions.
			show(v.getId());
			break;
		case R.id.tv_achievement_car:
			show(v.getId());
			break;
		case R.id.tv_fashion_car:
			show(v.getId());
			break;
		}

	}
	
	/**
	 * Accepts either a tab view id or a page position, each pair sharing a case: the rank tab is
	 * page 0, fashion is page 1 and achievement is page 2. Any other value changes nothing. Each
	 * case highlights one tab, dims the other two and moves the pager.
	 */
	public void show(int index){
		switch (index) {
		case R.id.tv_rank_car:
		case 0:
			tv_rank_car.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_rank_car.setBackgroundResource(R.drawable.common_bg);
			tv_achievement_car.setTextColor(getResources().getColor(R.color.txt_gray666666));
			tv_achievement_car.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_fashion_car.setTextColor(getResources().getColor(R.color.txt_gray666666));
			tv_fashion_car.setBackgroundColor(getResources().getColor(R.color.transparent));
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_fashion_car:
		case 1:
			tv_fashion_car.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_fashion_car.setBackgroundResource(R.drawable.common_bg);
			tv_achievement_car.setTextColor(getResources().getColor(R.color.txt_gray666666));
			tv_achievement_car.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_rank_car.setTextColor(getResources().getColor(R.color.txt_gray666666));
			tv_rank_car.setBackgroundColor(getResources().getColor(R.color.transparent));
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_achievement_car:
		case 2:
			tv_achievement_car.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_achievement_car.setBackgroundResource(R.drawable.common_bg);
			tv_rank_car.setTextColor(getResources().getColor(R.color.txt_gray666666));
			tv_rank_car.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_fashion_car.setTextColor(getResources().getColor(R.color.txt_gray666666));
			tv_fashion_car.setBackgroundColor(getResources().getColor(R.color.transparent));
			viewPager.setCurrentItem(2);
			break;
		}
		
	}

	private void showProgressDialog() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this,
					getString(R.string.in_load_now),
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		progressDialog.show();
	}
	
	
	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// show calls setCurrentItem with the page already selected, so the pager stays where
			// it is.
			show(position);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		destroyProgressDialog();
	}

	/**
	 * 设置返回数据 Intent
	 */
	private void setActivityResult() {
		Intent intent = new Intent();
		// The result carries no extras; the caller only learns RESULT_OK.
		setResult(RESULT_OK, intent);
	}

	/**
	 * 监听手机按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed after setting the result and finishing, so the default key handling
			// does not run.
			setActivityResult();
			finish();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void destroyProgressDialog() {
		if (progressDialog != null) {
			// Nulling the field lets showProgressDialog build a new dialog next time, and makes a
			// second call here a no-op.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	class CarChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter is null until initLayout runs, so broadcasts that arrive before the
			// first response do nothing.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}


}
