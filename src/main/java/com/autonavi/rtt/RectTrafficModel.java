/*
 * Holds the traffic conditions fetched for one map region. Two timestamps tell whether a request
 * is still in flight (30 s window) and whether the data has gone stale (5 min window).
 */
package com.autonavi.rtt;

import com.norveren.android.maps.model.LatLngBounds;
import com.velnovex.net.protocal.model.util.RouteConditionRect;

import java.util.ArrayList;
import java.util.Date;

public class RectTrafficModel {
	/**
	 * 区域id
	 */
	public Integer regionId;
	/**
	 * 请求中的bounds
	 */
	public LatLngBounds rectTrafficBounds;
	/**
	 * 实时交通信息
	 */
	public ArrayList<RouteConditionRect.Condition> trafficItems;
	/**
	 * 发起请求时间
	 */
	public Date requestingTime = new Date();
	/**
	 * 获取信息时间
	 */
	public Date updateTime;

	/**
	 * 创建交通信息
	 * 
	 * @param regionId
	 * @param bounds
	 */
	public RectTrafficModel(Integer regionId, LatLngBounds bounds) {
		super();
		this.regionId = regionId;
		this.rectTrafficBounds = bounds;
	}

	/**
	 * 增加交通信息
	 * 
	 * @param trafficItems
	 */
	public void addTrafficItem(ArrayList<RouteConditionRect.Condition> trafficItems) {
		// Stores the given list in place of any earlier one and stamps updateTime, which starts
		// the five-minute freshness window.
		this.trafficItems = trafficItems;
		this.updateTime = new Date();
	}

	/**
	 * 是否正在请求中，超过30秒返回false
	 * 
	 * @return
	 */
	public boolean isRequesting() {
		boolean isRequesting = false;
		if (requestingTime != null) {
			Date now = new Date();
			// requestingTime is set at construction, so a model counts as requesting for 30000 ms
			// after creation. For example, created at t, it returns true at t+29 s and false from
			// t+30 s on.
			if (now.getTime() < (requestingTime.getTime() + 30 * 1000)) {
				isRequesting = true;
			}
		}
		return isRequesting;
	}

	/**
	 * 交通信息是否过期，超过5分钟返回true
	 * 
	 * @return
	 */
	public boolean isExpired() {
		// Starts true so that a model with no data counts as expired. After addTrafficItem it
		// stays fresh for 300000 ms.
		boolean isExpired = true;
		if (updateTime != null) {
			Date now = new Date();
			if (now.getTime() < (updateTime.getTime() + 5 * 60 * 1000)) {
				isExpired = false;
			}
		}
		return isExpired;
	}

}
