/*
 * Immutable record of a favourite. Callers read its name, type and place through the getters.
 */
package cn.velnovex.edog.model;

import com.amap.mapapi.core.PoiItem;

/**
 * A favourite place: types 1 to 4 are the fixed slots (home, work, shortcut 1 and 2), any other
 * type a place saved by name. A slot not set yet has no PoiItem.
 */
public class FavoriteInfo {
	private final String name;
	private final int type;
	private final PoiItem poi;

	public FavoriteInfo(PoiItem poi) {
		// A place saved by name takes its name from poi.c() and gets type 5, one past the fixed
		// slots. poi must not be null here.
		this(poi.c(), 5, poi);
	}

	public FavoriteInfo(String name, int type, PoiItem poi) {
		this.name = name;
		this.type = type;
		this.poi = poi;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public PoiItem getPoi() {
		return poi;
	}
}
