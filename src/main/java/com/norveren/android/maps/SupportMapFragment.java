package com.norveren.android.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.navi.CTBNavi;

/**
 * 此类继承自{@link Fragment}，是对 {@link CTBMap}
 * 的封装，通过方法 {@link #getMap()} 获取地图。<br>
 * 使用示例：
 * 
 * <pre>
 * public class MapFragmentDemo extends FragmentActivity {
 * 
 * 	protected void onCreate(Bundle savedInstanceState) {
 * 		super.onCreate(savedInstanceState);
 * 		setContentView(R.layout.mapfragmentdemo);
 * 
 * 		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
 * 				.findFragmentById(R.id.map);
 * 		CTBMap map = fragment.getMap();
 *        
 *      ...
 *      
 * 	}
 * }
 * <pre/>
 */
@Deprecated
@SuppressLint("NewApi")
public class SupportMapFragment extends Fragment {

	private CTBMap map;

	private CTBMapOptions options;

	/**
	 * Not set by onCreateView, which shows the map from getMap(); getMapView() returns null.
	 */
	private MapView mMapView;

	/**
	 * 获取 SupportMapFragment 的一个新实例 .
	 * 
	 * @return 使用默认配置的新实例
	 */
	public static SupportMapFragment newInstance() {
		SupportMapFragment fragment = new SupportMapFragment();
		
		// Default options used by the no-argument factory; the camera differs from MapFragment's
		// default one.
		fragment.options = new CTBMapOptions()
								.allGesturesEnabled(true)
								.camera(new CameraPosition(new LatLng(34.714095, 102.576263),4f,0f,0f))
								.compassEnabled(true).mapType(1)
								.zoomGesturesEnabled(true)
								.zoomControlsEnabled(true)
								.tiltGesturesEnabled(true)
								.myLocationButtonEnabled(true)
								.rotateGesturesEnabled(true)
								.tiltGesturesEnabled(true);
		return fragment;
	}

	/**
	 * 获取你自定义配置的 SupportMapFragment 的一个新实例 .
	 * 
	 * @return 使用指定配置的新实例
	 */
	public static SupportMapFragment newInstance(CTBMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.options = options;
		return fragment;
	}

	/**
	 * 可实例化的 SupportMapFragment
	 */
	public SupportMapFragment() {
	}

	/**
	 * 获取地图.
	 * 
	 * @return CTBMap.
	 */
	public final CTBMap getMap() {
		// Returns null until an activity is attached; after that the same map is always returned.
		if (map == null && getActivity() != null) {
			// Null options fall back to CTBMap(Activity), so a fragment made with the public
			// constructor still gets a map.
			if (options == null)
				map = new CTBMap(getActivity());
			else
				map = new CTBMap(getActivity(), options);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			map.setLayoutParams(param);
		}
		return map;
	}
	
	/**
	 * 获取导航.
	 * 
	 * @return CTBNavi.
	 */
	public final CTBNavi getNavi() {
		return getMap().getNavi();
	}

	/**
	 * Called from onAttach; builds the map from getActivity(), which is already set once onAttach
	 * runs.
	 */
	private CTBMap getMap(Activity activty) {
		if (null == map) {
			if (options == null)
				map = new CTBMap(getActivity());
			else
				map = new CTBMap(getActivity(), options);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			map.setLayoutParams(param);
		}
		return map;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		newInstance();
		// Building the map at attach time means getMap() in onCreate and the later callbacks finds
		// a non-null map.
		getMap(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		newInstance();
		getMap().onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view shown is the map getMap() returns, which is the one the lifecycle callbacks drive.
		return getMap();
	}
	
	public MapView getMapView() {
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle callback forwards to the map from getMap(), which exists from onAttach
		// on.
		getMap().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		getMap().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getMap().onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		getMap().onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getMap().onSaveInstanceState(outState);
	}

	/**
	 * 监听信息窗口的点击事件。
	 */
	@Deprecated
	public final void setOnInfoWindowClickListener(
			OnInfoWindowClickListener infoWindowClickListener) {
		this.onInfoWindowClickListener = infoWindowClickListener;
	}

	/**
	 * 设置自定义的图标和信息窗口，更改现有的{@link Marker}的图标。
	 * @see InfoWindowAdapter
	 */
	@Deprecated
	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	@Deprecated
	private OnInfoWindowClickListener onInfoWindowClickListener;

	@Deprecated
	private InfoWindowAdapter infoWindowAdapter;

	/**
	 * 当点击 {@link Marker}窗口时触发的监听.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	/**
	 * 设置自定义的信息窗口<br>
	 * <br>
	 * 如果这个返回null，那么调用
	 * {@link InfoWindowAdapter#getInfoContents(Marker)} 。<br>
	 * 如果两个方法都返回 null ，那么将使用 { Marker} 的默认样式。
	 * 
	 * @deprecated
	 */
	@Deprecated
	public interface InfoWindowAdapter {
		/**
		 * 指定 {@link Marker}的信息窗口 , 默认情况下会绑定到标记。
		 * 
		 * @param marker
		 *            指定marker被点击触发方法。
		 */
		public View getInfoWindow(Marker marker);

		/**
		 * 指定{@link Marker}的信息窗口的内容。
		 * 
		 * @param marker
		 *            指定marker被点击触发方法。
		 */
		public View getInfoContents(Marker marker);
	}
	
	/**
	 * Takes effect only if called before the map is first built; a map that already exists keeps
	 * its original options.
	 */
	public void setCTBMapOptions (CTBMapOptions options){
		this.options = options;
	}
}
