/*
 * Wraps the Baidu offline-map SDK as an IMapDownload backed by one shared instance. Construction
 * calls init, which binds an MKOfflineMap to a map controller, scans local packages and converts
 * each SDK record, with its download status, into a City kept in cityList. start, pause and remove
 * pass city ids straight to the SDK, and the bulk operations walk cityList and call those same
 * methods. SDK progress callbacks arrive in onGetOfflineMapState and are re-sent as app
 * broadcasts. destory releases the SDK and clears the shared instance so the next getInstances
 * builds a fresh one.
 */
package com.norveren.app.offlinemap.center;

import android.content.Context;
import android.content.Intent;

import cydelor.group.sharelogin.model.LogController;
import cydelor.group.utils.PinyinUtils;
import cydelor.group.utils.Utils;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.norveren.app.offlinemap.model.City;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaiduMapDownloadImpl implements IMapDownload, MKOfflineMapListener {

    private static final String TAG = "BaiduMapDownloadImpl";
    private MKOfflineMap mMKOfflineMap;
    private MapController mMapController;
    /**
     * Starts empty and is replaced only when the SDK reports at least one offline city, so callers
     * get an empty list rather than null.
     */
    private List<City>  cityList = new LinkedList<City>();
    private Context  mContext;
    
    
    private static BaiduMapDownloadImpl mBaiduMapDownload = null;
    
    private BaiduMapDownloadImpl(Context context, MapController baidumapController) {
    	mContext =  context;
    	mMapController = baidumapController;
		init();
	}

     /**获取离线地图下载实例
     * @param context
     * @param baidumapController 为空时自行创建
     * @return BaiduMapDownloadImpl
     */
    public static BaiduMapDownloadImpl getInstances(Context context, MapController baidumapController)  {
        // Once an instance exists, both arguments are ignored; a different context or controller
        // takes effect only after destory has cleared the instance.
        if (mBaiduMapDownload == null) {
            synchronized (BaiduMapDownloadImpl.class) {
                if (mBaiduMapDownload == null) {
                	mBaiduMapDownload = new BaiduMapDownloadImpl(context, baidumapController);
                }
            }
        }
         return mBaiduMapDownload;
    }
	
	@Override
	public void init() {
		// With no controller supplied, a throwaway MapView is built just to obtain one, since
		// MKOfflineMap.init needs a controller.
		if (null == mMapController) {
			LogController.d("thh", "xxxxxxxxxxxxxxxxxxxxxxxxxmMapController==nullxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
			MapView mMapGLSurfaceView = new MapView(mContext);
			mMapController = mMapGLSurfaceView.getController();
		}
        mMKOfflineMap = new MKOfflineMap();
        mMKOfflineMap.init(mMapController, this);
        // The scan runs before getOfflineCityList is read, so packages already on storage are
        // picked up with their status.
        mMKOfflineMap.scan();
        if (mMKOfflineMap.getOfflineCityList() != null && mMKOfflineMap.getOfflineCityList().size() > 0) {
        	cityList = new LinkedList<City>();
        	for (MKOLSearchRecord mkolSearchRecord : mMKOfflineMap.getOfflineCityList()) {
        		City city = convert(mkolSearchRecord);
        		   // Records of type 1 carry child cities; only these get a childCitys list, and
        		   // the bulk loops below visit top-level entries only.
        		   if (mkolSearchRecord.cityType == 1) {
                       city.childCitys = new ArrayList<City>();
                       for (MKOLSearchRecord cMKOLSearchRecord : mkolSearchRecord.childCities) {
                    	   city.childCitys.add(convert(cMKOLSearchRecord));
                       }
                   }
    			cityList.add(city);
        	}
		}
	}

	@Override
	public boolean start(int cityID) {
		LogController.d(TAG, "cityID: "+cityID+" start");
		LogController.print("THH-MAPDOWN", "start cityID:"+cityID+
				"------------netType:"+Utils.getNetType(mContext));
		boolean bool = mMKOfflineMap.start(cityID);
		// The storage-change broadcast goes out whether or not the SDK accepted the start; pause
		// sends none.
		mContext.sendBroadcast(new Intent().setAction("cn.velnovex.edog.offlinemap.sdcard_change"));
		return bool;
	}

	@Override
	public boolean pause(int cityID) {
		LogController.d(TAG, "cityID: "+cityID+" pause");
		LogController.print("THH-MAPDOWN", "pause cityID:"+cityID+
				"------------netType:"+Utils.getNetType(mContext));
		return mMKOfflineMap.pause(cityID);
	}

	@Override
	public boolean remove(int cityID) {
		LogController.d(TAG, "cityID: "+cityID+" remove");
		boolean bool =mMKOfflineMap.remove(cityID);
		mContext.sendBroadcast(new Intent().setAction("cn.velnovex.edog.offlinemap.sdcard_change"));
		return bool;
	}

	@Override
	public void restart() {
		
	}

	@Override
	public void stop() {
		
	}

	/**
	 * Downloads again every city whose package has an update, the way startForName does.
	 */
	@Override
	public void update() {
		for (City city : cityList) {
			if (city.update) {
				// Removing first discards the old package, so the start that follows downloads the
				// new version rather than resuming the old one.
				remove(Integer.valueOf(city.code));
				start(Integer.valueOf(city.code));
			}
		}
	}

	/**
	 * Removes every city package.
	 */
	@Override
	public void delete() {
		for (City city : cityList) {
			remove(Integer.valueOf(city.code));
		}
	}

	/**
	 * Refreshes each city's update flag from the SDK's update info.
	 */
	@Override
	public void checkUpdate() {
		for (City city : cityList) {
			MKOLUpdateElement updateInfo = mMKOfflineMap.getUpdateInfo(Integer.valueOf(city.code));
			if (updateInfo != null) {
				city.update = updateInfo.update;
			}
		}
	}

	@Override
	public int scan() {
		return mMKOfflineMap.scan();
	}

	public City convert(MKOLSearchRecord mkolSearchRecord) {
    	City city = new City();
    	city.name = mkolSearchRecord.cityName;
    	// The id is kept as a string, so every SDK call parses it back with Integer.valueOf.
    	city.code = "" + mkolSearchRecord.cityID;
    	city.size = mkolSearchRecord.size;
    	city.pinyin = PinyinUtils.getInstance(mContext).getPinyin(city.name);
		city.pyHead = PinyinUtils.getInstance(mContext).getHeadPinyin(city.name);
    	MKOLUpdateElement mUpdateInfor = mMKOfflineMap.getUpdateInfo(mkolSearchRecord.cityID);
		if (mUpdateInfor != null) {
			// Statuses 0 to 4 are copied unchanged and any other value becomes 3; for example a
			// status of 7 is stored as 3.
			switch (mUpdateInfor.status) {
			case 0:
				city.status = 0;
				break;
			case 1:
				city.status = 1;
				break;
			case 2:
				city.status = 2;
				break;
			case 3:
				city.status = 3;
				break;
			case 4:
				city.status = 4;
				break;
			default:
				city.status = 3;
				break;
			}
			// When update info exists, the record's size is replaced by the server size, and the
			// local size becomes downSize.
			city.size = mUpdateInfor.serversize;
			city.downSize = mUpdateInfor.size;
			city.ratio = mUpdateInfor.ratio;
			city.update = mUpdateInfor.update;
		}
		return city;
    }
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		// 下载进度更新
		case 0: {
			// For type 0 the state argument holds a city id; its update info fills an intent
			// tagged with type 10002, and other types are dropped.
			MKOLUpdateElement update = mMKOfflineMap.getUpdateInfo(state);
			if (update != null) {
				Intent intent = new Intent();
				intent.setAction("cn.velnovex.edog.offlinemap.downloadhandle");
				intent.putExtra("type", 10002);
				intent.putExtra("code", "" + state);
				intent.putExtra("ratio", update.ratio);
				intent.putExtra("size", update.size);
				intent.putExtra("serversize", update.serversize);
				intent.putExtra("status", update.status);
				LogController.d(TAG,
						"onGetOfflineMapState ratio:"
								+ update.ratio);
				mContext.sendBroadcast(intent);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public List<City> getOfflineCity() {
		return cityList;
	}

	@Override
	public boolean isUpdate(String cityName) {
		// Returns the flag of the first city with this exact name, or false when none matches.
		boolean isTruee = false;
		for (City city : getOfflineCity()) {
			if (city.name.equals(cityName)) {
				isTruee = city.update;
				break;
			}
		}
		return isTruee;
	}

	@Override
	public boolean startForName(String cityName) {
		// If no name matches, code stays -1 and start(-1) is still called, so the result is
		// whatever the SDK returns for that id.
		int code = -1;
		for (City cityLog : getOfflineCity()) {
			if (cityLog.name.equals(cityName)) {
				if (cityLog.update) {
					remove(Integer.valueOf(cityLog.code));
				}
				code = Integer.valueOf(cityLog.code);
				break;
			}
		}
		return start(code);
	}

	@Override
	public void destory() {
		if (mMKOfflineMap != null) {
			mMKOfflineMap.destroy();
		}
		// Clearing the static reference makes the next getInstances run the constructor and init
		// again.
		mBaiduMapDownload = null;
	}
}
