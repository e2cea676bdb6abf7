/*
 * Summarises one stretch of a route: name, icon, distance, average speed, time, traffic state,
 * light count, toll and wait figures. segmentIndexs is private and is set only when an object is
 * read from a parcel; callers reach it through getSegmentIndexs. The reader follows the writer
 * field by field, so both methods must change together.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBNaviBriefSegment implements Parcelable {
	public String strName;		//道路名
	public String strIcon;		//路名图标
	public int roadDistance;	//距离: 单位米
	private int[] segmentIndexs;//索引号
	public int speed;      	 	//平均速度:KM/h
	public int time;	     	//耗时:秒
	public int state;			//交通状态
	public int redLightNum;		//红绿灯
	public int facility;		//收费
	public int waitTime;		//等待时间
	
	/**
	 * Returns the array itself, not a copy, so a caller's changes to its elements show in this
	 * object.
	 */
	public int[] getSegmentIndexs(){
		return segmentIndexs;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strName);
		dest.writeString(strIcon);
		dest.writeInt(roadDistance);
		// writeIntArray stores the length before the elements, and a null array is written as
		// length -1, which createIntArray turns back into null.
		dest.writeIntArray(segmentIndexs);
		dest.writeInt(speed);
		dest.writeInt(time);
		dest.writeInt(state);
		dest.writeInt(redLightNum);
		dest.writeInt(facility);
		dest.writeInt(waitTime);
	}
	
	public static final Creator<CTBNaviBriefSegment> CREATOR = new Creator<CTBNaviBriefSegment>() {

		@Override
		public CTBNaviBriefSegment[] newArray(int size) {
			return new CTBNaviBriefSegment[size];
		}

		@Override
		public CTBNaviBriefSegment createFromParcel(Parcel s) {
			CTBNaviBriefSegment item = new CTBNaviBriefSegment();
			item.strName = s.readString();
			item.strIcon = s.readString();
			item.roadDistance = s.readInt();
			item.segmentIndexs = s.createIntArray();
			item.speed = s.readInt();
			item.time = s.readInt();
			item.state = s.readInt();
			item.redLightNum = s.readInt();
			item.facility = s.readInt();
			item.waitTime = s.readInt();
			return item;
		}
	};
}
