/*
 * Exposes the offline-map engine's list of queued cities.
 */
package cn.velnovex.edog.offlinemap.download;

import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;

import java.util.List;

/** The offline-map downloads under way: the cities queued in the offline-map engine. */
public class DownloadState {
	/**
	 * The same list object is captured when the class is initialised; if that engine field is
	 * reassigned later, this constant still holds the old list.
	 */
	public static final List<City> pendingCities = OLCommonData.loadingCity;
}
