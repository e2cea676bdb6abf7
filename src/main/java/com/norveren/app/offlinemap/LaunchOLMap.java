/*
 * Decides at startup which offline-map prompt to show: an old-map update dialog, an
 * update-available dialog, an unfinished-download dialog, or none. It can also start downloading
 * the user's current city. One shared instance is wired to `CTBMapDownloadImpl` and
 * `CityDataProviter` when it is built. Each check either shows a `DialogUtils` dialog or calls
 * `layerDismissListener.onLayerDismiss`. The dialog's listener then opens `OfflineMapActivity`
 * with `download`/`update` flags, so the listener must be set before the checks run. Preference
 * counters throttle how often the prompts appear.
 */
package com.norveren.app.offlinemap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.Utils;

import com.norveren.app.listener.OnLayerDismissListener;
import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.center.IMapDownload;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.model.CityDataProviter;
import com.norveren.app.offlinemap.model.Group;
import com.norveren.app.utils.AutopiaPreferences;
import com.norveren.app.utils.BaiduOfflineMapUtil;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：处理（百度离线地图，车拓邦离线地图，城市升级、更新）
 */
public class LaunchOLMap {
	/**
	 * These statics are shared, mutable state visible to every caller.
	 */
	public static final String IS_UPDATA = "is_updata";
	public static boolean showUporDownDialog = false;
	public static List<City> baiduDownloadList = new ArrayList<City>();
	public static boolean hasBaiduOL = true;	//判断有没有百度离线地图
	
	public static final String GOTO_OFFLINEMAP = "goto_offlinemap";
	public static final String OFFLINEMAP_SHARED = "offlinemap_shared";
	
	private OnLayerDismissListener layerDismissListener;
	
	private DialogUtils updateDialog;			//提示弹框
	private DialogUtils loadingDialog = null;	//提示下载弹框
	private DialogUtils updateOldOLDialog = null;//提示百度离线地图更新弹框
	
	private Context mContext ;
	private CityDataProviter mDataProviter;
	private IMapDownload download;
	
	private static LaunchOLMap mLaunchOLMap = null;
	/**
	 * Double-checked lazy creation. The context of the first call is kept for the life of the
	 * instance, and later contexts are ignored.
	 */
	public static LaunchOLMap getInstance(Context context) {
		if (mLaunchOLMap == null) {
			synchronized (LaunchOLMap.class) {
				if (mLaunchOLMap == null) {
					mLaunchOLMap = new LaunchOLMap(context);
				}
			}
		}
		return mLaunchOLMap;
	}
	private  LaunchOLMap(Context context) {
		updateDialog = null;
		loadingDialog = null;
		updateOldOLDialog = null;
		mContext = context;
		download = CTBMapDownloadImpl.getInstances(mContext);
		mDataProviter = CityDataProviter.getInstance(mContext);
		// The provider's city data is initialised from this download object.
		mDataProviter.initData(download);
	}
	
