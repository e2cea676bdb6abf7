/*
 * Wraps the map layer inherited from GLMap so that callers never pass the native handle: nearly
 * every public method forwards to a GLMap call with the stored handle, first clamping zoom, tilt
 * or perspective values where needed. Overlays created through the add methods are kept in a map
 * keyed by their native id, because click callbacks arrive with only that id and must be resolved
 * back to the Java object. Camera changes, map clicks, map load and snapshot callbacks are wrapped
 * as Messages and handed to registered listeners from a Handler. Marker clicks, overlay clicks and
 * drags call their listeners directly instead. Camera positions pass through the static
 * CameraUpdateFactory.currentCamera, so a camera-finish event reports whatever the latest camera
 * change stored there.
 */
package com.norveren.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norveren.android.maps.controller.GLMap;
import com.norveren.android.maps.model.BDEventConfig;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.Circle;
import com.norveren.android.maps.model.CircleOptions;
import com.norveren.android.maps.model.GroundOverlay;
import com.norveren.android.maps.model.GroundOverlayOptions;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.maps.model.Polygon;
import com.norveren.android.maps.model.PolygonOptions;
import com.norveren.android.maps.model.Polyline;
import com.norveren.android.maps.model.PolylineOptions;
import com.norveren.android.navi.CTBNavi;
import com.norveren.android.navi.CTBNaviListener;

import java.util.HashMap;
import java.util.List;

/**
 * CTBMap provides a layer over MapRender for convenience.
 */
public final class CTBMap extends GLMap implements LocationSource.OnLocationChangedListener {

	/**
	 * Every listener field starts null and is checked for null before each use, so an event with
	 * no listener set is dropped without error.
	 */
	private OnCameraChangeListener onCameraChangeListener; 
	private OnWillMoveListener onWillMoveListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private OnMapLoadedListener onMapLoadedListener;
	private OnOverlayClickListener onOverlayClickListener;
    private OnGetCurrentMapListener onGetCurrentMapListener;
	/**
	 * Keyed by the id the native add call returns; values are the Polyline, Polygon, Circle,
	 * Marker or GroundOverlay built for that id. onMarkerClick and onOverlayClick look ids up
	 * here, so an overlay missing from this map cannot reach a listener.
	 */
	private HashMap<Long, Object> overlays = new HashMap<Long, Object>();
	
	
	/**
	 * The active location source; setLocationSource deactivates it when it is replaced, and
	 * onDestroy deactivates it.
	 */
	private LocationSource source;
	private Location lastLocation;
	/**
	 * Set to true only by onMapLoaded, and read back by isMapLoadedSuccess.
	 */
	private boolean isInitSuccess = false;
	/**
	 * Tracks whether setCompassEnabled registered the sensor listener; onDestroy reads it to
	 * decide whether to unregister.
	 */
	private boolean isCompassEnable = false;

	/**
	 * Message.what codes shared by the native callback methods, which post them, and
	 * callbackController, which dispatches them.
	 */
	private static final int CAMERA_CHANGE = 1;
	private static final int MAP_CLICK = 2;
	private static final int MAP_LONG_CLICK = 3;
	private static final int MARKER_CLICK = 4;
	private static final int OVERLAY_CLICK = 5;
	private static final int MAP_LOADED = 6;
	private static final int CAMERA_CHANGE_FINISH = 7;
	private static final int ON_GET_CURRENT_MAP = 8;
	private static final int ON_WILL_MOVE = 9;
	private static final int ON_WILL_MOVE_FINISH = 10;

	final static int eMM_LOC_STATE_OFF = 0;
	final static int eMM_LOC_STATE_CONNECTING = 1;
	final static int eMM_LOC_STATE_OK = 2;
	final static int eMM_LOC_STATE_END = 3;
	
	
	/** 地图观察者*/
	private Handler callbackController = new Handler() {
		// The Handler is built with the no-argument constructor, so it is bound to the Looper of
		// the thread that constructed this map, and listeners reached through it run on that
		// thread. Each case checks its listener again, because it may have been cleared between
		// posting and dispatch.
		public void handleMessage(Message msg) {
            switch(msg.what){
            // msg.obj is the CameraPosition that onCameraChange or onCameraChangeFinish attached;
            // casting any other type here would throw ClassCastException.
            case CAMERA_CHANGE: 
            	if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(CTBMap.this, (CameraPosition)msg.obj);
            	break;
            case CAMERA_CHANGE_FINISH:
            	if (onCameraChangeListener != null) onCameraChangeListener.onCameraChangeFinish(CTBMap.this, (CameraPosition)msg.obj);
            	break;
            case ON_WILL_MOVE:
            	if(onWillMoveListener !=null){
            		onWillMoveListener.onWillMove();
            	}
                break;
            case ON_WILL_MOVE_FINISH:
            	if(onWillMoveListener !=null){
            		onWillMoveListener.onMoveFinish();
            	}
                break;
            case MAP_CLICK:
                if (onMapClickListener != null) onMapClickListener.onMapClick(CTBMap.this,(LatLng)msg.obj);
                break;
            case MAP_LONG_CLICK: 
            	if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(CTBMap.this,(LatLng)msg.obj);
            	break;
            case MARKER_CLICK:
            	if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(CTBMap.this, (Marker)msg.obj);
            	break;
          
            case MAP_LOADED:
            	if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded(CTBMap.this);
                break;
            case ON_GET_CURRENT_MAP:
                if (onGetCurrentMapListener != null) onGetCurrentMapListener.onGetCurrentMap((Bitmap)msg.obj);
                break;
            }
		}
	};
	
