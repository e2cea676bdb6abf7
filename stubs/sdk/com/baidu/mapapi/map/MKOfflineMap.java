/** Stand-in for the Baidu map SDK's MKOfflineMap (offline data of the Baidu renderer, which is not
 * here): it knows no city packages, so the list is empty, a scan finds none and nothing starts. */
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class MKOfflineMap {

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		return controller != null;
	}

	public int scan() {
		return 0;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return null;
	}

	public boolean start(int cityID) {
		return false;
	}

	public boolean pause(int cityID) {
		return false;
	}

	public boolean remove(int cityID) {
		return false;
	}

	public void destroy() {
	}
}
