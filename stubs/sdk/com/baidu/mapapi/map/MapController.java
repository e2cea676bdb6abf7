/** Stand-in for the Baidu map SDK's MapController (map rendering): the handle MKOfflineMap is
 * initialised with. */
package com.baidu.mapapi.map;

public class MapController {

	MapController() {
	}
}
