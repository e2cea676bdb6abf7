/**
 * Stand-in for the sydedex map SDK's MapView (obfuscated members): a View that joins its
 * MapActivity, keeps its controller (zoom, centre) and its overlays, and draws no map. A touch
 * that does not move is a tap on the overlays, at the point under it (from the centre and the
 * zoom level's scale).
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/** The renderer's frame and its bitmap, which MapActivity frees: none here. */
	Object c;
	Bitmap d;
	private final ae controller = new ae();
	private final List<Object> overlays = new ArrayList<Object>();
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof MapActivity) {
			((MapActivity) context).a(this, context, null, null);
		}
	}

	/** Starts the engine with the API key: there is no engine. */
	final void a(Context context, String apiKey, String secureKey) {
	}

	/** Shows the built-in zoom controls: none are drawn. */
	public void i() {
	}

	public ae e() {
		return controller;
	}

	/** Turns on the traffic layer for all maps: there is none. */
	public static void k() {
	}

	/** The overlays drawn over the map, in order. */
	public List<Object> f() {
		return overlays;
	}

	/** Degrees per pixel at the zoom level (256-pixel tiles, 2^zoom of them round the world). */
	private double degreesPerPixel() {
		return 360.0 / (256 << controller.zoom);
	}

	/** Where the point lies on the view, in pixels. */
	public Point toPixels(n point) {
		double d = degreesPerPixel() * 1E6;
		return new Point((int) Math.round(getWidth() / 2.0 + (point.lonE6 - controller.center.lonE6) / d),
				(int) Math.round(getHeight() / 2.0 - (point.latE6 - controller.center.latE6) / d));
	}

	/** A tap at the point: the top overlay that takes it wins. */
	private boolean tap(n point) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Overlay && ((Overlay) overlays.get(i)).onTap(point, this)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && controller.center != null
				&& Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) <= 8) {
			double d = degreesPerPixel() * 1E6;
			tap(new n((int) Math.round(controller.center.lonE6 + (event.getX() - getWidth() / 2.0) * d),
					(int) Math.round(controller.center.latE6 - (event.getY() - getHeight() / 2.0) * d)));
		}
		return true;
	}

	/** Frees the map when its screen ends. */
	final void m() {
		overlays.clear();
	}
}
