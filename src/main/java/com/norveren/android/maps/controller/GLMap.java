/*
 * Hosts a native map engine in a GLSurfaceView and declares that engine's functions as native
 * methods, most of them keyed by the long handle. The companion renderer creates or restores the
 * native map on the GL thread and stores the result in handle. This view forwards every touch to
 * the renderer and calls requestRender, because frames are drawn only on demand. A capture is
 * requested by raising isCatchMap, plus a region held in the renderer's fields; the next drawn
 * frame reads the pixels back and passes them to onGetCurrentMap. The native map is destroyed in
 * surfaceDestroyed, and only once isOndestroy is set.
 */
package com.norveren.android.maps.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norveren.android.maps.ZoneInfo;
import com.norveren.android.maps.model.BDEventConfig;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.LatLngBounds;
import com.norveren.android.maps.model.Marker;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GLMap extends GLSurfaceView{
	public static String LOG_TAG =  "MapEngine_"+ GLMap.class.getSimpleName();
	private CameraPosition cameraPosition;
	/**
	 * Native map handle; 0 means no map exists. The renderer fills it from createMap on the first
	 * surface. surfaceDestroyed sets it back to 0 after a native destroy, so the next surface
	 * builds a new map instead of restoring the old one.
	 */
	protected long        handle;
	private GLMapRenderer glMapRenderer;
	public Context context ;
	/**
	 * Must be true before the surface goes away for surfaceDestroyed to release the native map;
	 * surfaceCreated clears it again.
	 */
	public  boolean isOndestroy = false;
	/**
	 * Capture request flags, read on the GL thread in the renderer's onDrawFrame, which clears
	 * isCatchMap after one capture. When isWholeMap is false, the capture uses the region stored
	 * in the renderer.
	 */
	public boolean isCatchMap = false;
	public boolean isWholeMap = true;
	private int count;
	
	private SurfaceHolder mHolder = null;
	/**
	 * True only until the first surfaceCreated, which uses it to set a translucent pixel format
	 * once.
	 */
	boolean isfirst = false;
	
	/**
	 * The EGL version and config chooser are set before setRenderer, as GLSurfaceView requires.
	 * The config asks for 8 bits per colour channel including alpha, a 16-bit depth buffer and no
	 * stencil. The debug flags check for GL errors and log each GL call. The renderer is built
	 * with this view so that it can read the display density and reach the native methods.
	 */
	public GLMap(Context context) {
		super(context);		
		this.context = context;
		setEGLContextClientVersion(2);
		setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		
		glMapRenderer = new GLMapRenderer(this);
			
		setRenderer(glMapRenderer);
		 
		// Frames are drawn only after requestRender, so every path that changes what should
		// appear, such as onRenderListener or a capture request, has to call it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		
		isfirst = true;
	}
	
	/**
	 * Static, so it is shared by all GLMap instances. The first context made by
	 * DefaultContextFactory is stored here, and later contexts are created sharing with it until
	 * close clears it.
	 */
	static public EGLContext mEglContext;	
	private boolean hasCreate = false;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Creates OpenGL ES 2 contexts through the EGL_CONTEXT_CLIENT_VERSION attribute, so every map
	 * view using it can share GL objects with the first context.
	 */
	public class DefaultContextFactory implements EGLContextFactory {
		private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// The attribute list pairs each key with its value and ends with EGL_NONE; here it
			// requests client version 2.
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

			EGLContext context = null;
			// Share the existing context if there is one, otherwise remember the new one
			if (mEglContext != null && mEglContext!=EGL10.EGL_NO_CONTEXT)
				context = egl.eglCreateContext(display, eglConfig, mEglContext, attrib_list);
			else {
				context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
				mEglContext = context;
			}
			Log.v("glmap", "eglContext"+String.valueOf(context));
			return context;
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			// After destroying a context it also clears the shared static, so the next context
			// starts a new share group instead of sharing with a destroyed one.
			egl.eglDestroyContext(display, context);
			GLMap.close();		
		}
	}
	
	/**
	 * Clearing the static makes the next createContext create an unshared context and store it as
	 * the new shared one.
	 */
	public static void close(){
		mEglContext = null;
	}
	
	@Override
	public void setEGLContextFactory(EGLContextFactory factory) {
		super.setEGLContextFactory(factory);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If a surface is already marked as created, the superclass is first told that it was
		// destroyed, so its render thread drops the old surface before taking the new one.
		if(hasCreate)
			super.surfaceDestroyed(holder);
		super.surfaceCreated(holder);
		hasCreate = true;
		if(isfirst){ 
			// Applied only on the first creation, because isfirst is cleared right after.
			holder.setFormat(PixelFormat.TRANSLUCENT);
		}
		isfirst = false;
		isOndestroy = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		this.hasCreate = false;
		// The native map is released only when teardown was requested and a map exists. Zeroing
		// handle keeps later calls off the released map and makes the renderer call createMap on
		// the next surface.
		if(isOndestroy && handle != 0){
			onDestroy(handle);
			handle = 0;
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public String toString() {
		// Prints the native handle, so "0" shows that no map is alive.
		return String.valueOf(handle);
	}
	
	/**
	 * Schedules exactly one frame, which is needed because the view renders only when dirty.
	 */
	protected void onRenderListener(){
		this.requestRender();
	}
	
	/**
	 * Does not call the superclass, so GLSurfaceView's own pause handling, which would release the
	 * EGL context, does not run.
	 */
	@Override
	public void onPause() {
    }
	
	@Override
    public void onResume() {
		super.onResume();
    }
	
	public void hide(){
	}
	
	/**
	 * Requests a capture of the next frame. Without a map no render is requested, and the flag
	 * stays raised for a later frame.
	 */
	protected  void getCurrentMap(boolean isWholeMap){
		this.isCatchMap = true;
		this.isWholeMap = isWholeMap;
		if(handle != 0)
			requestRender();
	}
	
	/**
	 * The region is in view pixels with y measured from the top; the renderer's getBmp converts it
	 * to GL's bottom-up rows.
	 */
	protected  void getCurrentMap(int x, int y, int w, int h, boolean isWholeMap){
		this.isCatchMap = true;
		this.isWholeMap = isWholeMap;
		if(glMapRenderer != null){
			glMapRenderer.x = x;
			glMapRenderer.y = y;
			glMapRenderer.width = w;
			glMapRenderer.height = h;
		}
		
		if(handle != 0)
			requestRender();
	}
	
	@Override
	public void draw(Canvas s) {
		super.draw(s);
	}
	
	/**
	 * Receives the captured bitmap on the GL thread from onDrawFrame. It is empty here, so a
	 * subclass must override it to use captures, and the bitmap may be null when memory ran out.
	 */
	protected void onGetCurrentMap(Bitmap bmp){
	}
	
	/**
	 * Reads the whole surface through the GL interface of the shared static context, which must be
	 * non-null or this throws a NullPointerException.
	 */
	protected Bitmap getWidget(){
		isWholeMap = true;
		return glMapRenderer.getBmp((GL10) mEglContext.getGL());
	}
	
	public void onBeginRenderListener(){

	}

	public void onEndRenderListener(){

	}
	
	/**
	 * Called by the renderer after every onSurfaceCreated, whether the native map was just created
	 * or restored.
	 */
	public void onMapLoaded(){
	}

	// 开始移动
	public void onWillMove() {
	}

	// 地图Camera改变
	public void onCameraChange(double x, double y, float zoom, float bearing , float tilt) {
	}

	// 地图Camera改变结束
	public void onCameraChangeFinish(boolean isAnimate) {

	}

	// 点击地图某点的回调
	public void onMapClick(double x, double y) {
	}

	// 长按地图某点的回调
	public void onMapLongClick(double x, double y) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed by returning true, whatever the renderer reports, so parent
		// views never receive touches that land on the map.
		glMapRenderer.onTouchEvent(event);
		return true;
	}

	// 开始拖拽标注物
	public void onMarkerDragStart(Marker  marker) {
	}
	// 拖拽标注物中
	public void onMarkerDrag(Marker  marker) {
	}
	// 结束拖拽标注物
	public void onMarkerDragEnd(Marker  marker) {
	}

	// 标注点击回调
	public boolean onMarkerClick(long markerId) {
		return false;
	}
	
	// 覆盖物点击回调
	public boolean onOverlayClick(long overlayId) {
		return false;
	}
	
	/**
	 * Static natives that need no map handle.
	 */
	public static native float getMaxZoomLevel();
	public static native float getMinZoomLevel();
	
	/**
	 * Most natives below take the handle from createMap as their first argument. The add methods
	 * return a long, and removeOverlay takes a long overlay id.
	 */
	protected native long addCircle(long handle,Object center,int fillColor,float radius,int strokeColor,int strokeWidth,int zIndex,boolean visible);
	protected native long addGroundOverlay(long handle,int iconId, int[] iconData, int width, int height, int densityDpi,Object position,
		Object bounds, int imageWidth,int imageHeight,boolean transparency,float bearing, float zIndex,float transparencyDist);
	protected native long addMarker(long handle,Object position,String title,String snippet,int iconId,int[] iconData, int width, int height, 
			int densityDpi,float anchorX, float anchorY, boolean indoor,boolean visible,boolean draggable,boolean flat,boolean infoWindowAnchored,
			int alpha, float rotation, int zIndex);
	protected native long addMarkerByPath(long handle,Object position,String title,String snippet,String path,float x, float y, boolean indoor, 
			boolean visible, boolean draggable,boolean flat,boolean infoWindowAnchored,int alpha, float rotation);	
	protected native long addPolygon(long handle,Object[] points,Object[] path,float width, int strokeColor, int fillColor, int zIndex,
			boolean visible,boolean lineJointTypeRound);		
	protected native long addPolyline(long handle,Object[] points,int width, int color, int zIndex, boolean dottedLine, 
			boolean lineJointTypeRound);
	
	protected native void animateCamera(long handle,Object cameraPosition,float x,float y,float z);
	protected native void animateCamera(long handle,Object cameraPosition,float x,float y,float z, int durationMs, Object  cancelableCallback);
	protected native void animateCamera(long handle,Object cameraPosition,float x,float y,float z, Object  cancelableCallback);
	protected native void clear(long handle);
	/**
	 * Returns the value stored in handle; the renderer calls it on the GL thread with the view
	 * size and the density scale.
	 */
	protected native long createMap(int width, int height,float densityDpi);
	protected native void drawMap(long handle);
	protected native void enableBuilding(long handle, boolean visible);
	protected native void fromScreenLocation(long handle,float x, float y,Object resultLatLng);
	protected native float getBearing(long handle);
	protected native CameraPosition getCameraPosition(long handle);
	protected native boolean getDarkDTIEnable(long handle);
	protected native LatLngBounds getMapBounds(long handle);
	protected native int getMapMode(long handle);
	protected native int getMapType(long handle);
	protected native ZoneInfo getRoadUpdateTime(long handle);
	protected native float getTilt(long handle);
	protected native boolean getTractionVisible(long handle);
	protected native float getZoomLevel(long handle);
	protected static native void nativeBDFrontEventConfig(int count, int iconWidth, int iconHeight, String iconName);
	protected static native void nativeInitMapEventPointsConfig(BDEventConfig[] extBDConfig, int count);
	protected native boolean isAllGesturesEnabled(long handle);
	protected native boolean isBuildingEnabled(long handle);
	protected native boolean isMyLocationEnable(long handle);
	protected native boolean isRotateGesturesEnabled(long handle);
	protected native boolean isScrollGesturesEnabled(long handle);
	protected native boolean isTiltGesturesEnabled(long handle);
	protected native boolean isTrafficEnabled(long handle);
	protected native boolean isZoomGesturesEnabled(long handle);	
	protected native int meter2Pixel(long handle, int meter);
	protected native void moveCamera(long handle,Object cameraPosition, float durationMs,float x,float y);
	protected native void moveTo(long handle,int x, int y, int level, float bearing, float tilt);
	protected native void reSize(long handle, int width, int height, float densityDpi);
	protected native void removeOverlay(long handle, long overlayId);
	protected native void resetTouch(long handle);
	/**
	 * The renderer calls this after a new GL context or a size change; it does not use the return
	 * value.
	 */
	protected native long restoreGLContext(long handle,int width, int height,float densityDpi);
	protected native void setAllGesturesEnabled(long handle, boolean enabled);
	protected native void setBearing(long handle, float bearing);
	protected native void setCTBMapOptions(long handle, boolean layered,boolean b1,boolean b2,boolean b3) ;
	protected native void setDarkDTIEnable(long handle, boolean enabled);
	protected native void setMapBounds(long handle, LatLng min,LatLng max,float size1);
	protected native void setMapCenterPosition(long handle, float x, float y);
	protected native void setMapMode(long handle, int mode);
	protected native void setMapRenderOneFrame(long handle, boolean bl);
	protected native void setMapSkinEnable(long handle, boolean enable);
	protected native void setMapType(long handle, int type);
	protected native void setMyLocationEnable(long handle, boolean enable);
	protected native void setRotateGesturesEnabled(long handle, boolean enabled);
	protected native void setScrollGesturesEnabled(long handle, boolean enabled);
	protected native void setTilt(long handle, float tilt, boolean isAnimate);
	protected native void setTiltGesturesEnabled(long handle, boolean enabled);
	protected native void setTractionVisible(long handle, boolean visible);
	protected native void setTrafficEnabled(long handle, boolean enabled);
	protected native void setVehicleScale(long handle, float scale);
	protected native void setZoomGesturesEnabled(long handle, boolean enabled);
	protected native void setZoomLevel(long handle, float zoom);
	protected native void init(long handle,int type,LatLng position,float zoom, float bearing,float tilt,
			boolean zoomGesturesEnabled,boolean scrollGestruesEnabled,boolean tiltGesturesEnabled,boolean rotateGesturesEnabled,
			boolean setAllGesturesEnabled);
	/**
	 * The touch natives take parallel arrays of pointer ids and rounded x and y pixels, of which
	 * only the first pointerCount entries are current.
	 */
	protected native boolean onTouchDown(long handle, int pointerCount, int[] ids, int[] xs, int[] ys);
	protected native void onTouchMove(long handle, int pointerCount, int[] ids, int[] xs, int[] ys);
	protected native int onTouchUp(long handle, int pointerCount, int[] ids, int[] xs, int[] ys);
	protected native void zoomIn(long handle);
	protected native void zoomInPsp(long handle, int step);
	protected native void zoomOut(long handle);
	protected native void zoomOutPsp(long handle, int step);
	protected native void zoomTo(long handle, int zoom);
	protected native void zoomToPsp(long handle, int zoom, int step);
	protected native void toScreenLocation(long handle,double x, double y,Point point);
	
	protected native void nativeSetRoadCondition(long handle, boolean open);
	protected native boolean nativeGetRoadCondition(long handle); 
	protected native boolean nativeIsHistoryVisible(long handle); 
	protected native boolean nativeGetCarCompass(long handle); 
	protected native int nativeGetScaleDisplay(long handle); 
	protected native int nativeGetScaleRule(long handle); 
	protected native void nativeEnableSpeedSign(long handle, boolean enable);
	protected native boolean nativeIsSpeedSignEnable(long handle);
	
	protected native void nativeSetNaviSkim(long handle, boolean bool);
	/**
	 * Unlike its setter, this takes no handle.
	 */
	protected native boolean nativeGetNaviSkim();
	protected native void nativeMapZoomByRegion(long handle, float left, float top, float right, float bottom);
	protected native void nativeSetMapVehicleType(long handle, int type);
	protected native void nativeShowHistory(long handle, int[] history, int count);
	protected native void nativeSetHistoryVisible(long handle, boolean visible);
	protected native void nativeEnableCarCompass(long handle, boolean enable);
	protected native void nativeVehicleLocation(long handle);
	protected native void nativeSetCarImage(long handle, int imageId, int[] iconData, int width, int height, int densityDpi);
	protected native void nativeSetFindCarMapMode(long handle, int mode);
	protected native boolean nativeIsFindCar(long handle);
	protected native void nativeSetFindCar(long handle, boolean visible);		
	protected native void nativeUpdateCompass(long handle, float f);
	protected native void nativeSetParkingPosition(long handle, double x, double y);
	
	/**
	 * Releases the native map. Here only surfaceDestroyed calls it, and it then sets handle to 0.
	 */
	protected native void onDestroy(long handle);
	protected native void startRendering(long handle);
	protected native void stopRendering(long handle);
	protected native void stopAnimation(long handle);	
	
	protected native void onLowMemory(long handle);
	protected native void onPause(long handle);
	protected native void onResume(long handle);
}
