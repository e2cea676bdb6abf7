/*
 * Hosts the map screen and keeps the map view, the location overlay and navigation following in
 * step. onCreate loads map config, finds the MapFragment in the layout and adds a NaviFragment. It
 * then starts a location client that asks for a fix every second and registers the navi fragment
 * as the navigation delegate. onZoomChanged and onLocationChanged redraw the location overlay,
 * following it at zoom 17 and not at other zooms, and record the accepted zoom in zoomLevel.
 * adjustZoomBySpeed acts only while that value is 17. onDestroy saves the map centre, zoom and
 * overlooking, which MapFragment.restoreLastPosition reads at the next start.
 */
package cn.velnovex.edog.maps.map;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.MapStateHelper;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.core.MapConfig;
import cn.velnovex.edog.maps.data.init.MapInit;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.overlay.TrafficOverlay;
import cn.velnovex.edog.util.prefs.PrefsStore;

import com.amap.api.search.geocoder.Geocoder;
import com.autonavi.rtt.FrameForRTT;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;

/**
 * The Class MapBaseActivity.
 */
public class MapBaseActivity extends BaseActivity {
	public MapLayer mapLayer;

	public MapFragment mapFragment;

	public int locationSource;

	public MyLocationOverlay locationOverlay;

	public static FrameForRTT frameForRtt;

	protected Geocoder geocoder;

	/**
	 * Set elsewhere; while false, onZoomChanged and onLocationChanged leave the overlay and
	 * zoomLevel untouched.
	 */
	public boolean locationReady;

	/**
	 * Supplies the latitude, longitude and bearing written into the location overlay.
	 */
	public MapPoint currentPoint;

	protected int mode;
	
	protected MapListener mapListener;

	public NaviFragment naviFragment;
	public MapStateHelper naviController;

	public boolean flag;


	// 默认地点
	MapPoint defaultPoint = new MapPoint(34.714095, 102.576263);

	/**
	 * 路线名称
	 */
	public final static String[] routeNames = new String[] { "route_one",
			"route_two", "route_three" };

	/**
	 * 路线图层
	 */
	protected TrafficOverlay[] layerArray = new TrafficOverlay[3];

	/**
	 * 当前选中的路线的层
	 */
	TrafficOverlay selectedLayer = null;

	/** 地图模式 */
	private int zoomLevel = 18;

	public GraphicsOverlay routeOverlayOne = null;
	public GraphicsOverlay routeOverlayTwo = null;

	

	public LocationClient locationClient = null;// 位置客户端

	public BDLocationListener gpsLocationListener = new GpsLocationListener(this);// GPS定位监听

	int counter = 0;

	public BDLocationListener networkLocationListener = new NetworkLocationListener(this);;// 网络定位监听

	/**
	 * Applies the speed-based zoom chosen by adjustZoomBySpeed.
	 */
	public MapStatusHolder statusHelper = new MapStatusHolder();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapConfig.init(this);
		MapInit.init(getApplicationContext());
		setContentView(R.layout.map_activity);
		// Must follow setContentView. initLocation then calls applyMapOptions on this fragment,
		// which throws if its map view is not yet created.
		mapFragment = (MapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_map_view);
		
		// Created before initTraffic so that it can be registered as the navigation delegate.
		naviFragment = new NaviFragment();
		
		FragmentTransaction transaction = getSupportFragmentManager()
			    .beginTransaction();
			// Added without a container under the tag "navi", so it has no place in the layout.
			transaction.add(naviFragment, "navi");
			transaction.commit();
		
		geocoder = new Geocoder(this);
		
		initLocation();
		initTraffic();
		
		// Posts message 260 to mapListener after 7000 ms, and only when GPS is enabled.
		if (App.instance.gpsEnabled) {
			this.mapListener.sendEmptyMessageDelayed(
					260, 1000 * 7);
		}
		
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initLocation() {
		MapOptions mapOptions = new MapOptions();
		mapOptions.builtInZoomControls = false;
		mapFragment.applyMapOptions(mapOptions);
		mapFragment.restoreLastPosition();

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for fixes in gcj02 coordinates.
		option.setCoorType("gcj02");
		option.setAddrType("all");
		option.setScanSpan(1000);// 定时定位, 每隔1秒钟发起一次定位请求
		option.disableCache(false);
		option.setPoiNumber(0);
		option.setPoiDistance(1500);
		option.setPoiExtraInfo(true);
		option.setProdName("autopia");// 设置产品名称

		locationClient = new LocationClient(context, option);
		// Only one listener is registered: the GPS one when GPS is enabled, otherwise the network one.
		if (App.instance.gpsEnabled) {
			locationClient.registerLocationListener(gpsLocationListener);
		} else {
			locationClient.registerLocationListener(networkLocationListener);
		}
			

		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		
		// The centre is stored as E6 integers under the same keys that
		// MapFragment.restoreLastPosition reads, so the next launch opens where this one ended.
		PrefsStore.getInstance(this).put("save_last_longitude",
				mapFragment.getMapView().getMapCenter().getLongitudeE6());
		PrefsStore.getInstance(this).put("save_last_latitude",
				mapFragment.getMapView().getMapCenter().getLatitudeE6());
		PrefsStore.getInstance(this).put("save_last_zoom_level",
				mapFragment.getMapView().getZoomLevel());

		// Multiplying by 1.0f stores overlooking as a float, matching the float default -1f used
		// when it is read back.
		PrefsStore.getInstance(this).put("save_last_overlooking",
				mapFragment.getMapView().getMapOverlooking() * 1.0f);

		locationClient.unRegisterLocationListener(networkLocationListener);
		locationClient.stop();
		super.onDestroy();

	}
	
