/*
 * Public entry point: a process-wide singleton that passes the prefixed user ID to UserAction and
 * fetches traffic for a single road by ID. It also starts and stops a GPS-fed TrafficThread that
 * reports to a FrontTrafficListener. getInstance must be called first. Because the GPS collector
 * and the listener are static, only one front-traffic session runs at a time.
 */
package com.ixvanor.rttapi;

import android.content.Context;

/** 
* @ClassName: RTTConnector 
* @Description: all external functions 
*/
public final class RTTConnector {
	
	/** 
	* @ClassName: FrontTrafficListener 
	* @Description: 注册前端路况回调函数 
	*/
	public interface FrontTrafficListener{
		public void onReceiveMessage(TrafficInfo message);
	}
	
	private static RTTConnector rttConnector = null;
	private	String strUserID;
	private TrafficThread trafficThread;
	private Context context;
	
	private RTTConnector(Context context, String strUserID) {

		this.context = context;
		this.strUserID = strUserID.trim();
		init();
	}

	/**
	 * 
	 * @param context
	 * @param strUserID 用户ID不为空
	 * @return RTTConnector单例对象
	 */
	public synchronized static RTTConnector getInstance(Context context,
			String strUserID) {
		// Blank or whitespace-only IDs are rejected before the prefix is added.
		if (context == null || strUserID == null || "".equals(strUserID.trim())) {
			throw new IllegalArgumentException(
					"illegal or inappropriate argument");
		}
		strUserID = "1_ANJIA_" + strUserID;

		// Only the first call creates the instance; later calls return it and ignore their own
		// context and user ID.
		if (rttConnector == null) {
			rttConnector = new RTTConnector(context, strUserID);
		}
		return rttConnector;
	}

	/**
	 * 初始化用户名
	 */
	private void init() {
		UserAction.strUserID = this.strUserID;
	}


	
	/**
	 * 开启前端路况模块
	 */
	public void startFrontTrafficListener(
			FrontTrafficListener ftListener) {
		
		FCDContainer.setFirstTimeFlag(true);
		
		//+gps
		GPSCollector.stopCollecting();
		// Collection was stopped just before and is restarted here with this connector's context.
		// If it fails to start, an exception is thrown before any thread is started.
		GPSCollector.context = this.context;
		if (!GPSCollector.startCollecting()) {
			throw new UnsupportedOperationException("please open GPS");
		}
		TrafficThread.ftListener = ftListener;
		// A thread that is still alive is kept, and it picks up the new listener through the
		// static field.
		if (trafficThread == null || !trafficThread.isAlive()) {
			trafficThread = new TrafficThread(true);
			trafficThread.start();
		}
	}

	/**
	 * 停止前端路况模块
	 */
	public void stopFrontTrafficListener() {
		
		
		//+gps
		if (trafficThread != null && trafficThread.isAlive()) {
			// The flag and the interrupt together end the thread. The static listener is cleared
			// only when a live thread was actually stopped.
			trafficThread.setMFlag(false);
			trafficThread.interrupt();
			trafficThread = null;
			TrafficThread.ftListener = null;
		}
		
		GPSCollector.stopCollecting();
	}
	
	/**
	 * 请求逐条路况
	 * @param adcode 行政区划编码
	 * @param strID  道路ID
	 * @return TrafficInfo 路况信息
	 */
	public TrafficInfo requestTrafficByID(String adcode, String strID) {
		
		TrafficInfo result = new TrafficInfo();
		if (adcode == null || "".equals(adcode.trim()) || strID == null
				|| "".equals(strID.trim())) {
			result.setResultFlag("3");
			return result;
		}
		// Logs on lazily. If the first request comes back with flag "2", the user logs on again
		// and the request is retried once.
		if (UserAction.logonStatus == null) {
			UserAction.userLogon();
		}
		if (UserAction.logonStatus != null) {
			result = TrafficAction.requestHotTraffic(
					UserAction.logonStatus.getPincode(), adcode.trim(),
					strID.trim());
			if (result != null && "2".equals(result.getResultFlag())) {
				UserAction.userLogon();
				if (UserAction.logonStatus != null) {
					result = TrafficAction.requestHotTraffic(
							UserAction.logonStatus.getPincode(),
							adcode.trim(), strID.trim());
				}
			}
		}
		// Flags are normalised for callers: "0" stays "0", "4" becomes "3" as for bad arguments,
		// and any other value, including the result of a failed logon, becomes "1".
		String temp = result.getResultFlag();
		if ("0".equals(temp)) {
			result.setResultFlag("0");
		} else if ("4".equals(temp)) {
			result.setResultFlag("3");
		} else {
			result.setResultFlag("1");
		}
		return result;
	}

}
