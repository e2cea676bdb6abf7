/** Stand-in for the Baidu map SDK v2's GraphicsOverlay: the graphics (lines) set on it, kept and
 * drawn nowhere. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {

	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	/** Returns the graphic's id. */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size();
	}

	public void removeAll() {
		graphics.clear();
	}
}
