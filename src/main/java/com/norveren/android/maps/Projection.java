package com.norveren.android.maps;

import android.graphics.Point;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.LatLngBounds;
import com.norveren.android.maps.model.VisibleRegion;

public final class Projection {
	private CTBMap map;

	/**
	 * @hide
	 */
	public Projection(CTBMap map) {
		this.map = map;
	}

	/**
	 * Returns the geographic location that corresponds to a screen location.
	 * The screen location is specified in screen pixels (not display pixels)
	 * relative to the top left of the map (not of the whole screen).
	 * 
	 * @param point
	 *            A Point on the screen in screen pixels.
	 * @return The LatLng corresponding to the point on the screen.
	 */
	public LatLng fromScreenLocation(Point point) {
		// The map writes the converted position into this object; (0, 0) is only its starting
		// value.
		LatLng latlng=new LatLng(0, 0);
		map.fromScreenLocation(point.x, point.y, latlng);
		return latlng;
	}

	/**
	 * Converts a geographical location to a screen point in pixels.
	 * The screen location is specified in screen pixels (not display pixels)
	 * relative to the top left of the map (not the top left of the whole
	 * screen).
	 * 
	 * @param location
	 *            A LatLng on the map.
	 * @return The Point corresponding to the LatLng on the screen, or null
	 *         if the location is null.
	 */
	public Point toScreenLocation(LatLng location) {
		Point point=null;
		if (null == location)
			return null;
		else {
			point=new Point();
			// Longitude is passed before latitude.
			map.toScreenLocation(location.longitude, location.latitude, point);	
		}
		return point;

	}

	public VisibleRegion getVisibleRegion() {
		// Near corners sit on the bottom edge (y = height), far corners on the top edge (y = 0).
		// On a 1080x1920 map, nearLeft comes from (0, 1920) and farRight from (1080, 0).
		LatLng nearLeft = fromScreenLocation(new Point(0, map.getHeight()));
		LatLng nearRight = fromScreenLocation(new Point(map.getWidth(), map
				.getHeight()));
		LatLng farLeft = fromScreenLocation(new Point(0, 0));
		LatLng farRight = fromScreenLocation(new Point(map.getWidth(), 0));
		// The bounds are spanned by the bottom-left and top-right corners only.
		LatLngBounds bounds=new LatLngBounds(nearLeft, farRight);
		VisibleRegion region = new VisibleRegion(nearLeft, nearRight, farLeft,
				farRight,bounds);
		return region;
	}
}
