/*
 * Lets the user pick a location by dragging a map under a fixed center marker, and returns the
 * center and its address to the screen that started it. The center is read once at start and again
 * each time a finger is lifted, and each read starts an address lookup whose callback stores the
 * text in selectedAddress. The title bar's right button and the confirm view both put the current
 * coordinates and address into the launching intent as "lati", "longi" and "loc" and finish with
 * RESULT_OK. The left button finishes without setting a result.
 */
package cn.velnovex.edog.function.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseMapActivity;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.geo.GeoCoder;
import cn.velnovex.edog.service.callback.AddressCallback;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

public class PostMessageSelectLocationActivity extends BaseMapActivity{
	private com.amap.mapapi.map.e mapController;
	
	MapView mapView;
 
	TextView confirmButton =null;
	ImageView centerMarker = null;
	View markerContainer = null;
	
	/**
	 * Updated at start and on each ACTION_UP from the map center.
	 */
	int centerLngE6 = 0; // 坐标经度
	int centerLatE6 = 0; // 坐标纬度
	/**
	 * Null until the first lookup reports back, the address text on success, and "" after a
	 * failure.
	 */
	String selectedAddress; // 位置地址  
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_position_marker);
		
		//初始化界面
		initViews();
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			//调整中心图片位置。
			RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams)markerContainer.getLayoutParams();
			// The view's height is only known after layout, so the adjustment waits for window
			// focus; for example, a 60 px container gets a 30 px bottom margin, which lifts it by
			// half its height.
			prams.bottomMargin = markerContainer.getHeight() / 2;
			markerContainer.setLayoutParams(prams);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	

	
	/** 初始化视图 */
	private void initViews() {
		showLeftButton();
		setLeftButtonText(R.string.default_store_cancle);
		setTitleRes(R.string.user_zone_marker);
		
		showRightButton();
		getRightButton().setText(R.string.act_post_pick_position_rbutton);
		setRightButtonListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//将touch up后的位置返回给父界面
				Intent lastActivity = getIntent();
				//添加需要传回的数据
				lastActivity.putExtra("lati", centerLatE6);
				lastActivity.putExtra("longi", centerLngE6);
				lastActivity.putExtra("loc", selectedAddress);
				setResult(RESULT_OK,lastActivity);
				//销毁当前的activity
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				
			}
		});
		

		setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转回写消息界面
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});	
		
		centerMarker = (ImageView) findViewById(R.id.activity_location_select_marker);
		confirmButton = (TextView) findViewById(R.id.activity_location_select_marker_confirm);
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//将touch up后的位置返回给父界面
				Intent lastActivity = getIntent();
				//添加需要传回的数据
				lastActivity.putExtra("lati", centerLatE6);
				lastActivity.putExtra("longi", centerLngE6);
				lastActivity.putExtra("loc", selectedAddress);
				setResult(RESULT_OK,lastActivity);
				//销毁当前的activity
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		markerContainer = findViewById(R.id.activity_location_select_marker_container);
		
		mapView = (MapView) findViewById(R.id.activity_location_selec_mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.c(17);
		mapController.a(AppStore.getCurrentPoint());
		//获取中心坐标
		GeoPoint  gp = mapView.getMapCenter();
		centerLngE6 = gp.b();//经度
		centerLatE6 = gp.a();//纬度			
		queryAddressAt(mapView.getMapCenter());
		//中心点标记，地图拖动，中心点变化
		mapView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP://手指从屏幕中抬起。
					//取新的中心点并查询地址
					centerMarker.clearAnimation();
					GeoPoint geoPoint = mapView.getMapCenter();
					centerLngE6 = geoPoint.b();
					centerLatE6 = geoPoint.a();
					queryAddressAt(geoPoint);//获取地址，
					
					break;
				case MotionEvent.ACTION_DOWN:
					// A fresh bounce is built on every press.
					centerMarker.startAnimation(createBounceAnimation());//点下图片，先播放动画
					break;
	
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the map still receives the touch
				// and can be dragged.
				return false;
			}
		});
		
	}

	//由地理坐标（经纬度）获取地址信息
	private void queryAddressAt(GeoPoint pt) {
		// A null point falls back to the map center. The integer coordinates are divided by 1E6
		// before the query; for example, 31230000 becomes 31.23.
		if (pt == null) pt = mapView.getMapCenter();
		//结果通过addressCallback返回
		GeoCoder.getInstance().queryAddress(pt.a() / 1E6, pt.b() / 1E6, addressCallback);
	}
	
	
	private AddressCallback addressCallback = new AddressCallback() {
		@Override
		public void onSuccess(String address) {
			selectedAddress = address;
		}
		
		@Override
		public void onFailure() {
			selectedAddress = "";
		}
	};

 
	
	@Override
	protected void onResume() {
	 
		super.onResume();
	}
	@Override
	protected void onPause() {
	
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Both translations start together and last 500 ms each: the first moves the marker up by
	 * twice its own height and holds its end state, and the second moves it down by the same
	 * amount.
	 */
	final Animation createBounceAnimation() {
		TranslateAnimation trAnim1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -2.0f);
		trAnim1.setInterpolator(new DecelerateInterpolator());
		trAnim1.setDuration(500);
		trAnim1.setFillAfter(true);
		
		TranslateAnimation trAnim2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 2.0f);
		trAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
		trAnim2.setDuration(500);
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(trAnim1);
		animSet.addAnimation(trAnim2);
		
		return animSet;
	}
}
