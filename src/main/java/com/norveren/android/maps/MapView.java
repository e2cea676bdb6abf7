/*
 * Wraps a CTBMap in a FrameLayout so it can be placed in a layout or built in code. Each
 * constructor calls getMap at once, which creates the map, sizes it to fill this view and adds it
 * as a child; later calls return that same map. The host must forward its own lifecycle calls
 * (onCreate, onResume, onPause, onDestroy, onLowMemory, onSaveInstanceState), which pass straight
 * to the map.
 */
package com.norveren.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norveren.android.maps.model.Marker;
import com.norveren.android.navi.CTBNavi;

/**
 * 此类继承自{@link FrameLayout}，是对 {@link CTBMap}
 * 的封装。<br>
 * 使用示例：
 * 
 * <pre>
 *     mMapView = (MapView)findViewById(R.id.mapview);
 *     CTBMap map = mMapView.getMap(); 
 *     ...
 *    
 * <pre/>
 */
public class MapView extends FrameLayout {
	
	/**
	 * Created once by getMap and never replaced.
	 */
	private CTBMap map;
	
	/**
	 * Null unless passed to the options constructor or setCTBMapOptions; getMap reads it only when
	 * it first creates the map.
	 */
	CTBMapOptions options;
	
	/**
	 * This constructor and the next two run getMap before any options exist, so the map is built
	 * with the default CTBMap constructor.
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getMap();
	}
	
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getMap();
	}
	
	public MapView(Context context) {
		super(context);
		getMap();
	}
	
	public MapView(Context context,CTBMapOptions options) {
		super(context);
		// Set before getMap runs so that the map is created with these options rather than the
		// defaults.
		this.options = options;
		getMap();
	}
	
	public View mPopView = null;
	
	public final CTBMap getMap() {
		// Without a context nothing is created and null is returned; a later call tries again.
		if (map == null && getContext() != null) {
			if(options != null){
				map = new CTBMap(getContext(),options);
			}else{
				map = new CTBMap(getContext());
			}
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			map.setLayoutParams(param);
			// Runs only once, because map is non-null afterwards, so the map is never added twice.
			addView(map);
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

	public final void onCreate(Bundle savedInstanceState) {
		getMap().onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public final void onResume() {
		getMap().onResume();
	}

	public final void onPause() {
		getMap().onPause();
	}

	public final void onDestroy() {
		getMap().onDestroy();
	}

	public final void onLowMemory() {
		getMap().onLowMemory();
	}

	public final void onSaveInstanceState(Bundle outState) {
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
	
	public void setCTBMapOptions (CTBMapOptions options){
		this.options = options;
		// Before the map exists the options are only stored; once it exists, init applies them to
		// it.
		if(map != null){
			map.init(options);
		}
	}
}
