/*
 * init only asks for the MapRule instance and drops the result, so getting that instance is the
 * whole of its work.
 */
package cn.velnovex.edog.maps.data.init;

import android.content.Context;

import cn.velnovex.edog.maps.rule.MapRule;

/** Loads the map's data before the old map opens: the marker and event rules (map_config.json). */
public class MapInit {

	public static void init(Context context) {
		MapRule.getInstance(context);
	}
}