	public boolean isUpdateOldMap(Context context){
		boolean isHasOldOLMap = false;/**是否有旧地图*/
		// The counter starts at 1. A value of 1 with a CTB map already present, or any value above
		// 3, skips the prompt. Otherwise the counter is incremented and saved only when the dialog
		// shows, so the dialog appears at most three times (stored 2, 3, 4).
		int baiduOLCount = AutopiaPreferences.getValue(context, "baiduol_count", 1);
		if(baiduOLCount == 1 && OLCommonData.hasCtbOfflimeMap()){
			isHasOldOLMap = false;
			if(layerDismissListener!=null){
				layerDismissListener.onLayerDismiss();
			}
		}else if(baiduOLCount > 3){
			isHasOldOLMap = false;
			if(layerDismissListener!=null){
				layerDismissListener.onLayerDismiss();
			}
		}else{
			baiduOLCount ++;
			List<BaiduOfflineMapUtil.BaiOfflineMapItem> baiduMapItems = BaiduOfflineMapUtil.getBaiduOfflineCities(FileCache.getInstance().getBaiduMapSdkPath());
			//查找老版本地图中已有的城市，标记为需要更新
			if(baiduMapItems != null){
				List<String> cityNames = new ArrayList<String>();//城市名
				for (int i = 0; i < baiduMapItems.size(); i++) {
					BaiduOfflineMapUtil.BaiOfflineMapItem item = baiduMapItems.get(i);
					String cityFileName = item.ln;
					cityNames.add(cityFileName);
				}
				
				// A city is checked through its child cities when it has them, otherwise on its
				// own. It is flagged when its name contains any Baidu item's `ln`. Only entries
				// with status 5 are changed, to status 2 with `update` set.
				for (int i = 0; i < download.getOfflineCity().size(); i++) {
					City city = download.getOfflineCity().get(i);
					for (int j = 0; j < cityNames.size(); j++) {
						if(city.childCitys != null){
							for (City chiCity : city.childCitys) {
								if(chiCity.name.contains(cityNames.get(j))){
									if(chiCity.status == 5){
										chiCity.status = 2;
										chiCity.update = true;
										isHasOldOLMap = true;
									}
								}
							}
						}else{
							if(city.name.contains(cityNames.get(j))){
								if(city.status == 5){
									city.status = 2;
									city.update = true;
									isHasOldOLMap = true;
								}
							}
						}
					}
				}
				//如果存在老版本地图弹出更新
				if(isHasOldOLMap){
					// Built once and reused, so it keeps the context of its first call.
					if(updateOldOLDialog == null){
						updateOldOLDialog = new DialogUtils(context, "温馨提示", "尊敬的帮友，当前版本对地图进行了重大升级，旧的离线地图需要更新后才可使用，为了确保更好的地图体验，请及时更新!", new UpdateOldOLDialogListener(), 0, "稍后更新", "立即更新");
					}
					updateOldOLDialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					AutopiaPreferences.setValue(context, "baiduol_count", baiduOLCount);
					updateOldOLDialog.show();
				}else{
					isHasOldOLMap = false;
					if(layerDismissListener!=null){
						layerDismissListener.onLayerDismiss();
					}
				}
			}
		}
		return isHasOldOLMap;
	}
	
