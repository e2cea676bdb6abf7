/*
 * Drives the native map from GLSurfaceView's render thread and converts Android touch events for
 * it. Surface creation and size changes create or restore the native map through the owning GLMap.
 * Each frame draws the map and, when GLMap has raised its capture flag, reads the pixels back into
 * an opaque Bitmap. Touches arrive from GLMap.onTouchEvent and are sent to the native down, move
 * or up calls.
 */
package com.norveren.android.maps.controller;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLMapRenderer implements GLSurfaceView.Renderer {
	
	private  GLMap map;
	static public String LOG_TAG =  "MapEngine_"+ GLMapRenderer.class.getSimpleName();
	public GLMapRenderListener listener;
	/**
	 * Holds DisplayMetrics.density, a scale factor such as 2.0, and passes it to createMap and
	 * restoreGLContext.
	 */
	float densityDpi = 1f; //屏幕密度
	
	/**
	 * Capture region written by GLMap.getCurrentMap in top-down view pixels. getBmp overwrites
	 * these fields: it converts y in place for a partial capture and replaces all four for a whole
	 * one.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
	
	public GLMapRenderer(GLMap glMap) {
		map = glMap;
		
		DisplayMetrics dm = map.getResources().getDisplayMetrics();
		densityDpi = dm.density;
		Log.d(LOG_TAG, "densityDpi = "+densityDpi);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The first surface creates the map. A later one, after the GL context was lost, keeps the
		// same handle and rebuilds its GL state.
		if(map.handle == 0){
			map.handle = map.createMap(map.getWidth(), map.getHeight(), densityDpi);
		}else{
			map.restoreGLContext(map.handle, map.getWidth(), map.getHeight(), densityDpi);
		}
		
		map.onMapLoaded();
		Log.d(LOG_TAG, "ontouch onSurfaceCreated=================="+map.handle);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Uses the view's size rather than the width and height arguments.
		map.restoreGLContext(map.handle, map.getWidth(), map.getHeight(), densityDpi);
	}
	
	Object sync = new Object();
	//绘图函数
	@Override
	public void onDrawFrame(GL10 gl) {
		if(map.handle != 0){
			// Reading right after drawMap captures the frame just drawn. The flag is cleared
			// before the callback, so one request yields one capture.
			synchronized (sync) {
				map.drawMap(map.handle);
				if(map.isCatchMap){
					Bitmap bmp = getBmp(gl);
					map.isCatchMap = false;
					map.onGetCurrentMap(bmp);
				}
			}
		}
	}
	
	public Bitmap getBmp(GL10 gl){
		if(map.isWholeMap){
			x = 0;
			y = 0;
			width = map.getWidth();
			height = map.getHeight();
		}else{
			// GL rows start at the bottom of the surface
			y = map.getHeight() - y - height;
			if(y < 0) y = 0;
		}
		
		return SavePixels(x, y, width, height, gl);
	}
	
	public Bitmap SavePixels(int x, int y, int w, int h,GL10 gl){ 
        int bitmapBuffer[]; 
        int bitmapSource[]; 
        try{
        	bitmapBuffer=new int[w*h]; 
        	bitmapSource=new int[w*h]; 
        }catch (OutOfMemoryError e){
        	// Capture returns null instead of throwing when the two w*h int buffers cannot be
        	// allocated.
        	return null;
        }
        IntBuffer intBuffer=IntBuffer.wrap(bitmapBuffer); 
        intBuffer.position(0); 
        
        // Clears any pending GL error flag before the read.
        gl.glGetError();
        
        gl.glReadPixels(x,y,w,h,GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE,intBuffer);
        
        // Swap red and blue, force opaque alpha and flip the rows vertically
        for(int i=0; i<h; i++){ 
            for (int j=0; j<w; j++) { 
                int texturePixel=bitmapBuffer[i*w+j]; 
                // Example: 0x80332211 becomes 0xff112233. The bytes at bits 0-7 and 16-23 trade
                // places, bits 8-15 stay, and alpha is forced to 0xff. Row i lands in row h-i-1
                // because GL rows run bottom-up and Bitmap rows run top-down.
                int blue=(texturePixel>>16)&0xff; 
                int red=(texturePixel << 16) & 0x00ff0000; 
                int pixel=(texturePixel & 0xff00ff00) | red | blue | 0xff000000; 
                bitmapSource[(h-i-1)*w+j]=pixel; 
            } 
        } 
        Bitmap bmp = null;
        try{
        	// The copy gives a mutable bitmap, and setHasAlpha(false) marks it opaque to match the
        	// forced alpha.
        	bmp = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
        	bmp.setHasAlpha(false);
        }catch (OutOfMemoryError e){
			bmp = null;
		}		
        return bmp;
	}
	
	/**
	 * Static buffers of ten entries, shared by all renderers and reused on every event; entries
	 * past pointerCount keep old values.
	 */
	private static int[] mTouchXs = new int[10];
	private static int[] mTouchYs = new int[10];
	private static int[] mTouchIds = new int[10];
	public boolean onTouchEvent(MotionEvent event) {
			// ontouch触发后回调
			int pointerCount = event.getPointerCount(); // 当前触摸点数
			int motionEvt = event.getAction();
			// Masking drops the pointer index bits, so pointer-down and pointer-up match whichever
			// finger changed.
			int maskedAction = motionEvt & MotionEvent.ACTION_MASK;
			boolean res = true;
			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN: {
				int i = 0;
				mTouchIds[i] = event.getPointerId(i);
				// Adding 0.5 before the cast rounds positive coordinates to the nearest pixel; for
				// example, 12.6 becomes 13.
				mTouchXs[i] = (int) (event.getX(i) + 0.5f);
				mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				// A new gesture first resets the native touch state. Only this case's native
				// result becomes the return value; every other case returns true.
				map.resetTouch(map.handle);
				res = map.onTouchDown(map.handle, 1, mTouchIds, mTouchXs, mTouchYs);
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// Includes the pointer that just went down, so native code gets the full set.
				for (int i = 0; i < pointerCount; i++) {
					mTouchIds[i] = event.getPointerId(i);
					mTouchXs[i] = (int) (event.getX(i) + 0.5f);
					mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				}
				map.onTouchDown(map.handle, pointerCount, mTouchIds, mTouchXs, mTouchYs);
				break;
			}
			case MotionEvent.ACTION_UP: {
				int i = 0;
				mTouchIds[i] = event.getPointerId(i);
				mTouchXs[i] = (int) (event.getX(i) + 0.5f);
				mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				map.onTouchUp(map.handle, 1, mTouchIds, mTouchXs, mTouchYs);
			}
			// Also reached from ACTION_UP, which has no break. A single-pointer event ends here
			// without a second up call.
			case MotionEvent.ACTION_POINTER_UP: {
				if (pointerCount == 1) {
					break;
				}

				// The event still lists the pointer being lifted, so it is included in the up
				// report.
				for (int i = 0; i < pointerCount; i++) {
					mTouchIds[i] = event.getPointerId(i);
					mTouchXs[i] = (int) (event.getX(i) + 0.5f);
					mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				}
				map.onTouchUp(map.handle, pointerCount, mTouchIds, mTouchXs, mTouchYs);
			}
				break;
			case MotionEvent.ACTION_CANCEL: {
				// A cancel is reported to native code as an up of every pointer.
				for (int i = 0; i < pointerCount; i++) {
					mTouchIds[i] = event.getPointerId(i);
					mTouchXs[i] = (int) (event.getX(i) + 0.5f);
					mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				}
				map.onTouchUp(map.handle, pointerCount, mTouchIds, mTouchXs, mTouchYs);
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				for (int i = 0; i < pointerCount; i++) {
					mTouchIds[i] = event.getPointerId(i);
					mTouchXs[i] = (int) (event.getX(i) + 0.5f);
					mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				}
				map.onTouchMove(map.handle, pointerCount, mTouchIds, mTouchXs, mTouchYs);
				break;
			}
			default:
				break;
			}

			return res;
	}
}
