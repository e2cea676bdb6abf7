package cn.velnovex.edog.maps.map;

import android.os.Handler;

/**
 * The old map's handler for its layers (route, traffic): the map screen that extends
 * MapBaseActivity makes it and handles its messages (2: the routes are planned).
 */
public class MapLayer extends Handler {
}
