/*
 * Describes a point request: the constructor stores seven @ReqParams values and the urlSuffix, and
 * getUrl puts a fixed endpoint before that suffix. The response list arrives in data as EventPoint
 * entries, which CameraPointProcesser.parseCameraPromptLists turns into CameraPrompt objects.
 */
package com.norveren.app.edog;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class EdogGetPoints extends BaseData
{
	public class EventPoint
	{
		/**
		 * 监控摄像唯一标识符
		 */
		public int pid = 0;
		/**
		 * 此位置的纬度
		 */
		public int lat;
		/**
		 * 此位置的经度
		 */
		public int lng;
		/**
		 * 监控摄像头类型，需要与开放平台对照，这几条类型比较可能用到   1:超速监控, 2:闯红灯监控,41:固定测速
		 */
		public int type;
		/**
		 * Copied into CameraPrompt.dir and tested as POINT_DIR_* bits; speed becomes the voice
		 * format argument for base types 3 and 4.
		 */
		public int direction;
		public int speed;
		/**
		 * A user's point: its reporter (id, name, avatar), when (seconds since 1970), its up and
		 * down votes and its comments.
		 */
		public int uid;
		public String user;
		public String upic;
		public String time;
		public int pos;
		public int neg;
		public int msg;
	}
	
	@ReqParams
	private int ltlat;
	@ReqParams
	private int ltlng;
	@ReqParams
	private int rblat;
	@ReqParams
	private int rblng;
	
	@ReqParams
	private int lat;
	@ReqParams
	private int lng;	

	@ReqParams
	private String filter;
	
	public ArrayList<EventPoint> data;
	
	
	public EdogGetPoints(int ltlat, int ltlng, int rblat, int rblng, int lat, int lng, String filter)
	{
		super();
		this.ltlat = ltlat;
		this.ltlng = ltlng;
		this.rblat = rblat;
		this.rblng = rblng;
		this.lat = lat;
		this.lng = lng;
		this.filter= filter;
				
		// urlSuffix is inherited from BaseData; getUrl appends it after the query mark.
		this.urlSuffix = "m=getEdogPoint"
				+ "&c=point"
				+ "&d=passport"
				;	
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUrl()
	{
		return "http://points.example/index.php?" + urlSuffix;
	}
	
}
