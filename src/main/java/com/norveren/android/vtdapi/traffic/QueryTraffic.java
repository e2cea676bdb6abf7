package com.norveren.android.vtdapi.traffic;

import com.norveren.android.vtdapi.CTBManager;
import com.norveren.android.vtdapi.QTIMod;
import com.norveren.android.vtdapi.maps.CTBVTDMap;

/**
 * <p> 路况查询，使用说明. </p>
 * 此类为一个单例管理器，通过其来完成路况查询以及显示的相关操作。此类中路况数据的查询以及显示，
 * 均使用了异步模式，因此在进行调用的时候，需要注意异步方法是否需要与当前的地图引擎所在的线程进行交互. <br>
 * 通常的使用方法为.<br>
 * 1: 使用 QueryTraffic.getInstance()来获得单例对象. <br>
 * 2: 使用qtiObj.setQueryListener()方法来设置回调接口以接收异步路况查询接口的返回. <br>
 * 3: 使用qtiObj.startQuery(adminCode,queryId, isNeedMap)来执行异步路况查询请求. <br>
 * 4: 当需要将当前路况返回显示在地图上的时候，调用qtiObj.showTrafficInMap(CTBVTDMap mapObj) 来显示路况数据。 <br>
 * 5: 当需求隐藏路况的时候，调用qtiObj.hideTrafficInMap(CTBVTDMap mapObj) 即可隐藏之前在地图上显示的路况数据. <br>
 * 6: 当确认不需要路况数据的时候，调用qtiObj.onDestory 释放相应的路况句柄 <br>
 * <br>
 * <b>注意：</b><br>
 * <b>由于接口是基于异步回调机制的，回调接口中的逻辑需要开发者主动控制，以保证在主线程环境下运行</b><br>
 */
public class QueryTraffic extends QTIMod {

	//路况查询单例
	private static QueryTraffic queryTraffic = null;

	//SDK中地图对象单例，此地址千万不能释放，因为不属于此类
	private CTBVTDMap            map;

	//查询回调接口
	private QueryListener        queryListener;

	//是否已经显示在了地图视图上
	private boolean              isShowTraffic = true;
	private long handle;

	private QueryTraffic(){
        CTBManager.SetQTIUrl("http://vtd.example//trafficService/queryTrafficByName?");
	}

	/**
	 * 获取QueryTraffic的单例对象
	 * @return QueryTraffic 单例对象.
	 */
	public static QueryTraffic getInstance(){
		if(queryTraffic == null){
			queryTraffic = new QueryTraffic();
		}

		return queryTraffic;
	}

	/**
	 * 设置路况查询的回调接口.
	 * @param listener 路况查询的回调接口.
	 */
	public void setQueryListener(QueryListener listener){
		queryListener = listener;
	}

	/**
	 * 开始路况查询
	 * @param adminCode 查询的区域代码
	 * @param queryId   查询的路名
	 * @param isNeedMap 此路况查询是否需要绘制地图多边形
	 * @return 当前的请求是否已经发出,如果返回false,表示当前正在查询中，本次查询被忽略,请稍后再试; 返回true，标识发送了查询请求
	 */
	public boolean startQuery(int adminCode, String queryId, boolean isNeedMap){
		boolean isAllowRequest = super.StartQuery(adminCode, queryId, isNeedMap);

		if(queryListener != null){
			queryListener.onQueryStart(isAllowRequest, adminCode, queryId);
		}

		return isAllowRequest;
	}

	/**
	 * 停止全部正在进行的查询
	 */
	public void stopQuery(){
		super.StopQuery();
	}

	/**
	 * 将路况数据显示在地图上，其中mapObj是SDK初始化的地图引用<br>
	 * 此地址不属于当前类的内存区域，但是当前类保持一份引用
	 * @param mapObj 全局SDK中使用地图对象的管理引用.
	 */
	public synchronized void showTrafficInMap(CTBVTDMap mapObj){
		this.map = mapObj;
		isShowTraffic = true;
		if(map != null){
			map.SetQTIHandle(handle);
		}
	}

	/**
	 * 判断当前路况是否显示在地图上面
	 * @return 判断当前路况是否显示在地图上
	 */
	public boolean      isShowInMap(){
		return isShowTraffic;
	}

	/**
	 * 隐藏对应mapObj的路况数据
	 * @param mapObj 全局SDK中使用地图对象的管理引用.
	 */
	public synchronized void hideTrafficInMap(CTBVTDMap mapObj){
		this.map = mapObj;
		isShowTraffic = false;
		if(map != null){
			map.SetQTIHandle(0);
		}
	}

	/**
	 * 释放当前持有的路况句柄，如果正在地图上显示则先隐藏.
	 * 如果从未请求成功过，则不做任何操作.
	 */
	public synchronized void         onDestory(){
		// Only a positive handle is released, so repeated calls do nothing.
		if(handle > 0){
			if(isShowTraffic){
				// The map is detached first so it never holds a released handle.
				hideTrafficInMap(map);
			}
			super.ReleaseHandle(handle);
			handle = 0;
		}
	}

	/**
	 * 路况查询的异步查询最终回调接口.
	 * @param handle 当前路况查询的句柄,可以作为更新地图路况句柄.
	 * @param error  当前查询的错误代码，参考CTBQTIErrorCode.
	 * @param adminCode 当前查询的区域的adminCode
	 * @param queryId   当前查询的路名，此值跟请求时是一致的
	 * @param pathJson  服务端返回的json数据
	 */
	@Override
	public void QueryCompleted(long handle, int error, int adminCode,
			String queryId, String pathJson) {
		queryCompleteDelegate(handle, error, adminCode, queryId, pathJson);
	}
	
	private void queryCompleteDelegate(long handle, int error, int adminCode,
			String queryId, String pathJson){
		
		synchronized(this){
		//如果此前保持了上一次的路况数据，则需要释放
		if(this.handle > 0){
			// The map is detached from the previous result before that handle is released. Only
			// then is the new one adopted.
			if(map != null)map.SetQTIHandle(0);
			super.ReleaseHandle(this.handle);		
			this.handle = 0;
		}
		
		this.handle = handle;		

		//当前是需要绘制地图的，则调用方法绘制路况
		if(isShowTraffic && map != null){
			// The admin code is set before the handle so the map shows the new data for the
			// queried area.
			map.setAdminCode(adminCode);
			map.SetQTIHandle(this.handle);
		}
		}

		if(queryListener != null){
			// The listener runs on whatever thread delivered the result, after the new handle is
			// already in place.
			queryListener.onQueryCompleted(CTBQTIErrorCode.valueOf(error), adminCode, queryId, pathJson);
		}		
	}
}
