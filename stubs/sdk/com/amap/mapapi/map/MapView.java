/** Stand-in for the old AMap 2D SDK's MapView: keeps its centre, zoom level and overlays, places
 * the views added with a geographic LayoutParams at their point (by their alignment, from the
 * centre and the zoom level's scale), and draws no map. A drag moves the centre (at the zoom
 * level's metres per pixel); a touch that does not move is a tap on the overlays. A map made not
 * clickable leaves its touches to its parent. */
package com.amap.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final e controller = new e(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(39904200, 116407400);
	private int zoom = 12;
	private boolean zoomControls;
	private float lastX, lastY;
	private boolean moved;

	public MapView(Context context) {
		super(context);
		setClickable(true);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public e getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		// This stub only records the flag and draws no zoom buttons. In the SDK, turning this on
		// puts the built-in zoom controls on the map.
		zoomControls = on;
	}

	void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			requestLayout();
		}
	}

	int setZoom(int level) {
		zoom = Math.max(3, Math.min(20, level));
		requestLayout();
		return zoom;
	}

	/** A tap at the point: the top overlay that takes it wins. */
	public boolean tap(GeoPoint point) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) {
				return true;
			}
		}
		return false;
	}

	/** Degrees of latitude per pixel at the zoom level (256-pixel tiles, 2^zoom of them round the world). */
	private double degreesPerPixel() {
		// Here one scale serves both latitude and longitude, with no Mercator stretch as on the
		// SDK's tiled map. Away from the equator, vertical drags, taps and placed views therefore
		// fall at other positions than they would on the real map.
		return 360.0 / (256 << zoom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				double d = degreesPerPixel();
				center = new GeoPoint((int) (center.a() + (event.getY() - lastY) * d * 1E6),
						(int) (center.b() - (event.getX() - lastX) * d * 1E6));
				moved |= Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY) > 8;
				lastX = event.getX();
				lastY = event.getY();
				requestLayout();
				break;
			}
			case MotionEvent.ACTION_UP:
				if (!moved) {
					double d = degreesPerPixel();
					tap(new GeoPoint((int) (center.a() - (event.getY() - getHeight() / 2f) * d * 1E6),
							(int) (center.b() + (event.getX() - getWidth() / 2f) * d * 1E6)));
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** Places a view at a position of the map, aligned by its gravity (81: bottom centre). */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	/** The views added at a point stand there, aligned to it by their alignment's gravity. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		double d = degreesPerPixel();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
				int x = (int) Math.round(getWidth() / 2.0 + (lp.point.b() - center.b()) / 1E6 / d);
				int y = (int) Math.round(getHeight() / 2.0 - (lp.point.a() - center.a()) / 1E6 / d);
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
				y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FrameLayout.LayoutParams;
	}
}
