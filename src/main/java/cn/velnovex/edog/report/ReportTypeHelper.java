/*
 * Thin lookups into EventPointType by id that return its name string and detail icon resource ids.
 * getIconRes is a second name for the same icon lookup.
 */
package cn.velnovex.edog.report;

import cn.velnovex.edog.maps.model.EventPointType;

/** The name and icon (resource ids) of a road report's type, from the app's event type table. */
public class ReportTypeHelper {

	public static int getTypeName(int type) {
		return EventPointType.getTypeById(type).nameStrResId;
	}

	public static int getTypeIcon(int type) {
		return EventPointType.getTypeById(type).detailIconResId;
	}

	/** The same icon as getTypeIcon. */
	public static int getIconRes(int type) {
		return getTypeIcon(type);
	}
}
