/*
 * Saved-place entry that wraps a PoiObject with a random UUID id, a type code from the
 * FAVORITE_TYPE_* constants, a caller-supplied timestamp and a display alias. The alias falls back
 * to the POI's own name when none is given. Type, id and POI are fixed after construction; only
 * the timestamp and alias have setters.
 */
package cn.velnovex.edog.maps.model;

import java.util.UUID;

/**
 * 收藏点数据
 * 
 */
public class Favorite {
	private String fid = "";
	private int type = FAVORITE_TYPE_NORMAL;
	private long lastUpdateTime = 0l;
	private String alias = "";
	private PoiObject poiObject;

	public static final int FAVORITE_TYPE_NORMAL = 0;
	public static final int FAVORITE_TYPE_HOME = 1;
	public static final int FAVORITE_TYPE_COMPANY = 2;
	public static final int FAVORITE_TYPE_SHORTCUT = 3;

	public Favorite(int type, long lastUpdateTime, String alias,
			PoiObject poiObject) {
		// A new id is generated on every construction, so two Favorites built from the same POI
		// never share an fid.
		fid = UUID.randomUUID().toString();
		this.type = type;
		this.lastUpdateTime = lastUpdateTime;
		// A null or empty alias is replaced by poiObject.getName(), so in that case poiObject must
		// not be null.
		if (alias != null && !"".equals(alias))
			this.alias = alias;
		else {
			this.alias = poiObject.getName();
		}
		this.poiObject = poiObject;
	}

	public String getFid() {
		return fid;
	}

	public int getType() {
		return type;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public PoiObject getPoiObject() {
		return poiObject;
	}
}