	/** 导航*/
	private CTBNavi navi;
	/** 地图控制*/
	private UiSettings settings;
	
	/** 地图初始化参数*/
	public CTBMap(Context context) {
		// UiSettings is given this map, so it must be built after the GLMap constructor has run.
		super(context);
		settings = new UiSettings(this);
	}
	
	/**
	 * Builds the map and runs init straight away, so the options take effect at construction.
	 */
	public CTBMap(Context context,CTBMapOptions _opt) {
		this(context);
        init(_opt);
	}
	
	/** 地图初始化*/
    public void init(CTBMapOptions _opt){
       // getCamera must not return null, because its target, zoom, bearing and tilt are
       // dereferenced right away. The camera and gesture flags are then passed to GLMap.init along
       // with the handle.
       CameraPosition camera = _opt.getCamera();
       super.init(this.handle,_opt.getMapType(),
        		                 camera.target, camera.zoom,
        		                 camera.bearing, camera.tilt,
        		                 _opt.getZoomGesturesEnabled(),
        		                 _opt.getScrollGesturesEnabled(),
        		                 _opt.getTiltGesturesEnabled(),
        		                 _opt.getRotateGesturesEnabled(),
        		                 _opt.getAllGesturesEnabled());
    }
   
    
    public long getHandle(){return this.handle;};
    /**
     * Requests a snapshot of the whole map; the Bitmap comes back later through onGetCurrentMap,
     * and only reaches onGetCurrentMapListener if one is set.
     */
    public void getCurrentMap() {
        super.getCurrentMap(true);
    }

    public void getCurrentMap(int x, int y, int w, int h) {
        super.getCurrentMap(x, y, w, h, false);
    }

