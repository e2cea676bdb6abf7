/*
 * Drives the map engine from the GL thread and turns touch gestures into engine calls. On surface
 * creation it makes the engine map at the view's size, stores the handle in the owning VTDGLMap
 * and reports onMapLoaded; size changes and frames then go to VTDMod with that handle. Touch
 * handling runs a small mode machine. One finger drags the map by keeping the geographic point
 * first touched under the finger, and two fingers rotate and zoom relative to values captured when
 * the second finger landed.
 */
package com.norveren.android.vtdapi.maps;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.norveren.android.maps.controller.GLMapRenderListener;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.vtdapi.VTDMod;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VTDGLMapRenderer implements GLSurfaceView.Renderer {

    public static String LOG_TAG = "MapEngine_" + VTDGLMapRenderer.class.getSimpleName();

    private VTDGLMap map;

    /**
     * GLMap渲染回调监听器
     */
    public GLMapRenderListener listener;

    /**
     * Scale factor passed to the engine with every size. It is taken from scaledDensity and capped
     * at 2, so a 3.0 screen is treated as 2.0.
     */
    double densityDpi=1;
    private LatLng downPt;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Gesture state: NONE, MOVE or ZOOM_AND_ROTATE.
     */
    private int mode;

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ZOOM_AND_ROTATE = 2;

    public VTDGLMapRenderer(VTDGLMap map) {
        this.map = map;
        DisplayMetrics disMetrics = map.getResources().getDisplayMetrics();
        densityDpi = disMetrics.scaledDensity;
        if (densityDpi>2){
            densityDpi=2;
        }
        Log.d(LOG_TAG,"densityDpi = "+ densityDpi);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        width = map.getWidth();
        height = map.getHeight();
        // Runs on the GL thread once a context is current. The returned handle is what onDrawFrame
        // and the touch handlers check and use.
        map.handle = VTDMod.Create(map, width, height, densityDpi, false);
        map.onMapLoaded();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        VTDMod.SetScreenSize(map.handle, width, height, densityDpi);
    }


    /**
     * Lock shared by onDrawFrame on the GL thread and by gesture updates from touch events, so
     * rendering and angle, scale or position changes never run at the same time.
     */
    Object sync = new Object();

    public void onDrawFrame(GL10 gl) {
        if (map.handle == 0){
            return;
        }
        synchronized (sync) {
            VTDMod.Render(map.handle);
        }
    }

    private float oldRotation = 0;
    private int oldAngle = 0;
    private float oldScale = 0;
    private float oldSpacing = 0;
    private float downX = 0;
    private float downY = 0;

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mode = MOVE;
                downX = event.getX();
                downY = event.getY();
                // Geographic point under the finger; later MOVE events pin this point to the
                // finger's new position.
                downPt = map.GetMapPt(map.handle, (int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM_AND_ROTATE;
                // Baselines for the pinch: the engine angle and scale, plus the angle and distance
                // between the first two pointers.
                oldAngle = map.GetAngle(map.handle);
                oldRotation = rotation(event);
                oldSpacing = spacing(event);
                oldScale = VTDMod.GetZoomScale(map.handle);
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = MOVE;
                // 抬起的手指序号，以剩下的手指位置作为新的拖动起点
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // Only the first two pointers are handled. Lifting pointer 0 re-anchors the drag
                // on pointer 1 and vice versa, so dragging resumes from the remaining finger
                // without a jump. Lifting a third or later pointer keeps the old anchor.
                if (pointerIndex == 0) {
                    downPt = map.GetMapPt(map.handle, (int) event.getX(1), (int) event.getY(1));
                } else if (pointerIndex == 1) {
                    downPt = map.GetMapPt(map.handle, (int) event.getX(0), (int) event.getY(0));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM_AND_ROTATE) {
                    // New angle = engine angle at pinch start plus how far the finger line has
                    // turned, wrapped into 0..359. For example, 350 plus a 20-degree turn gives
                    // 370, which wraps to 10.
                    float rotation = rotation(event) - oldRotation;
                    rotation += oldAngle;
                    if (rotation < 0) {
                        rotation = rotation + 360;
                    } else if (rotation >= 360) {
                        rotation = rotation - 360;
                    }
                    float newDistance = spacing(event);
                    // The start scale is divided by the spread ratio: a start scale of 1000 with
                    // the finger distance going from 200 to 400 gives a ratio of 2 and a scale of
                    // 500.
                    float childDis = newDistance / oldSpacing;
                    childDis = oldScale / childDis;
                    synchronized (sync) {
                        map.SetAngle(map.handle, (int) rotation);
                        VTDMod.SetZoomScale(map.handle,childDis);
                    }
                } else if (mode == MOVE) {
                    // Moves of under 10 pixels on both axes from the original down position are
                    // ignored, so a tap does not nudge the map.
                    if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {

                    } else {
                        synchronized (sync) {
                            map.SetMapPt(map.handle, (int) event.getX(), (int) event.getY(), downPt.longitude, downPt.latitude);
                        }
                    }
                }
                break;
        }
        if (map != null) {
            // Called after every event type, not only after moves.
            this.map.onMapMove();
        }
        return true;
    }

    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the direction from pointer 1 to pointer 0 in (-180, 180] degrees. Only
        // differences of this value are used, so the reference direction cancels out.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
