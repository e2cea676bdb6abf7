/*
 * Declares the offline-map operations: per-city start, pause and remove, start by name,
 * engine-wide actions, teardown, and lookups of cached cities and update flags.
 */
package com.norveren.app.offlinemap.center;

import com.norveren.app.offlinemap.model.City;

import java.util.List;

/**地图离线化
 *
 */
public interface IMapDownload {

	void init();
	boolean start(int cityID);
	boolean pause(int cityID);
	boolean remove(int cityID);
	boolean startForName(String name);
	void restart();
	void stop();
	void delete();
	void update();
	void destory();
	void checkUpdate();
	int scan();
	List<City> getOfflineCity();
	boolean isUpdate(String name);
	
}
