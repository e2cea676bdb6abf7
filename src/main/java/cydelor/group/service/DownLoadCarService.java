/*
 * Fetches car records by id from the network in an unbound Android service. For each car it
 * downloads a small and a large picture, caches both as files named by car id, and inserts the car
 * into the local database once both files can be decoded. onStartCommand dispatches on the intent
 * action, and getCarInfo sends one asynchronous request per id. Its success callback starts
 * DownLoadImg and DownLoadBigImg, whose onPostExecute steps run on the main thread. Each step
 * saves its bitmap and then lets saveUpdTimeIfDown check every id in mUpIds, recording an update
 * time only when all files exist.
 */
package cydelor.group.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;
import cydelor.group.exception.AutopiaIOException;

import com.velnovex.app.file.FileCache;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.car.CarInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * 后台下载 我的车辆
 */
public class DownLoadCarService extends Service {
	/**
	 * The start action carries a string list of ids under SERVICE_IDS, while the downcar action
	 * carries a single id under SERVICE_ID.
	 */
	public static final String SERVICE_START_ACTION = "cn.velnovex.edog.service.action.START";
	public static final String SERVICE_IDS = "updids";

	public static final String SERVICE_STOP_ACTION = "cn.velnovex.edog.service.action.STOP";

	public static final String SERVICE_DOWNCAR_ACTION = "cn.velnovex.edog.service.action.DOWNCAR";
	public static final String SERVICE_ID = "updid";
	
	public static final String SERVICE_DOWNSPLASH_ACTION = "cn.velnovex.edog.service.action.SPLASH";
	public static final String SPLASH_PIC_URL = "splash_pic_url";
	public static final String SPLASH_PIC_START_TIME = "splash_start_time";
	public static final String SPLASH_PIC_END_TIME = "splash_end_time";
	public static final String SPLASH_COLOR = "splash_color";
	public static final String SPLASH_TXT_COLOR = "splash_txt_color";
	/**
	 * Ids already requested through the downcar action, mapped to their request objects; a
	 * repeated id is skipped until the stop action empties the map.
	 */
	private Map<String, CarInfo> carMap = new HashMap<String, CarInfo>();
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		// The action checks are separate ifs, but an intent has one action, so at most one branch
		// runs per call.
		if(intent!=null){
			String action = intent.getAction();
			if(action!=null){
				
				if(action.equals(SERVICE_START_ACTION)){
					 List<String> upIds = intent.getStringArrayListExtra(SERVICE_IDS);
					 downLoadCar(upIds);

				}
			 
				if(action.equals(SERVICE_DOWNCAR_ACTION)){
					String id = intent.getStringExtra(SERVICE_ID);
					synchronized (carMap) {
						try {
							// Example: two downcar intents for id "7" send one request; the second
							// finds "7" already in the map and does nothing.
							if(!carMap.containsKey(id)){
								List<String> upIds = new ArrayList<String>();
								upIds.add(id);
								// The list holds only this id, so the loop runs once and stores
								// the request object before any response arrives.
								for(int i = 0;i<upIds.size();i++){
									CarInfo carInfo = getCarInfo(upIds,i);
								    carMap.put(id, carInfo);
								}
							}
						} catch (RejectedExecutionException e) {
						}

					}

				}

				
				if(action.equals(SERVICE_DOWNSPLASH_ACTION)){
					String url = intent.getStringExtra(SPLASH_PIC_URL);
					long start = intent.getLongExtra(SPLASH_PIC_START_TIME, 0);
					long end = intent.getLongExtra(SPLASH_PIC_END_TIME, 0);
					String color = intent.getStringExtra(SPLASH_COLOR);
					String txtColor = intent.getStringExtra(SPLASH_TXT_COLOR);
				}

				if(action.equals(SERVICE_STOP_ACTION)){
				   // Clearing only empties the map, so ids requested earlier can be requested
				   // again; requests already sent are left alone.
				   carMap.clear();
				}
			}
		}
		
