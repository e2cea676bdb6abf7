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
 * 		MapFragment fragment = (MapFragment) getSupportFragmentManager()
 * 				.findFragmentById(R.id.map);
 * 		CTBMap map = fragment.getMap();
 *        
 *      ...
 *      
 * 	}
 * }
 * <pre/>
 */
@SuppressLint("NewApi")
public class MapFragment extends Fragment {

	/**
	 * Built lazily by getMap() and kept for the fragment's lifetime; every lifecycle callback
	 * below is forwarded to this one instance.
	 */
	private CTBMap map;

	private CTBMapOptions options;

	/**
	 * 获取 MapFragment 的一个新实例 .
	 * 
	 * @return 使用默认配置的新实例
	 */
	public static MapFragment newInstance() {
		MapFragment fragment = new MapFragment();

		// Default camera used when no options are given; the options below set map type 1 and pass
		// true for every boolean flag.
		CameraPosition cameraPosition = new CameraPosition(new LatLng(
				39.9630012512207,116.46759796142578), 4f, 90f, 0f);

		fragment.options = new CTBMapOptions(1,
				cameraPosition, true, true, true, true, true, true, true, true);
		return fragment;
	}

	/**
	 * 获取你自定义配置的 MapFragment 的一个新实例 .
	 * 
	 * @return 使用指定配置的新实例
	 */
	public static MapFragment newInstance(CTBMapOptions options) {
		MapFragment fragment = new MapFragment();
		fragment.options = options;
		return fragment;
	}

	/**
	 * 可实例化的 MapFragment
	 */
	public MapFragment() {
	}

	/**
	 * 获取地图.
	 * 
	 * @return CTBMap.
	 */
	public final CTBMap getMap() {
		// Returns null until an activity is attached. Once built, the same map is returned even if
		// the options are replaced later.
		if (map == null && getActivity() != null) {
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
	 * Called from onAttach; builds the map from getActivity() rather than the argument, which is
	 * already set once onAttach runs.
	 */
	private CTBMap getMap(Activity activty) {
		if (null == map) {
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
		
		// Building the map at attach time means getMap() in onCreate and the later callbacks finds
		// a non-null map.
		getMap(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMap().onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView");
		// The displayed view is the same CTBMap that getMap() returns and the lifecycle callbacks
		// drive.
		CTBMap mMapView = getMap();
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mMapView.setLayoutParams(param);
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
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
	 * {@link InfoWindowAdapter#getInfoContents(Marker)} .<br>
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