    /** 获取地图widget*/
    @Override
	public Bitmap getWidget() {
		return super.getWidget();
	}

  
	/**  Sets the map to the saved state from <code>savedInstanceState</code>
	*/
	public final void onCreate(Bundle bundle) {
		// Reads the camera stored under "camera" by onSaveInstanceState and moves to it without
		// animation; a null bundle or a missing key leaves the camera as it is.
		if (bundle != null) {
			CameraPosition position = (CameraPosition) bundle
					.getParcelable("camera");
			if (position != null) {
				CameraUpdate update = CameraUpdateFactory
						.newCameraPosition(position);
				moveCamera(update);
			}
		}

	}
	/**
	恢复地图状态
    */
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		// Same restore path as onCreate; a null bundle returns before anything is read.
		if(savedInstanceState == null){
			return ;
		}
		CameraPosition position = (CameraPosition) savedInstanceState
				.getParcelable("camera");
		if (position != null) {
			CameraUpdate update = CameraUpdateFactory
					.newCameraPosition(position);
			moveCamera(update);
		}
	}
	
	
	public final void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}

		// Uses the key "camera", the same one that onCreate and onRestoreInstanceState read.
		outState.putParcelable("camera", getCameraPosition());
	}

	//zoomin
	public void zoomIn(){
		zoomIn(this.handle);	
	}
	//zoomout
	public void zoomOut(){
		zoomOut(this.handle);
	}
	
	public void zoomInPsp(int psp){
		zoomInPsp(this.handle,psp);	
	}
	public void zoomOutPsp(int psp){
		zoomOutPsp(this.handle,psp);
	}
	
	/** 全览,缩放对应的等级*/
	public void zoomTo(int mapscale){
		// Clamps the level to 3..19 before the native call; for example, 25 becomes 19 and 1
		// becomes 3.
		if(mapscale>19){
			mapscale = 19;
		}else if(mapscale <3){
			mapscale = 3;
		}
		zoomTo(this.handle, mapscale);
	}
	
	/**zoomTo,夹角,缩放等级*/
	public void zoomTo(int mapscale,int psp){
		if(mapscale>19){
			mapscale = 19;
		}else if(mapscale <3){
			mapscale = 3;
		}
		// Perspective is clamped to 60..90 in the same way as the scale; for example, zoomTo(20,
		// 45) sends 19 and 60.
		if(psp <60){
		   psp = 60;
		}else if(psp >90){
		   psp = 90;
		}
		zoomToPsp(this.handle, mapscale,psp);
	}

	/**  调整地图平面的倾斜角度，范围 60~90度 */
	public void setElevation(float elevation,boolean r){
		// Tilt outside 60..90 is pulled to the nearer bound, so 30.5f becomes 60 and 120 becomes
		// 90; r is passed through unchanged.
		if(elevation <60){
			elevation = 60;
		}else if(elevation >90){
		    elevation = 90;
		}
		setTilt(this.handle,elevation,r);
	}
	
	/** 设置缩放等级,范围[3.0f-19.0f]*/
	public void setZoomLevel(float zoomlevel){
		// The float level is clamped to [3.0f, 19.0f], so 2.5f is sent as 3.0f.
		if(zoomlevel>19.0f){
			zoomlevel= 19.0f;
		}else if(zoomlevel<3.0f){
			zoomlevel = 3.0f;
		}
		setZoomLevel(this.handle, zoomlevel);
	}
	
	/** 获取缩放等级*/
	public float getZoomLevel(){
		return getZoomLevel(this.handle);
	}
	
	/** 获取地图角度*/
	public float getBearing() {
		return getBearing(this.handle);
		
	}
	/** 设置地图角度*/
    public void setBering(float bearing){
        super.setBearing(this.handle, bearing);
    }
    
    /** 地图皮肤换肤*/
    public void setMapSkinEnable(boolean enable){
		 super.setMapSkinEnable(this.handle, enable);
    }
  
    /** dti 白天黑夜模式*/
    public void setDarkDTIEnable(boolean enable){
    	super.setDarkDTIEnable(this.handle, enable);
    }
    
    /** 获取DTI 模式*/
    public boolean isDarkDTIEnable(){
     	return super.getDarkDTIEnable(this.handle);
    }
    /** 组团显示*/
    public void setTractionVisible(boolean visible){
    	super.setTractionVisible(this.handle, visible);
    }
   
    /** 获取组团 显示*/
    public boolean isTractionVisible(){
    	return super.getTractionVisible(this.handle);
    }
    
    /** 开启限速标志*/
    public void enableSpeedSign(boolean enable){
    	 nativeEnableSpeedSign(this.handle, enable);    	
    }
    /** 获取限速标志*/
    public boolean isSpeedSignEnable(){
    	return nativeIsSpeedSignEnable(this.handle);
    }
    /** 开启小车指南针*/
    public void enableCarCompass(boolean enable){
    	nativeEnableCarCompass(this.handle,enable);
    }
    
    public boolean isCarCompassEnable(){
    	return nativeGetCarCompass(this.handle);	
    }
    
    /**开启路况*/
    public void setRoadCondition(boolean enable){
    	// Turning road condition on or off also turns the speed-limit sign on or off to match,
    	// overriding any earlier enableSpeedSign call.
    	nativeSetRoadCondition(this.handle, enable);
    	nativeEnableSpeedSign(this.handle, enable);
    }

    /** 获取路况*/
    public boolean isRoadConditionEnable(){
    	return nativeGetRoadCondition(this.handle);
    }
    //开启鹰眼
    public void setNaviSkim(boolean enable){
    	nativeSetNaviSkim(this.handle, enable);
    }
    public boolean getNaviSkim(){
    	return nativeGetNaviSkim();
    }

    /**车辆居中*/
    public void vehicleCenter(){
    	nativeVehicleLocation(this.handle);
    }

    /** 地图车辆居中属性*/
    public void setMapLocateType(CTBNavi.CTBNaviMapType mapType){
         nativeSetMapVehicleType(this.handle, mapType.toIntValue());
    }
    
    public void setCarIcon(BitmapDescriptor _icon){				  
    	// _icon must not be null; its key, pixel data and size are handed to the native layer
    	// along with the constant 4 that addMarker and addGroundOverlay also pass.
    	nativeSetCarImage(this.handle,_icon.getKey() , _icon.getImageData(),_icon.getWidth(),_icon.getHeight(),4);
    }
  
    /** 车标比例*/
    public void setVehicleScale(float scale){
    	setVehicleScale(this.handle, scale);
    }
    
    public void setMapSize(int width, int height, float devicePixelRatio) {
        reSize(this.handle, width, height, devicePixelRatio);
    }
    
    /** 路况更新*/
    public ZoneInfo getRoadUpdateTime(){
    	return super.getRoadUpdateTime(this.handle);
    }

	/** 地图属性*/
	public final CameraPosition getCameraPosition() {
		return getCameraPosition(this.handle);
	}

	/** 移动焦点*/
	public final void moveCamera(CameraUpdate update) {
		// A bounds update fits the southwest/northeast box with padding and ignores target, zoom,
		// tilt and bearing; otherwise only those four fields are used.
		if(update.isBounds)
		setMapBounds(this.handle, update.bounds.southwest,update.bounds.northeast,update.padding);
		else
		moveCamera(this.handle, update.target, update.zoom, update.tilt, update.bearing);
	}
    
	public final void moveTo(int pointX,int pointY,LatLng latlng){
		if(latlng==null){
			return ;
		}
		double lat = latlng.latitude;
		double lon = latlng.longitude;
		// Longitude is passed before latitude, and both are narrowed from double to float, keeping
		// roughly seven significant digits. A null latlng returns without moving.
		super.moveTo(this.handle,1,pointX,pointY, (float)lon, (float)lat);
	}
	/** 设置焦点*/
	@Deprecated
	public final void animateCamera(CameraUpdate update) {
         // Only target, zoom, tilt and bearing are forwarded, so a bounds-type CameraUpdate does
         // not fit its bounds here as it does in moveCamera.
         super.animateCamera(this.handle,update.target,update.zoom, update.tilt, update.bearing);

	}
	/** 设置焦点*/
	@Deprecated
	public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
		super.animateCamera(this.handle,update.target, update.zoom, update.tilt, update.bearing, callback);
	}
    /** 设置焦点*/
	@Deprecated
	public final void animateCamera(CameraUpdate update,int duration, CancelableCallback callback) {
		super.animateCamera(this.handle,update.target, update.zoom, update.tilt, update.bearing,duration, callback);
	}
	
	public final void stopAnimation() {
		super.stopAnimation(this.handle);
	}

	/** 添加线*/
	public final Polyline addPolyline(PolylineOptions options) {
		// Points are passed as an Object array from the options list, and the returned id both
		// builds the Polyline and keys it in overlays so clicks can find it.
		long lineid = addPolyline(this.handle,options.getPoints().toArray(),options.getWidth(),options.getColor(),options.getZIndex(),options.isVisible(),options.isGeodesic());
	    Polyline  line = new Polyline(this.handle,lineid);
	    overlays.put(lineid, line);
	    return line;
	}
    
	/** 添加多边形*/
	public final Polygon addPolygon(PolygonOptions options) {
		long shape= super.addPolygon(this.handle,options.getPoints().toArray(),options.getHoles().toArray(),
			                         options.getStrokeWidth(),options.getStrokeColor(),
			                         options.getFillColor(),options.getZIndex(),
			                         options.isVisible(),options.isGeodesic());
		Polygon  polygon = new Polygon(this.handle,shape);
	    overlays.put(shape, polygon);
	    return polygon;
	}
    
	/** 添加圆形*/
	public final Circle addCircle(CircleOptions options) {
	      long circleid = super.addCircle(handle, options.getCenter(),
	                                    options.getFillColor(), 
	                                    options.getRadius(), 
	                                    options.getStrokeColor(),
	                                    (int) options.getStrokeWidth(), 
	                                    options.getZIndex(), 
	                                    options.isVisible());
	      Circle circle = new Circle(handle,circleid);
	      overlays.put(circleid, circle);
	      return circle;
	}
    
	/** 添加地标*/
	public final Marker addMarker(MarkerOptions options) {   
		// Returns null, without any native call, when options or its position is null; the path
		// and icon branches below add their own null returns.
		if(options==null || options.getPosition() == null){
			return null;
		}
		long markerid = 0;
		// Path mode needs a non-null, non-empty path, while icon mode needs a non-null icon;
		// either kind of missing input returns null before the native layer is called.
		if (options.isPath()) {
			if (options.getPath()==null || options.getPath().equals(""))
				return null;
			markerid = super.addMarkerByPath(handle,
					options.getPosition(), 
					options.getTitle(), 
					options.getSnippet(),
					options.getPath(), 
					options.getAnchorU(),
					options.getAnchorV(), 
					options.isDraggable(), 
					options.isVisible(), 
					options.isAnimate(), 
					options.getFlag(), 
					options.isCar(), 
					options.getZIndex(),
					options.getScale());
		} else {
			if (options.getIcon()==null)
				return null;
			markerid = super.addMarker(handle,
					options.getPosition(), 
					options.getTitle(), 
					options.getSnippet(),
					options.getIcon().getKey(),
					options.getIcon().getImageData(), 
					options.getIcon().getWidth(), 
					options.getIcon().getHeight(), 
					4,
					options.getAnchorU(),
					options.getAnchorV(), 
					options.isDraggable(), 
					options.isVisible(), 
					options.isAnimate(), 
					options.getFlag(), 
					options.isCar(), 
					options.getZIndex(), 
					options.getScale(),
					options.getFilterType());
		}
		// An id of 0 means the native add did not produce a marker, so nothing is stored and null
		// is returned.
		if (markerid == 0) {
			return null;
		}			
		// Unlike the other overlay types, Marker is built with this map rather than the raw
		// handle.
		Marker marker = new Marker(this,markerid);
		overlays.put(markerid, marker);
		return marker;
	}
	
	/** 移除地标*/
	public boolean removeMarker(long overlayid) {
		// Only ids present in overlays are removed, both natively and from the map; an unknown id
		// returns false with no native call.
		if(overlays.containsKey(overlayid)){
			removeOverlay(overlayid);
			overlays.remove(overlayid);
			return true;
		}
		return false;
	}
	
	
	/** 移除图层*/
	public void removeOverlay( long id){
		// Forwards to the native layer only and leaves the overlays map unchanged, while
		// removeMarker also drops the entry.
		super.removeOverlay(this.handle,id);
	}
	
	/**  获取地标的列表*/
	public HashMap<Long, Object> getOverlayList() {
		// Returns the live map rather than a copy, so changes by the caller affect click lookup
		// and removeMarker.
		return overlays;
	}
	
	/** 添加地面覆盖*/
	public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		// The blend flag is derived from transparency: any value above 0, such as 0.3f, passes
		// true, and 0 passes false. The transparency value itself is also sent.
		long groundid = super.addGroundOverlay(this.handle, options.getImage().getKey(), options.getImage().getImageData(), 
			               options.getImage().getWidth(), options.getImage().getHeight(), 4,
			               options.getLocation(), options.getBounds(), 
			               options.getWidth(), options.getHeight(), options.getTransparency() > 0, 
			               options.getBearing(), options.getZIndex(), options.getTransparency());
		GroundOverlay ground = new GroundOverlay(this.handle, groundid);
		overlays.put(groundid, ground);
		return ground;
	}
    
	/** 清除所有覆盖物*/
	public final void clear() {
		// Clears the native overlays first and then the id map, so that no stale ids remain for
		// click lookup.
		super.clear(handle);
		overlays.clear();
	}
	
	/** 获取地图的类型*/
	final int getMapType() {
		return super.getMapType(this.handle);
	}
    
	/** 设置地图类型*/
	final void setMapType(int mapType) {
		super.setMapType(this.handle, mapType);
	}

    /** 获取模式*/
	public CTBMapMode getDayNightMode() {
		// May return null when the native mode int is not 0, 1 or 2; see CTBMapMode.valueOf.
		int index = super.getMapMode(this.handle);
		return CTBMapMode.valueOf(index);
	}
   
	/** 设置模式 */
	public void setDayNightMode(CTBMapMode mode) {
		super.setMapMode(this.handle, mode.toIntValue());
	}
	
	/** 路况--已废弃*/
	@Deprecated
	public final boolean isTrafficEnabled() {
		return super.isTrafficEnabled(this.handle);
	}
   
	/** 路况--已废弃*/
	@Deprecated
	public final void setTrafficEnabled(boolean enabled) {
		super.setTrafficEnabled(this.handle, enabled);
	}
   
	/** 室内地图--已废弃*/
	@Deprecated
	public final boolean isIndoorEnabled() {

		// Always returns false without asking the native layer.
		return false;
	}

	/** 室内地图--已废弃*/
	@Deprecated
	public final boolean setIndoorEnabled(boolean enabled) {

		return false;
	}


	public final boolean isMyLocationEnabled() {
		return super.isMyLocationEnable(this.handle);
	}

	
	public final void setMyLocationEnabled(boolean enabled) {
        super.setMyLocationEnable(this.handle, enabled);
       
	}

	final CTBNavi getNavi() {
		return this.navi;
	}
	
	/** 当前位置*/
	public final Location getMyLocation() {
		
		return lastLocation;
	}

	public final void setLocationSource(LocationSource locationSource) {
		// The old source is deactivated only when it differs from the new one, so passing the same
		// source again activates it a second time without a deactivate in between. Passing null
		// deactivates the old source, logs, and leaves source null.
		if((source!=null)&&(source!=locationSource)){
			 source.deactivate();
		}
		source = locationSource;
		if(locationSource != null){
		 source.activate(this);
		}else{
			Log.e(LOG_TAG, "LocationSource is null.");
		}
	}

	@Override
	public void onLocationChanged(Location location, boolean iswgs84) {
		
	}
	
	
	/**
	 * Enabling looks up the orientation sensor and registers sensorListener at normal delay, and
	 * sets isCompassEnable only if the device has that sensor. Disabling clears the flag and
	 * unregisters sensorListener from every sensor.
	 */
	public void setCompassEnabled(boolean enabled) {
		SensorManager mSensorManager = null;
       Sensor mOrieSensor = null;
       boolean mSensorListenerless = false;
		
		if (enabled) {
			if (mSensorListenerless == false) {
				mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				mOrieSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				if (mOrieSensor != null) {
					mSensorManager.registerListener(this.sensorListener,mOrieSensor, SensorManager.SENSOR_DELAY_NORMAL);
					isCompassEnable = true;
				}
			}
		} else {
			
			isCompassEnable = false;
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mSensorManager.unregisterListener(sensorListener);
		}
	}
	final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// For the orientation sensor, values[0] is the azimuth in degrees, which is forwarded
			// to the native compass through updateCompass.
			float step = event.values[0];
			updateCompass(step);
		}
	};
	
	public boolean isCompassEnable() {
		return isCompassEnable;
	}
	
	public final UiSettings getUiSettings() {
		return this.settings;
	}
	
    public final Projection getProjection(){
    	// A new Projection is built on every call.
    	return new Projection(this);
    }
    
   /**
    * Reports false until the native layer has called onMapLoaded.
    */
   public boolean isMapLoadedSuccess() {
		return isInitSuccess;
	}
    
   /** 设置地图中心位置*/
   public final void setMapCenterPosition(float screenX, float screenY) {

		super.setMapCenterPosition(handle,screenX,screenY);
	}
	
	
	public void zoomMapByRegion(float leftx,float lefty,float rightx,float righty){
        super.nativeMapZoomByRegion(this.handle, leftx, lefty, rightx, righty);
	}
   /** 开启车标*/
	public void setFindCarMode(CTBNavi.CTBNaviMapType mapType) {
		
		super.nativeSetFindCarMapMode(this.handle, mapType.toIntValue());
	}
  
	public void setFindCar(boolean findcar) {
		super.nativeSetFindCar(this.handle , findcar);
	}
   
	public boolean isFindCar() {
		return super.nativeIsFindCar(this.handle);
	}
 
	public void updateCompass(float theta) {
		super.nativeUpdateCompass(this.handle, theta);
	}
    
	public void setHistoryVisible(boolean visible){
		super.nativeSetHistoryVisible(this.handle, visible);
	}
   
	public boolean isHistoryVisible(){
		return super.nativeIsHistoryVisible(this.handle);
	}
  
	public void setParkingPosition(LatLng latlng){
		// A null position is ignored with no native call; otherwise latitude goes before
		// longitude, unlike moveTo.
		if(latlng!=null)
		super.nativeSetParkingPosition(this.handle,latlng.latitude,latlng.longitude);
	}
	
	public void showHistory(int []lineId,int selectId){
		super.nativeShowHistory(this.handle,lineId,selectId);
	}

	public int getScaleDisplay(){
		return nativeGetScaleDisplay(this.handle);
	}

	public int getScaleRule(){
		return nativeGetScaleRule(this.handle);
	}

	public final void setNaviListener(CTBNaviListener listener){
		// Forwards to navi only when it is non-null; otherwise the listener is silently ignored.
		if (navi != null) {
			navi.setNaviListener(listener);
		}
	}


	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public final void setOnWillMoveListener(OnWillMoveListener listener) {
		this.onWillMoveListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}
	public final void setOnGetCurrentMapListener(OnGetCurrentMapListener listener) {
        this.onGetCurrentMapListener = listener;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}
	
	public final void setOnMarkerDragListener(OnMarkerDragListener listener){
		this.onMarkerDragListener = listener;
	}

	public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		this.onMyLocationChangeListener = listener;
	}
	
	public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.onMapLoadedListener = listener;
	}

	/**
	 * Sets a callback that's invoked when an overlay on the map has been clicked.
	 *
	 * @param onOverlayClickListener The callback that's invoked when an overlay on the map has been
	 *                             clicked.  To unset the callback, use null.
	 */
	public final void setOnOverlayClickListener(OnOverlayClickListener onOverlayClickListener) {
		this.onOverlayClickListener = onOverlayClickListener;
	}


    @Override
	public void onMarkerDragStart(Marker marker){
    	super.onMarkerDragStart(marker);
    	if (onMarkerDragListener != null) {
    		onMarkerDragListener.onMarkerDragStart(marker);
		}
	};

	@Override
	public void onMarkerDrag(Marker marker){
		super.onMarkerDrag(marker);
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDrag(marker);
		}
	}
	
	@Override
	public void onMarkerDragEnd(Marker marker){
		super.onMarkerDragEnd(marker);
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDragEnd(marker);
		}
	}
	
	@Override
	public final boolean onMarkerClick(long marker){
		super.onMarkerClick(marker);
		if (onMarkerClickListener != null) {
			Object object = overlays.get(marker);
			if(object !=null&& object instanceof Marker){
				return onMarkerClickListener.onMarkerClick(this,(Marker)object);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onOverlayClick(long overlayid){
		// The listener runs directly on the calling thread, not through callbackController. An id
		// not in overlays returns false without calling it.
		super.onOverlayClick(overlayid);
		if (onOverlayClickListener != null) {
			Object object = overlays.get(overlayid);
			if (object==null)
				return false;
			return onOverlayClickListener.onOverlayClick(object);
		}
		return false;
	}
	
	@Override
	public final void onCameraChange(double lat,double lon,float scaleLevel, float zoom, float billing){
		 // Each change overwrites the static CameraUpdateFactory.currentCamera, even with no
		 // listener set, because onCameraChangeFinish later posts that same object. The
		 // CameraPosition is built from lat/lon with scaleLevel, zoom and billing in that order.
		 super.onCameraChange(lat,lon,scaleLevel,zoom,billing);
		 LatLng latlng = new LatLng(lat,lon);
		 CameraPosition mapfocus = new CameraPosition(latlng, scaleLevel, zoom, billing);
		 CameraUpdateFactory.currentCamera = mapfocus;
		 if (onCameraChangeListener != null) {
			callbackController.sendMessage(callbackController.obtainMessage(
					CAMERA_CHANGE, CameraUpdateFactory.currentCamera));
		}
	}
	
	/**
	 * ON_WILL_MOVE_FINISH is posted only while an OnWillMoveListener is set, and
	 * CAMERA_CHANGE_FINISH only while an OnCameraChangeListener is set.
	 */
	@Override
	public void onCameraChangeFinish(boolean callback){
		 // The callback flag picks which event is posted: false ends a will-move sequence and true
		 // ends a camera change, and each is sent only to its own listener.
		 super.onCameraChangeFinish(callback);
		 if (onCameraChangeListener != null || onWillMoveListener != null) {
			 if(!callback){
				 if (onWillMoveListener != null) callbackController.sendEmptyMessage(ON_WILL_MOVE_FINISH);
			 }else if (onCameraChangeListener != null) {
				callbackController.sendMessage(callbackController.obtainMessage(CAMERA_CHANGE_FINISH, 
						                                                        CameraUpdateFactory.currentCamera));
			 }
		}
	 }	
	@Override
	public void onWillMove(){
		 // Posts ON_WILL_MOVE, which onCameraChangeFinish(false) later pairs with
		 // ON_WILL_MOVE_FINISH.
		 super.onWillMove();
		 if(onWillMoveListener !=null){
			 callbackController.sendEmptyMessage(ON_WILL_MOVE);
		 }
	 }
	
	
    @Override
	public final void onMapLongClick(double x, double y){
		 // x is used as the latitude and y as the longitude of the LatLng that is posted.
		 super.onMapLongClick(x, y);
		 LatLng latlng = new LatLng(x, y);
		 if (onMapLongClickListener != null) {
			 callbackController.sendMessage(callbackController.obtainMessage(MAP_LONG_CLICK,latlng));
		 }
	}
	
    @Override
	public final void onMapClick(double x, double y) {
		 super.onMapClick(x, y);
		 LatLng latlng = new LatLng(x, y);
		 if(onMapClickListener != null){
			 callbackController.sendMessage(callbackController.obtainMessage(MAP_CLICK,latlng));
		 }
		
	}
    
    @Override
	public final void onMapLoaded(){
		super.onMapLoaded();
		// The flag is set before the listener is posted, so isMapLoadedSuccess is already true
		// when onMapLoaded reaches the listener.
		isInitSuccess = true;
		if(onMapLoadedListener !=null){
			callbackController.sendEmptyMessage(MAP_LOADED);
		}
	}
	
	@Override
    public final void onGetCurrentMap(Bitmap bitmap) {
            // The bitmap is handed through the Handler, so the listener gets it on the Handler's
            // thread; with no listener, it is dropped.
            if(onGetCurrentMapListener != null){
                    callbackController.sendMessage(callbackController.obtainMessage(ON_GET_CURRENT_MAP,bitmap));
            }
    }

	
	
	
	/** 屏幕实地图转换*/
	public void fromScreenLocation(float x,float y,Object out){
		// The result is written into out rather than returned, so the caller must pass an object
		// that the native layer can fill.
		super.fromScreenLocation(this.handle, x, y, out);		
	}

	/**
	 * Takes longitude before latitude and writes the screen point into out.
	 */
	public void toScreenLocation(double lon,double lat,Point out){
		super.toScreenLocation(this.handle, lon, lat, out);
	}

	public void stopRendering(){
		super.stopRendering(this.handle);
	}

	public void startRendering(){
		super.startRendering(this.handle);
	}

	/**
	 * Sets the flag, turns the compass off and deactivates the location source. No native
	 * resource is released here.
	 */
	public void onDestroy(){
		isOndestroy = true;
		if (isCompassEnable) setCompassEnabled(false);
		if (source != null) source.deactivate();
	}

	@Deprecated
	public void onLowMemory(){
		super.onLowMemory(this.handle);
	}

	@Override
	public void onResume(){
		// Calls both the no-argument GLMap resume and the handle-based native resume, whereas
		// onPause below only calls the handle-based one.
		super.onResume();
		super.onResume(this.handle);
	}

	@Override
	public void onPause(){
		super.onPause(this.handle);
	}

	boolean isScrollGesturesEnabled(){
		return super.isScrollGesturesEnabled(this.handle);
	}

	void setScrollGesturesEnabled(boolean scrollGesturesEnabled){
		super.setScrollGesturesEnabled(this.handle, scrollGesturesEnabled);
	}

	boolean isTiltGesturesEnabled(){
		return super.isTiltGesturesEnabled(this.handle);
	}

	void setTiltGesturesEnabled(boolean tiltGesturesEnabled){
		super.setTiltGesturesEnabled(this.handle, tiltGesturesEnabled);
	}

	boolean isRotateGesturesEnabled(){
		return super.isRotateGesturesEnabled(this.handle);
	}

	void setRotateGesturesEnabled(boolean rotateGesturesEnabled){
		super.setRotateGesturesEnabled(this.handle, rotateGesturesEnabled);
	}

	boolean isAllGesturesEnabled(){
		return super.isAllGesturesEnabled(this.handle);
	}

	void setAllGesturesEnabled(boolean allGesturesEnabled){
		super.setAllGesturesEnabled(this.handle, allGesturesEnabled);
	}

	boolean isZoomGesturesEnabled(){
		return super.isZoomGesturesEnabled(this.handle);
	}

	void setZoomGesturesEnabled(boolean zoomGesturesEnabled){
		super.setZoomGesturesEnabled(this.handle, zoomGesturesEnabled);
	}

	/** 初始化地图事件点配置*/
	public void initMapEventPointsConfig(List<BDEventConfig> list){
		// A null or empty list returns without a native call; otherwise the list is copied into an
		// array in list order, and its length is passed as count.
		if(list == null || list.isEmpty()){
			return;
		}
		int count = list.size();
		BDEventConfig[] configs = new BDEventConfig[count];
		for (int i = 0; i < count; i++) {
			configs[i] = list.get(i);
		}
		nativeInitMapEventPointsConfig(configs, count);
	}

	public void initBDFrontEventConfig(int findAngle, int findDis, int updateTime, String imgurl){
		nativeBDFrontEventConfig(findAngle, findDis, updateTime, imgurl);
	}

	/**
	 * Both methods are reached only through callbackController; the finish call gets the position
	 * last stored by onCameraChange.
	 */
	public interface OnCameraChangeListener {
		public abstract void onCameraChange(CTBMap map, CameraPosition position);
        
		public abstract void onCameraChangeFinish(CTBMap map,CameraPosition position);
	}
    
	
	
	/**
	 * onWillMove and onMoveFinish come from ON_WILL_MOVE and ON_WILL_MOVE_FINISH, the latter
	 * posted when onCameraChangeFinish gets false.
	 */
	public interface OnWillMoveListener{
		public abstract void onWillMove();
		public abstract void onMoveFinish();
	}

	public interface OnMapLongClickListener {
		public abstract void onMapLongClick(CTBMap map, LatLng latlng);
	}

	public interface OnMapClickListener {
		public abstract void onMapClick(CTBMap map, LatLng latlng);
	}
	
	public interface OnGetCurrentMapListener{
		public abstract void onGetCurrentMap(Bitmap bmp);
	}

	/**
	 * The boolean returned is passed back from CTBMap.onMarkerClick to the native caller.
	 */
	public interface OnMarkerClickListener {
		public abstract boolean onMarkerClick(CTBMap map, Marker marker);
	}

	/**
	 * Each method is called directly after the matching GLMap drag callback has run, not through
	 * the Handler.
	 */
	public interface OnMarkerDragListener {
		public abstract void onMarkerDrag(Marker marker);

		public abstract void onMarkerDragEnd(Marker marker);

		public abstract void onMarkerDragStart(Marker marker);
	}


	public interface OnMyLocationChangeListener {
		public abstract void onMyLocationChange(Location location);
	}
    
	public interface OnMapLoadedListener{
		public abstract void onMapLoaded(CTBMap map);

	}

	public interface OnOverlayClickListener {
		/**
		 * Called if an overlay is clicked.
		 *
		 * @param overly The Marker, Polyline or Polygon that was clicked
		 * @return True if the listener has consumed the event; false otherwise.
		 */
		public abstract boolean onOverlayClick(Object overly);
	}
	
	
	/**
	 * The codes 0, 1 and 2 equal the declaration positions, so valueOf(mode.toIntValue()) gives
	 * back the same constant.
	 */
	public enum CTBMapMode {
		kCTB_COLOR_MODE_AUTO(0), kCTB_COLOR_MODE_DAY(1), kCTB_COLOR_MODE_NIGHT(
				2);

		private int code;

		private CTBMapMode(int code) {
			this.code = code;
		}

		public String toString() {
			return String.valueOf(code);
		}

		public int toIntValue() {
			return this.code;
		}

		/**
		 * convert an ordinal to enum CTBMapMode.
		 * 
		 * @param value
		 * @return null when 'value' is not in enum range.
		 */
		public static CTBMapMode valueOf(int value) {
			// Matches value against each constant's ordinal, so 2 yields kCTB_COLOR_MODE_NIGHT,
			// and anything outside 0..2 falls through to null.
			for (int i = 0; i < CTBMapMode.values().length; i++) {
				if (value == CTBMapMode.values()[i].ordinal()) {
					return CTBMapMode.values()[i];
				}
			}
			return null;
		}
	}

	/**
	 * Codes are single bits (1, 2, 4, 8), so toIntValue results can be ORed together into one
	 * mask.
	 */
	public enum BDConfigControl {

		EAA_ATTR_BD_CONTROL_SHOW(1),

		EAA_ATTR_BD_CONTROL_TIME(2),

		EAA_ATTR_BD_CONTROL_PUSH(4),

		EAA_ATTR_BD_CONTROL_ZOOMADJUSTSCALE(8);

		private int code;

		private BDConfigControl(int code_) {
			this.code = code_;
		}

		public String toString() {
			return String.valueOf(code);
		}

		public int toIntValue() {
			return this.code;
		}

		/**
		 * Matches against each constant's declaration position, 0 to 3, not against its code; any
		 * other value returns null.
		 */
		public static BDConfigControl valueOf(int value) {
			for (int i = 0; i < BDConfigControl.values().length; i++) {
				if (value == BDConfigControl.values()[i].ordinal()) {
					return BDConfigControl.values()[i];
				}
			}
			return null;
		}
	}

	/** A cancellable asynchronous callback. */
	public interface CancelableCallback {
		public void onFinish();

		public void onCancel();
	}
}
