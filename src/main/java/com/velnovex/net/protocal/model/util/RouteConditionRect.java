/*
 * Stores two corners x1,y1 and x2,y2 with heading, level and type as annotated strings and a fixed
 * urlSuffix; item is not filled here.
 */
package com.velnovex.net.protocal.model.util;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 获取矩形ROI的路口路况信息
 */

public class RouteConditionRect extends BaseData {
	// item: array
	public ArrayList<Condition> item;

	@Override
	public String toString() {
		// A null item counts as zero, giving "item count0"; three entries give "item count3", with
		// no space.
		return "item count" + (item == null ? 0 : item.size());
	}

	// x1
	@ReqParams
	private String x1;
	// y1
	@ReqParams
	private String y1;
	// x2
	@ReqParams
	private String x2;
	// y2
	@ReqParams
	private String y2;
	// heading
	@ReqParams
	private String heading;
	// level
	@ReqParams
	private String level;
	// type
	@ReqParams
	private String type;

	public RouteConditionRect(String x1, String y1, String x2, String y2,
			String heading, String level, String type) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.heading = heading;
		this.level = level;
		this.type = type;
		urlSuffix = "c=util&m=rect";
	}

	/**
	 * Non-static, so a Condition can only be created through an enclosing RouteConditionRect
	 * instance.
	 */
	public class Condition {
		public String road;
		public String speed;
		public String heading;
		/** 路况状态 **/
		public String status;
		/** 此路段的点串 **/
		public String coors;
	}
}
