/*
 * Describes a circular query by centre x and y, heading, level, type, radius and is_repetition,
 * all kept as annotated strings, with urlSuffix fixed in the constructor.
 */
package com.velnovex.net.protocal.model.util;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 获取圆ROI的路况信息
 */

public class RouteConditionCircly extends BaseData {
	//路况信息
	public String description;

	// x
	@ReqParams
	private String x;
	// y
	@ReqParams
	private String y;
	// heading
	@ReqParams
	private String heading;
	// level
	@ReqParams
	private String level;
	// type
	@ReqParams
	private String type;
	// radius
	@ReqParams
	private String radius;
	// is_repetition
	@ReqParams
	private String is_repetition;

	/**
	 * Arguments are copied without checks, so an empty or null radius is passed along exactly as
	 * given.
	 */
	public RouteConditionCircly(String x, String y, String heading,
			String level, String type, String radius, String is_repetition) {
		this.x = x;
		this.y = y;
		this.heading = heading;
		this.level = level;
		this.type = type;
		this.radius = radius;
		this.is_repetition = is_repetition;
		urlSuffix = "c=util&m=circle";
	}

}
