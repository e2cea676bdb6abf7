package cn.velnovex.edog.maps.map;

import android.os.Handler;

/**
 * The old map's handler for navigation events (NaviFragment's messages: 259 route to draw, 265
 * car position, 273 guidance, 274 waypoint, 278 traffic reroute, 279/280 cross view, 534 route
 * from my position): the map screen that extends MapBaseActivity makes it and handles them.
 */
public class MapListener extends Handler {
}