	private void initTraffic() {
		// Clearing first leaves naviFragment as the only delegate, even if an earlier activity had
		// registered one.
		App.naviManager.removeAllDelegate();
		App.naviManager.registDelegate(naviFragment);
		App.tbt.openTMC();
		App.tbt.openTrafficRadio();
		App.tbt.closeCamera();
	}
	
	
	/**
	 * Returns the last zoom accepted by onZoomChanged or onLocationChanged, starting at 18, not
	 * the map view's live zoom.
	 */
	public int getZoomLevel2() {
		return zoomLevel;
	}

	/**
	 * 如果切换视角的时候，根据新视角绘制定位图标
	 * 
	 * @param zoom
	 */
	public void onZoomChanged(int zoom) {
		// When the overlay cannot be updated, zoomLevel is not changed, so a later call with the
		// same zoom tries again.
		if (zoomLevel != zoom) {
			if (locationReady && locationOverlay != null) {
				LocationData vo = new LocationData();
				// Converts E6 integers to degrees in double arithmetic, e.g. 34714095 / 1000000 =
				// 34.714095.
				vo.latitude = (double) currentPoint.getGeoPoint()
						.getLatitudeE6() / 1000000;
				vo.longitude = (double) currentPoint.getGeoPoint()
						.getLongitudeE6() / 1000000;
				vo.direction = currentPoint.bearing;
				// When locationSource is 61, accuracy keeps the LocationData default.
				if (locationSource != 61) {
					vo.accuracy = App.instance.lastLocation.getRadius();
				}

				// Zoom 17 makes the overlay and naviController follow the position. Any other zoom
				// returns the overlay to normal and stops following.
				if (zoom == 17) {
					locationOverlay.setLocationMode(LocationMode.FOLLOWING);
					locationOverlay.setData(vo);
					naviController.startFollowing();
					naviController.setFollowMode(false);
				} else {
					locationOverlay.setLocationMode(LocationMode.NORMAL);
					locationOverlay.setData(vo);
					naviController.stopFollowing();
				}
				zoomLevel = zoom;
			}

		}
	}

	/**
	 * Same as onZoomChanged, except that accuracy comes from the given location rather than
	 * App.instance.lastLocation.
	 */
	public void onLocationChanged(int zoom, final BDLocation location) {
		if (zoomLevel != zoom) {
			if (locationReady && locationOverlay != null) {
				LocationData vo = new LocationData();
				vo.latitude = (double) currentPoint.getGeoPoint()
						.getLatitudeE6() / 1000000;
				vo.longitude = (double) currentPoint.getGeoPoint()
						.getLongitudeE6() / 1000000;
				vo.direction = currentPoint.bearing;
				if (locationSource != 61) {
					vo.accuracy = location.getRadius();
				}
				if (zoom == 17) {
					locationOverlay.setLocationMode(LocationMode.FOLLOWING);
					locationOverlay.setData(vo);
					naviController.startFollowing();
					naviController.setFollowMode(false);
				} else {
					locationOverlay.setLocationMode(LocationMode.NORMAL);
					locationOverlay.setData(vo);
					naviController.stopFollowing();
				}
				zoomLevel = zoom;

			}

		}

	}

	/*
	 * 页面跟随速度调整缩放级别
	 */
	public void  adjustZoomBySpeed(double speed) {

		//*3.6 将单位m/s转换成km/h
		double speed2 = speed*3.6f;


		float currentZoom = mapFragment.getMapView().getZoomLevel();
		Log.i("ff", "当前缩放级别  :  "+currentZoom);
		// Example: 10 m/s is 36 km/h. That passes this check when zoomLevel is 17 and falls in the
		// 29 to 44 band, so zoom becomes 18.
		if(speed2 <5 || this.zoomLevel != 17) { 
			Log.i("ff", "速度小于5迈或者地图模式不是mode——car 返回:  "+speed2);
			return ;
		}
		float zoom ;
		
		// Bands 15 km/h wide lower the zoom by 0.5 per band, from 19 at walking speed to 15 above
		// 119 km/h.
		if(speed2 >=5 && speed2 <=14) {
			zoom =19f;
		}else if(speed2 >14 && speed2 <=29) {
			zoom = 18.5f;
		}else if(speed2 >29 && speed2 <=44) {
			zoom = 18f;
		}else if(speed2 >44 && speed2 <=59) {
			zoom = 17.5f;
		}else if(speed2 >59 && speed2 <=74) {
			zoom = 17f;
		}else if(speed2 >74 && speed2 <=89) {
			zoom = 16.5f;
		}else if(speed2 >89 && speed2 <=104) {
			zoom = 16f;
		}else if(speed2 >104 && speed2 <=119) {
			zoom = 15.5f;
		}
		else if(speed2 >119) {
			zoom = 15f;
		}else {
			// Reached only when speed2 is NaN, since every value of at least 5 is covered above;
			// the current zoom is kept.
			zoom = currentZoom;
		}
		
		
		
		//地图模式对应的模式缩放级别相同，不执行缩放
		if(zoom == currentZoom) {
			Log.i("ff", "缩放级别相同: "+speed2+"   "+zoom);
			
		}else {
			// Zoom is applied only when it differs from the map's current level.
			statusHelper.applyZoom(zoom,mapFragment);
		}
	
	
	}
	
}
