/*
 * Holds the live guidance state: current and next road names, the turn icon, total, remaining and
 * travelled distances, remaining time, and turn, guide and road type codes. It is written as three
 * strings followed by eight ints. createFromParcel reads them back in the same sequence into a
 * fresh object.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBNaviGuide implements Parcelable {
	
	public String roadName;			      //当前道路名称
	public String nextRoadName;		      //前方道路名称
	public String turnIcon;			      //前方道路的转向图标	
	/**
	 * remainTotalDistance and traveledDistance are set independently, and nothing here keeps them
	 * summing to totalDistance.
	 */
	public int totalDistance;			  //起点-终点的距离，单位：米	  		
	public int remainTotalDistance;	      //剩余总距离，起点-目的地的距离，单位：米	  	
	public int traveledDistance;		  //已经行驶的距离
	public int remainTotalTime;		      //剩余的行驶时间，单位：秒
	public int remainTurnDistance;	      //剩余转向距离，自车-路口或下一个目标（服务区、红绿等）的距离，单位：米	 	
	public int turnType;				  //转向类型
	public int guideType;				  //引导类型
	public int roadType;				  //道路类型
	
	/**转向类型
	 */
	public enum CTBNaviTurnType{
		kCTBTurnType,		
		kCTBTurnTypeTest
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Field order here is the wire format. createFromParcel depends on it unchanged, so any new
	 * field goes at the end of both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roadName);
		dest.writeString(nextRoadName);
		dest.writeString(turnIcon);
		dest.writeInt(totalDistance);
		dest.writeInt(remainTotalDistance);
		dest.writeInt(traveledDistance);
		dest.writeInt(remainTotalTime);
		dest.writeInt(remainTurnDistance);
		dest.writeInt(turnType);
		dest.writeInt(guideType);
		dest.writeInt(roadType);		
	}
	
	public static final Creator<CTBNaviGuide> CREATOR = new Creator<CTBNaviGuide>() {

		@Override
		public CTBNaviGuide[] newArray(int size) {
			return new CTBNaviGuide[size];
		}

		@Override
		public CTBNaviGuide createFromParcel(Parcel source) {
			// Starts from a default instance, so every field not read below keeps its zero or null
			// default.
			CTBNaviGuide naviGuide = new CTBNaviGuide();
			naviGuide.roadName = source.readString();
			naviGuide.nextRoadName = source.readString();
			naviGuide.turnIcon = source.readString();
			naviGuide.totalDistance = source.readInt();
			naviGuide.remainTotalDistance = source.readInt();
			naviGuide.traveledDistance = source.readInt();
			naviGuide.remainTotalTime = source.readInt();
			naviGuide.remainTurnDistance = source.readInt();
			naviGuide.turnType = source.readInt();
			naviGuide.guideType = source.readInt();
			naviGuide.roadType = source.readInt();
			return naviGuide;
		}
	};
}