		// START_NOT_STICKY tells the system not to recreate the service with a null intent if it
		// is killed.
		return START_NOT_STICKY;
	}

	/**
	 * Replaces mUpIds with the given batch, so the completion check in saveUpdTimeIfDown covers
	 * the latest batch. Builds the request for the id at index i and returns it at once; the
	 * response is handled later in the listener.
	 */
	public CarInfo getCarInfo(final List<String> upIds, final int i) {
		mUpIds.clear();
		mUpIds.addAll(upIds);
		CarInfo carInfo = new CarInfo(upIds.get(i),"1");

		NetManager.getInstance().requestByTask(carInfo, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				// car_id, type and car_lv arrive as strings and are parsed with Integer.valueOf;
				// type and car_lv are parsed only when non-empty.
				if(data instanceof CarInfo){
					CarInfo carInfo = (CarInfo) data;
					MyCarBean carBean = new MyCarBean();
					long systime = System.currentTimeMillis() / 1000;
					carBean.setCar_id(Integer.valueOf(carInfo.car_id));
					if (!TextUtils.isEmpty(carInfo.name))
						carBean.setCar_name(carInfo.name);
					if (!TextUtils.isEmpty(carInfo.des))
						carBean.setCar_desp(carInfo.des);
					// 小图
					if (!TextUtils.isEmpty(carInfo.pic_url))
						carBean.setCar_pic_path_net(carInfo.pic_url);
					// Cars built here are always stored unlocked with empty lock conditions.
					carBean.setLock_conditions("");
					if (!TextUtils.isEmpty(carInfo.type))
						carBean.setType(Integer.valueOf(carInfo.type));
					// 大图
					if (!TextUtils.isEmpty(carInfo.lpic_url))
						carBean.setCar_pic_big_path_net(carInfo.lpic_url);

					if (!TextUtils.isEmpty(carInfo.car_lv))
						carBean.setCar_lv(Integer.valueOf(carInfo.car_lv));
					carBean.setIs_lock(0);
					// Downloads start only when both remote picture paths are present, so a car
					// lacking either is never inserted here. Both tasks share this one carBean,
					// and each inserts only when both cached files decode, so normally the task
					// that finishes second performs the insert.
					if (carBean.getCar_pic_path_net() != null
							&& carBean.getCar_pic_big_path_net() != null) {
						// 小的图片
						new DownLoadImg(carBean)
								.execute("http://carservice.example/ctb_test/index.php?c=util&m=download&file="
										+ carBean.getCar_pic_path_net());
						// 大的图片
						new DownLoadBigImg(carBean)
								.execute("http://carservice.example/ctb_test/index.php?c=util&m=download&file="
										+ carBean.getCar_pic_big_path_net());
					}
				}
				
				
			}

			@Override
			public void onNetError(BaseData data) {
				if(data instanceof CarInfo){
					
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				if(data instanceof CarInfo){
					
				}
				return false;
			}
		});
	 return carInfo;
	}
	

	

	/**
	 * Ids of the latest batch, written by getCarInfo and read by saveUpdTimeIfDown; both are
	 * reached on the main thread.
	 */
	private List<String> mUpIds = new ArrayList<String>();

	/**
	 * Sent after every large-image task so listeners can reload the car list.
	 */
	private void sendBroadCast() {
		Intent intentBroadCar = new Intent("car_change_broadcast");
		sendBroadcast(intentBroadCar);
	}

	/**
	 * Stores the time in seconds under "updtime" in the "mycar" preferences only when every id in
	 * mUpIds has both cached files. Example: for ids [3, 5], if car 5's large file is missing, the
	 * loop breaks and nothing is written. An empty list leaves isDown true, so the time is
	 * written.
	 */
	private void saveUpdTimeIfDown() {
		long systime = System.currentTimeMillis() / 1000;
		boolean isDown = true;
		for (int i = 0; i < mUpIds.size(); i++) {
			Bitmap bmp = BitmapFactory.decodeFile(FileCache
					.getInstance().strImgPath
					+ "mycars_"
					+ mUpIds.get(i));
			if (bmp == null) {
				isDown = false;
				break;
			}
			Bitmap bmpBig = BitmapFactory.decodeFile(FileCache
					.getInstance().strImgPath
					+ "mycars_big_"
					+ mUpIds.get(i));
			if (bmpBig == null) {
				isDown = false;
				break;
			}

		}
		if (isDown) {
			SharedPreferences updpref = getApplicationContext()
					.getSharedPreferences(
							"mycar",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = updpref.edit();
			editor.putLong("updtime",
					systime);
			editor.commit();
		}
	}
	/**
	 * Sends one request per id in order; a RejectedExecutionException stops the remaining ids from
	 * being sent.
	 */
	private void  downLoadCar(List<String> upIds){
	
		try {
		for(int i = 0;i<upIds.size();i++){
			getCarInfo(upIds, i);
	
		}
		} catch (RejectedExecutionException e) {
		}
	}

	/**
	 * Downloads the small picture for carBean; the no-argument constructor leaves carBean null.
	 */
	class DownLoadImg extends AsyncTask<String, Integer, Bitmap> {
		private MyCarBean carBean;

		public DownLoadImg(MyCarBean carBean) {
			this.carBean = carBean;
		}

		public DownLoadImg() {

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {// 下载的图片的地址
			URL myFileUrl = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			Bitmap bmImg = null;
			try {
				myFileUrl = new URL(params[0]);
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				is = conn.getInputStream();
				bmImg = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bmImg;
		}

		
		
		@Override
		protected void onPostExecute(Bitmap result) {
	
			// The bitmap is saved before the completion check, so this car's file is counted.
			doSaveLoadImg(result, carBean);
			saveUpdTimeIfDown();
			super.onPostExecute(result);
		}

	}
	/**
	 * On a null result, it falls back to files cached earlier: if both the small and large files
	 * decode, it points the local path at the cached small file and inserts. Otherwise it writes
	 * the bitmap as "mycars_<id>" and inserts only if both files decode. Example: for car 12, when
	 * the small file is saved but the large one is not, there is no insert, and the large task
	 * inserts later.
	 */
	private void doSaveLoadImg(Bitmap result, MyCarBean carBean) {
		Log.e("mytest", "doSaveLoadImg-->" + carBean.getCar_id() + "-->"
				+ carBean.getCar_pic_path_net());
		if (result == null) {
			Log.e("mytest","nupic");
			Bitmap bitmap = BitmapFactory.decodeFile(
					FileCache.getInstance().strImgPath + "mycars_"
							+ carBean.getCar_id());
			if(bitmap!=null){
			  Bitmap bitmapBig = BitmapFactory.decodeFile(
					FileCache.getInstance().strImgPath + "mycars_big_"
							+ carBean.getCar_id());
			  if(bitmapBig!=null){
				carBean.setCar_pic_path(FileCache.getInstance().strImgPath
						+ "mycars_" + carBean.getCar_id());
				try {
					CarDBM.insert(carBean, getApplicationContext());
				} catch (AutopiaIOException e) {
					e.printStackTrace();
				}
			}
			}

		} else {
			// This file name must match the names checked by saveUpdTimeIfDown and
			// doSaveBigLoadImg.
			FileCache.getInstance().saveCarBmpDataByName(
					"mycars_" + carBean.getCar_id(), result);
			carBean.setCar_pic_path(FileCache.getInstance().strImgPath
					+ "mycars_" + carBean.getCar_id());
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(
						FileCache.getInstance().strImgPath+ "mycars_"
								+ carBean.getCar_id());
				if(bitmap!=null){
				  Bitmap bitmapBig = BitmapFactory.decodeFile(
						FileCache.getInstance().strImgPath + "mycars_big_"
								+ carBean.getCar_id());
				  if(bitmapBig!=null){
					CarDBM.insert(carBean, getApplicationContext());

				}
				}
			} catch (AutopiaIOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works like DownLoadImg for the large picture, and also broadcasts after saving.
	 */
	class DownLoadBigImg extends AsyncTask<String, Integer, Bitmap> {
		private MyCarBean carBean;

		public DownLoadBigImg(MyCarBean carBean) {
			this.carBean = carBean;
		}

		public DownLoadBigImg() {

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {// 下载的图片的地址
			URL myFileUrl = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			Bitmap bmImg = null;
			try {
				myFileUrl = new URL(params[0]);
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				is = conn.getInputStream();
				bmImg = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bmImg;
		}


		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			doSaveBigLoadImg(result, carBean);
			saveUpdTimeIfDown();
			// The broadcast is sent whether or not the download succeeded or the car was inserted.
			sendBroadCast();
			super.onPostExecute(result);
		}

	}
	/**
	 * Mirrors doSaveLoadImg for the "mycars_big_" file, setting the local large-picture path; the
	 * insert still requires both files to decode.
	 */
	private void doSaveBigLoadImg(Bitmap result, MyCarBean carBean) {
		if (result == null) {
			Log.e("mytest","nuBigpic");
			Bitmap bitmapSmall = BitmapFactory.decodeFile(
					FileCache.getInstance().strImgPath + "mycars_"
							+ carBean.getCar_id());
			if(bitmapSmall!=null){
			   Bitmap bitmapBig = BitmapFactory.decodeFile(
					FileCache.getInstance().strImgPath + "mycars_big_"
							+ carBean.getCar_id());
			   if(bitmapBig!=null)
			   {
				carBean.setCar_pic_big_path(FileCache.getInstance().strImgPath
						+ "mycars_big_" + carBean.getCar_id());
				try {
					CarDBM.insert(carBean, getApplicationContext());
				} catch (AutopiaIOException e) {
					e.printStackTrace();
				}
			   }
			}

		} else {
			FileCache.getInstance().saveCarBmpDataByName(
					"mycars_big_" + carBean.getCar_id(), result);
			carBean.setCar_pic_big_path(FileCache.getInstance().strImgPath
					+ "mycars_big_" + carBean.getCar_id());
			try {
				Bitmap bitmapSmall = BitmapFactory.decodeFile(
						FileCache.getInstance().strImgPath + "mycars_"
								+ carBean.getCar_id());
				if(bitmapSmall!=null)
				{
				  Bitmap bitmapBig = BitmapFactory.decodeFile(
						FileCache.getInstance().strImgPath + "mycars_big_"
								+ carBean.getCar_id());
				  if(bitmapBig!=null){
					CarDBM.insert(carBean, getApplicationContext());

				}
				}
			} catch (AutopiaIOException e) {
				e.printStackTrace();
			}
		}
	}
}
