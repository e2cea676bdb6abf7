/*
 * Runs car resource and splash image downloads as a started service, choosing the work by intent
 * action. A list of ids goes to one task with a fallback listener. Single-id requests are
 * deduplicated through carMap under its own lock until a stop action clears the map. Splash
 * requests pass URL, display window and colours straight to a download task.
 */
package cn.velnovex.edog.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.velnovex.edog.task.CarDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/** 下载爱车 服务 */
public class DownLoadCarService extends Service {
	// 参数 updid
	public static final String SERVICE_DOWNCAR_ACTION = "cn.velnovex.edog.service.action.DOWNCAR";// 启动下载单个爱车
																									// 服务
	// 参数 splash 开机画面url
	public static final String SERVICE_DOWNSPLASH_ACTION = "cn.velnovex.edog.service.action.SPLASH";// 下载开机画面服务
	public static final String SERVICE_START_ACTION = "cn.velnovex.edog.service.action.START";// 启动服务
	public static final String SERVICE_STOP_ACTION = "cn.velnovex.edog.service.action.STOP";// 停止服务
	public static final String SERVICE_ID = "updid";// intent参数
	public static final String SERVICE_IDS = "updids";// intent参数
	public static final String SPLASH_PIC_URL = "splash_pic_url";
	public static final String SPLASH_PIC_START_TIME = "splash_start_time";
	public static final String SPLASH_PIC_END_TIME = "splash_end_time";
	public static final String SPLASH_COLOR = "splash_color";// 大图背景颜色
	public static final String SPLASH_TXT_COLOR = "splash_txt_color";// 大图文字颜色

	// 下载任务放入map
	private Map<String, CarDownloadTask> carMap = new HashMap<String, CarDownloadTask>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent and its action must be non-null; START_NOT_STICKY means a killed service is
		// not restarted with a null intent.
		String action = intent.getAction();
		// 启动下载车型资源服务 updids为参数
		if (action.equals(SERVICE_START_ACTION)) {
			// 下载爱车
			downLoadCar(intent.getStringArrayListExtra(SERVICE_IDS));
		}
		// 下载某一车型
		if (action.equals(SERVICE_DOWNCAR_ACTION)) {
			String updid = intent.getStringExtra(SERVICE_ID);
			synchronized (carMap) {
				try {
					// carMap keeps one task per id; two requests for the same updid start one
					// task.
					if (!carMap.containsKey(updid)) { // 当前要下载的不存在，生成任务下载
						List<String> increment = new ArrayList<String>();
						increment.add(updid);
						CarDownloadTask carTask = new CarDownloadTask(
								increment, new CarDownloadListener(this),
								this);
						carMap.put(updid, carTask);
						// A rejected execution is swallowed; the id is already in carMap, so later
						// requests for it are skipped until a stop action clears the map.
						carTask.execute();
					}
				} catch (RejectedExecutionException e) 
				{

				}
			}
		}
		if (action.equals(SERVICE_DOWNSPLASH_ACTION)) {
			// 下载开机画面
			downLoadSplash(intent.getStringExtra(SPLASH_PIC_URL),
					intent.getLongExtra(SPLASH_PIC_START_TIME, 0),
					intent.getLongExtra(SPLASH_PIC_END_TIME, 0),
					intent.getStringExtra(SPLASH_COLOR),
					intent.getStringExtra(SPLASH_TXT_COLOR));
		}
		if (action.equals(SERVICE_STOP_ACTION)) {
			// Forgets the tracked tasks so their ids can be requested again; the tasks themselves
			// are not cancelled.
			carMap.clear(); // 清除下载任务
		}

		return Service.START_NOT_STICKY;
	}

	// 开始下载开机图片
	private void downLoadSplash(String url, long startTime, long endTime,
			String color, String txt_color) {
		new SplashDownloadTask(this, url, startTime, endTime, color, txt_color)
				.execute();
	}

	// 开始下载车
	private void downLoadCar(List<String> updids) {
		try {
			// This task is not tracked in carMap, and a rejected execution drops the request
			// without notice.
			new CarDownloadTask(updids, new CarDownloadFallbackListener(this),
					this).execute();
		} catch (RejectedExecutionException e) {

		}

	}

}