	/**直接下载当前城市*/
	public void downloadCurrentCity(){
		String cityName = CurrentUserData.getInstance().city;
		City newDownCity = null;
		int netType = Utils.getNetType(mContext);
		try{
			// A download starts only when `getNetType` returns 1, the city is found, its size is
			// below the free space at the offline directory, and its status is 5 or 3. Example: a
			// 120 MB city with 80 MB free does nothing.
			if(netType==1 && mDataProviter.getCurrentCityByName(cityName) != null){
				newDownCity = mDataProviter.getCurrentCityByName(cityName).city;
				if(newDownCity != null){
					long currentCityDataSize = newDownCity.size;
					long availablePathSize = Utils.getStorageAvailabelSize(FileCache.getInstance().getOfflineDirPath(mContext));//可用空间
					if(currentCityDataSize<availablePathSize){
						if(newDownCity.status == 5 || newDownCity.status == 3){
							OLCommonData.startService(mContext);
							newDownCity.status = 1;
							OLCommonData.isShowNotification = true;
							// If any loading city has status 1, the new city is set to 4 and
							// queued, then the list is saved. Otherwise `download.start` runs with
							// the numeric code. A non-numeric code throws in `parseInt` and is
							// swallowed by the catch below.
							for (int i = 0; i < OLCommonData.loadingCity.size(); i++) {
								City ct = OLCommonData.loadingCity.get(i);
								if(ct.status == 1){//已有城市在下载，只加入等待队列
									newDownCity.status = 4;
									OLCommonData.loadingCity.add(newDownCity);
									OLCommonData.downloadCount++;
									OLCommonData.downLoading.add(""+ct.code);
									OLCommonData.saveDownList();
									return;
								}
							}
							download.start(Integer.parseInt(newDownCity.code));
							OLCommonData.loadingCity.add(newDownCity);
							OLCommonData.downloadCount++;
							return;
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	/**处理更新或暂停提示*/
	public void isUpdateOrPauseCity(Context context2){
		// Set on every call, whether or not a dialog ends up showing.
		showUporDownDialog = true;
		List<Group> numUpdate = mDataProviter.getUpdateCity();
		// Pending updates take priority; unfinished downloads are checked only when there are
		// none.
		if(numUpdate!=null && numUpdate.size() > 0){//需要更新
			if(updateDialog == null){
				updateDialog = new DialogUtils(mContext, "提示", "有离线地图更新，是否去更新？", new UpdateDialogListener(), 0);
			}
			updateDialog.show();	
		}else{
			loadingCity(context2);
		}
	}
	
	private void loadingCity(Context context2){
		List<Group> numLoading = mDataProviter.getLoadingCity();
		if (numLoading != null && numLoading.size() > 0){
			//下载中的地图数量是否是1，并且地图正在下载
			if (numLoading.size() == 1 && numLoading.get(0).city.status == 1){
				if(layerDismissListener!=null){
					layerDismissListener.onLayerDismiss();
				}
			}else{
				if(!"".equals(Utils.getNetType(mContext)) && Utils.getNetType(mContext)==1){
					if(loadingDialog == null){
						loadingDialog = new DialogUtils(mContext, "提示", "有离线地图未下载完成，继续去下载？", 
								new LoadingDialogListener(),0);
						loadingDialog.setContentGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					}	
					SharedPreferences preferences = mContext.getSharedPreferences(OFFLINEMAP_SHARED, android.content.Context.MODE_PRIVATE); 
					// The counter defaults to 1; the dialog shows only at 3 and then resets to 1,
					// otherwise it is incremented. Example: calls store 2, 3, then show and store
					// 1, so every third qualifying call prompts.
					int goto_offlinemap_num = preferences.getInt(GOTO_OFFLINEMAP, 1);
					
					if (goto_offlinemap_num == 3){
						loadingDialog.show();
						goto_offlinemap_num = 1;
					}else{
						if(layerDismissListener!=null){
							layerDismissListener.onLayerDismiss();
						}
						goto_offlinemap_num++;
					}
					SharedPreferences.Editor editor = preferences.edit(); 
			        editor.putInt(GOTO_OFFLINEMAP, goto_offlinemap_num);
			        // `commit` writes synchronously, so the next call reads the updated count.
			        editor.commit();
				}else{
					if(layerDismissListener!=null){
						layerDismissListener.onLayerDismiss();
					}
				}
			}
		}
	}
	
	public void setLayerDismissListener(OnLayerDismissListener listener){
		layerDismissListener = listener;
	}
	
	private class UpdateDialogListener implements DialogUtils.OnDialogSelectId{
		@Override
		public void onClick(int whichButton) {
			// Button 0 releases the layer and button 1 opens the update view; the dialog is
			// dismissed in every case.
			switch (whichButton) {
			case 0:
				if(layerDismissListener!=null){
					layerDismissListener.onLayerDismiss();
				}
				break;
			case 1:
				openOLMap(false, true);
				break;
			default:
				break;
			}
			updateDialog.dismiss();
		}
	}
	
	private class UpdateOldOLDialogListener implements DialogUtils.OnDialogSelectId{
		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				if(layerDismissListener!=null)
					layerDismissListener.onLayerDismiss();
				break;
			case 1:
				openOLMap(false, true);
				// Deletion of the old Baidu cache runs on a new thread, not the caller's.
				new Thread(){
					public void run() {
						//删除旧版本百度离线地图缓存
						BaiduOfflineMapUtil.deleteBaiduOfflineCache();
					}
				}.start();
				break;
			default:
				break;
			}
			updateOldOLDialog.dismiss();
		}
	}
	
	public class LoadingDialogListener implements DialogUtils.OnDialogSelectId{
		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				if (layerDismissListener != null)
					layerDismissListener.onLayerDismiss();
				break;
			case 1:
				openOLMap(true, false);
				break;
			default:
				break;
			}
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Always opens tab index 1, with the given `download` and `update` flags as extras.
	 */
	private void openOLMap(boolean download,boolean update) {
		Intent intent = new Intent(mContext, OfflineMapActivity.class);
		intent.putExtra("indexTag", 1);
		intent.putExtra("update", update);	
		intent.putExtra("download", download);
		mContext.startActivity(intent);
	}
	
}
