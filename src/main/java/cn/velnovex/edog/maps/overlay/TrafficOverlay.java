/*
 * Each overlay holds one GraphicsOverlay. draw adds that layer to the map view if it is not
 * already there and sets its data to one polyline; clear takes the layer off. The points come
 * either as MapPoints or from a RouteConditionItem's LatLngs.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.RouteConditionItem;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.norveren.android.maps.model.LatLng;

/**
 * A line on the old map (MapFragment): a route, or the traffic on a stretch of it, in one colour
 * ({alpha, red, green, blue}), drawn into the given graphics layer, which goes on the map.
 */
public class TrafficOverlay {

	private final MapFragment mapFragment;
	private final MapPoint[] points;
	private final int[] color;
	private final GraphicsOverlay graphics;

	public TrafficOverlay(MapFragment mapFragment, MapPoint[] points, int[] color,
			GraphicsOverlay graphics) {
		this.mapFragment = mapFragment;
		// Null points become an empty array, so draw still runs and builds a line with no points.
		this.points = points != null ? points : new MapPoint[0];
		this.color = color;
		this.graphics = graphics;
	}

	public TrafficOverlay(MapFragment mapFragment, RouteConditionItem condition, int[] color,
			GraphicsOverlay graphics) {
		// condition must not be null; a null points array in it gives an empty line.
		this(mapFragment, toMapPoints(condition.points), color, graphics);
	}

	private static MapPoint[] toMapPoints(LatLng[] latLngs) {
		// A null LatLng array gives zero points rather than an exception.
		MapPoint[] points = new MapPoint[latLngs == null ? 0 : latLngs.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = new MapPoint(latLngs[i].latitude, latLngs[i].longitude);
		}
		return points;
	}

	/** A selected line is drawn wider (12) than the others (8). */
	public void draw(boolean selected) {
		// The contains check keeps repeated draws from adding the same layer twice.
		if (!mapFragment.getMapView().getOverlays().contains(graphics)) {
			mapFragment.getMapView().getOverlays().add(graphics);
		}
		GeoPoint[] line = new GeoPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			line[i] = points[i].getGeoPoint();
		}
		Geometry geometry = new Geometry();
		geometry.setPolyLine(line);
		Symbol symbol = new Symbol();
		Symbol.Color lineColor = symbol.new Color();
		// color needs at least four entries, read as alpha, red, green, blue: {255, 0, 200, 0} is
		// an opaque green.
		lineColor.alpha = color[0];
		lineColor.red = color[1];
		lineColor.green = color[2];
		lineColor.blue = color[3];
		// The width depends only on selected, so drawSelected and drawUnselected differ only in 12
		// against 8.
		symbol.setLineSymbol(lineColor, selected ? 12 : 8);
		graphics.setData(new Graphic(geometry, symbol));
	}

	public void drawSelected() {
		draw(true);
	}

	public void drawUnselected() {
		draw(false);
	}

	/** Takes the line's layer off the map. */
	public void clear() {
		// A later draw puts the same layer back on the map.
		mapFragment.getMapView().getOverlays().remove(graphics);
	}
}
