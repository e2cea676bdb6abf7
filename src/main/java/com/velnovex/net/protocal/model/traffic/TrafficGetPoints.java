/*
 * Request and response model for the traffic getpoints endpoint: a lat/lng pair goes in, and the
 * reply nests TrafficPointInfo lists inside each TrafficInfo of traffic, with image URLs held in
 * image.
 */
package com.velnovex.net.protocal.model.traffic;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class TrafficGetPoints extends BaseData {
	
	private String lat;
	private String lng;
	
	public ArrayList<TrafficInfo> traffic;
	public ArrayList<ImageInfo> image;
	
	public class TrafficInfo {
		public ArrayList<TrafficPointInfo> points;
		public String tab_name;
	}
	
	public class ImageInfo {
		public String url;
	}
	
	public class TrafficPointInfo {
		public String pid;
		public String type;
		public String lng;
		public String lat;
		public String post;
		public String time;
		public String road;
	}
	
	public TrafficGetPoints(String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
		urlSuffix = "c=traffic&m=getpoints";
	}
}
