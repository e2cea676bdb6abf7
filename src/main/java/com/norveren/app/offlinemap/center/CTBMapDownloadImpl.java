/*
 * Connects the IMapDownload operations to the offline-map engine held in mOfflineMap, and also
 * serves as that engine's listener. getInstances creates one shared instance lazily; its
 * constructor runs init, which reads the province list once and caches it in cityList as City
 * objects. start, pause and remove pass a city code to the engine, and start and remove then
 * broadcast a storage-change intent. Engine callbacks for progress, update checks and update
 * success become BROADCAST_DOWNLOAD_HANDLE broadcasts, whose "type" extra names the event.
 */
package com.norveren.app.offlinemap.center;

import android.content.Context;
import android.content.Intent;

import cydelor.group.sharelogin.model.LogController;
import cydelor.group.utils.PinyinUtils;
import cydelor.group.utils.Utils;

import com.norveren.android.maps.offline.CTBOfflineListener;
import com.norveren.android.maps.offline.CTBOfflineMap;
import com.norveren.android.maps.offline.CityItem;
import com.norveren.app.offlinemap.common.DownloadStatus;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.model.CityDataProviter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CTBMapDownloadImpl implements IMapDownload, CTBOfflineListener {
	private Context mContext;
	private CTBOfflineMap mOfflineMap;
	/**
	 * destory clears this, so the next getInstances call builds a fresh instance with a new engine
	 * and a reloaded city list.
	 */
	private static CTBMapDownloadImpl mCTBMapDownload;
	public static final String TAG = "CTBMapDownloadImpl";
	/**
	 * Code for the whole-country package: start sends it to the nation download, and convert gives
	 * it a fixed display name.
	 */
	public static final int NATION_CODE = 0;
	private List<City> cityList;

	private CTBMapDownloadImpl(Context context) {
		mContext = context;
		init();
	}

	/**
	 * Uses double-checked lazy creation. The Context from the first call is kept for the life of
	 * the instance, and contexts passed later are ignored.
	 */
	public static CTBMapDownloadImpl getInstances(Context context) {
		if (mCTBMapDownload == null) {
			synchronized (CTBMapDownloadImpl.class) {
				if (null == mCTBMapDownload) {
					mCTBMapDownload = new CTBMapDownloadImpl(context);
				}
			}
		}
		return mCTBMapDownload;
	}

	@Override
	public void init() {
		// The engine gets this object as its listener, so the progress and update callbacks below
		// arrive here.
		mOfflineMap = new CTBOfflineMap(this);
		CityItem[] citys = mOfflineMap.getProvinceList();
		// cityList stays null when the engine returns no provinces. isUpdate and startForName then
		// find no match.
		if (citys != null) {
			if (citys.length > 0) {
				cityList = new ArrayList<City>();
				for (CityItem item : citys) {
					City city = convert(item);
					// Only provinces with two or more children keep a child list. A province with
					// one child is folded into itself, because convert takes that child's code.
					if (item.childCities != null && item.childCities.length > 1) {
						List<City> list = new ArrayList<City>();
						for (CityItem cityItem : item.childCities) {
							City child = convert(cityItem);
							list.add(child);
						}
						city.childCitys = list;
					}
					cityList.add(city);
				}
			}
		}

	}

	@Override
	public boolean start(int cityID) {
		LogController.d(TAG, "cityID: " + cityID + " start");
		LogController.print("THH-MAPDOWN", "start cityID:" + cityID
				+ "------------netType:" + Utils.getNetType(mContext));
		CityDataProviter.getCityForCode("" + cityID);
		if (cityID == NATION_CODE) {
			mOfflineMap.startDownLoadNation();
		} else {
			mOfflineMap.startDownLoadCity(cityID);
		}
		// The same BROADCAST_SDCARD_CHANGE intent is sent after remove.
		Intent change = new Intent();
		change.setAction(DownloadStatus.BROADCAST_SDCARD_CHANGE);
		mContext.sendBroadcast(change);
		return true;
	}

	@Override
	public boolean pause(int cityID) {
		LogController.d(TAG, "cityID: " + cityID + " pause");
		LogController.print("THH-MAPDOWN", "pause cityID:" + cityID
				+ "------------netType:" + Utils.getNetType(mContext));
		mOfflineMap.stop(cityID);
		return true;
	}

	@Override
	public boolean remove(int cityID) {
		LogController.d(TAG, "cityID: " + cityID + " remove");
		mOfflineMap.deleteCity(cityID);
		Intent change = new Intent();
		change.setAction(DownloadStatus.BROADCAST_SDCARD_CHANGE);
		mContext.sendBroadcast(change);
		return true;
	}

	@Override
	public void delete() {
		mOfflineMap.delete();
	}

	@Override
	public void restart() {
	}

	@Override
	public void stop() {
		mOfflineMap.stop();
	}

	/**
	 * Builds a City from an engine item: its code, name, size, pinyin forms of the name, and a
	 * status taken from the OLCommonData lists. Status is decided in order. A code in downLoading
	 * gives PAUSE, otherwise UNDOWN. isExist == 1 then overrides this with FINISHED. A code in
	 * updating sets update and FINISHED whatever came before.
	 */
	public City convert(CityItem cityItem) {
		City city = new City();

		if (cityItem.childCities != null && cityItem.childCities.length == 1) {
			city.code = cityItem.childCities[0].cityCode + "";
		} else {
			city.code = cityItem.cityCode + "";
		}

		city.name = cityItem.cityName;
		if (cityItem.cityCode == 0)
			city.name = "全国概略地图包";

		city.size = cityItem.size;
		city.pinyin = PinyinUtils.getInstance(mContext).getPinyin(city.name);
		city.pyHead = PinyinUtils.getInstance(mContext).getHeadPinyin(
				city.name);

		List<String> list = OLCommonData.downLoading;
		if (list != null) {
			// The lists hold codes as strings, so the int is joined with "" before lookup. The
			// lookup uses the item's own code even when city.code came from its single child.
			if (list.contains(cityItem.cityCode + "")) {
				city.status = DownloadStatus.PAUSE;
			} else {
				city.status = DownloadStatus.UNDOWN;
			}
		} else {
			city.status = DownloadStatus.UNDOWN;
		}
		if (cityItem.isExist == 1) {
			city.status = DownloadStatus.FINISHED;
		}
		list = OLCommonData.updating;
		if (list != null) {
			if (list.contains(cityItem.cityCode + "")) {
				city.update = true;
				city.status = DownloadStatus.FINISHED;
			}
		}
		city.downSize = cityItem.downloadedSize;
		// Percent downloaded, truncated: 150 of 600 gives 25.
		city.ratio = (int) ((float) cityItem.downloadedSize / cityItem.size * 100);
		return city;
	}

	@Override
	public List<City> getOfflineCity() {
		return cityList;
	}

	@Override
	public boolean isUpdate(String cityName) {
		boolean isUpdate = false;
		if (cityList == null) {
			return false;
		}
		Iterator<City> it = cityList.iterator();
		while (it.hasNext()) {
			City city = it.next();
			// The first exact name match wins. Only top-level entries are searched, so a child
			// city's name returns false.
			if (city.name.equals(cityName)) {
				isUpdate = city.update;
				break;
			}
		}
		return isUpdate;
	}

	@Override
	public boolean startForName(String cityName) {
		// Searches provinces and their children flattened in list order. A city flagged for update
		// is removed first and then started, so updating it means downloading it again.
		int cityId = -1;
		List<City> all = new ArrayList<City>();
		if (cityList != null) {
			for (City c : cityList) {
				all.add(c);
				if (c.childCitys != null) {
					all.addAll(c.childCitys);
				}
			}
		}
		Iterator<City> it = all.iterator();
		while (it.hasNext()) {
			City city = it.next();
			if (city.name.equals(cityName)) {
				if (city.update) {
					this.remove(Integer.valueOf(city.code));
				}
				// code was built from an int in convert, so parsing it back yields that int.
				cityId = Integer.valueOf(city.code);
				break;
			}
		}

		if (cityId == -1) {
			return false;
		}
		return this.start(cityId);
	}

	@Override
	public void destory() {
		if (null != mOfflineMap) {
			mOfflineMap = null;
		}
		mCTBMapDownload = null;
	}

	@Override
	public void onProgressUpdate(int icode, int downloadsize, int totalsize,
			int themecls) {
		// ratio stays 0 when the engine reports a total of 0. For example, 300 of 1200 gives 25.
		int ratio = 0;
		if(totalsize != 0)
		ratio = (int)(((float)downloadsize / (float)totalsize) * 100);
		int code = 0;
		if (icode == NATION_CODE) {
			code = 0;
		} else {
			code = icode;
		}
		// Receivers read the code as a String under "code", plus "ratio" and the downloaded and
		// total sizes under "size" and "serversize".
		Intent intent = new Intent();
		intent.setAction(DownloadStatus.BROADCAST_DOWNLOAD_HANDLE);
		intent.putExtra("type", DownloadStatus.ACTION_PROGRESS);
		intent.putExtra("code", code + "");
		intent.putExtra("ratio", ratio);
		intent.putExtra("size", downloadsize);
		intent.putExtra("serversize", totalsize);
		LogController.d(TAG, "onGetOfflineMapState ratio:" + ratio);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onCheckDataUpdate(boolean hasUpdate) {
		// No intent is sent when there is no update.
		if (hasUpdate) {
			Intent update = new Intent(DownloadStatus.BROADCAST_DOWNLOAD_HANDLE);
			update.putExtra("type", DownloadStatus.ACTION_HAS_UPDATE);
			mContext.sendBroadcast(update);
		}

	}

	@Override
	public void onUpdateSuccess() {
		Intent succ = new Intent(DownloadStatus.BROADCAST_DOWNLOAD_HANDLE);
		succ.putExtra("type", DownloadStatus.ACTION_UPDATE_SUCC);
		mContext.sendBroadcast(succ);

	}

	@Override
	public int scan() {
		return 0;
	}

	@Override
	public void checkUpdate() {
		// mOfflineMap is null after destory, and the call is then skipped; update below does the
		// same.
		if (null != mOfflineMap)
			mOfflineMap.checkUpdate();

	}

	@Override
	public void update() {
		if (null != mOfflineMap)
			mOfflineMap.updateData(false);

	}

}
