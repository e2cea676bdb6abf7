/*
 * Describes one map event point with integer coordinates, type, direction, speed, media flags and
 * task ids, and moves it across a Parcel. The parcel order starts with pid rather than following
 * the declaration order, and createFromParcel reads in exactly that order, so reordering only one
 * side shifts every later value. getMapPoint converts the stored coordinates into a LatLng, and
 * toString gives a one-line dump for logging.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.LatLng;

/**
 * 地图事件
 */
public class CTBNaviEventPoint implements Parcelable{

	public int lat;
	public int lng;
	public int eventType;
	public int eventDir;
	public int speed; 
	public int weight; 
	public int timestamp; 

	public int uid; 
	public int pid; 
	public int hasvoice; 
	public int hascomment;
	public int haspic;
	
	public int apartDist;	//综合
	public int distFromStart;
	public String voiceId; // 音频ID
	public String strPicId; // 图片ID
	public int isEvaluate;
	
	public int taskId; // 任务ID (0非任务事件)
	public int taskType; //任务事件类型(1状态 2行程)
	
	/**
	 * createFromParcel builds through this constructor, so a copy read from a parcel has
	 * isEvaluate 0.
	 */
	public CTBNaviEventPoint(){
		isEvaluate = 0;	//不在线评估
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// Fifteen ints, one string and two more ints are written. The reader below must consume
		// the same sequence.
		parcel.writeInt(pid);
		parcel.writeInt(lat);
		parcel.writeInt(lng);
		parcel.writeInt(eventType);
		parcel.writeInt(eventDir);
		parcel.writeInt(speed);
		parcel.writeInt(timestamp);
		parcel.writeInt(weight);
		parcel.writeInt(hasvoice);
		parcel.writeInt(haspic);
		parcel.writeInt(hascomment);
		parcel.writeInt(uid);
		parcel.writeInt(distFromStart);
		parcel.writeInt(apartDist);
		parcel.writeString(voiceId);
		parcel.writeInt(taskId);
		parcel.writeInt(taskType);
	}

	public static final Parcelable.Creator<CTBNaviEventPoint> CREATOR = new Creator<CTBNaviEventPoint>() {		
		@Override
		public CTBNaviEventPoint[] newArray(int size) {
			return new CTBNaviEventPoint[size];
		}		
		@Override
		public CTBNaviEventPoint createFromParcel(Parcel source) {
			CTBNaviEventPoint point = new CTBNaviEventPoint();
			point.pid = source.readInt();
			point.lat = source.readInt();
			point.lng = source.readInt();
			point.eventType = source.readInt();
			point.eventDir = source.readInt();
			point.speed = source.readInt();
			point.timestamp = source.readInt();
			point.weight = source.readInt();
			point.hasvoice = source.readInt();
			point.haspic = source.readInt();
			point.hascomment = source.readInt();
			point.uid = source.readInt();
			point.distFromStart = source.readInt();
			point.apartDist = source.readInt();
			point.voiceId = source.readString();
			point.taskId = source.readInt();
			point.taskType = source.readInt();
			return point;
		}
	};

	/**
	 * lat and lng hold degrees times one million. For example, a lat of 39908000 becomes 39.908.
	 */
	public LatLng getMapPoint(){
		return new LatLng(this.lat/1e6, this.lng/1e6);
	}
	
	@Override
	public String toString() {
		// Prints lat and lng as the stored integers, not as degrees.
		return "EventPoint [pid=" + pid + ", lat=" + lat + ", lng=" + lng
				+ ", eventType=" + eventType + ", eventDir=" + eventDir
				+ ", speed=" + speed + ", timestamp=" + timestamp + ", weight="
				+ weight + ", isEvaluate=" + isEvaluate + ", hasvoice="
				+ hasvoice + ", haspic=" + haspic  + ", hascomment="
				+ hascomment + ", uid=" + uid   + ",voiceId="+ this.voiceId
				+ "]";
	}
	
}
