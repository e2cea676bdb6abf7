/*
 * Describes one maneuver segment of a route: distances, the crossing point, road names and icons.
 * It also offers two lazily built views: traffic items decoded from the flat itemDatas ints, and
 * LatLng points decoded from the flat shapes doubles. Both getters cache their result in items or
 * points and rebuild it only while that cache is null or empty. writeToParcel sends the decoded
 * arrays rather than the raw ones, so a copy read from a parcel holds items and points directly.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.LatLng;

public class CTBNaviSegment implements Parcelable {	
	public int maneuver;						//引导类型
	public int guideType;						//转向类型
	public int roadDistance;//道路长度,m
	public int roadTime;     //道路耗时,s
	public double lat;//路口GPS纬度
	public double lng;//路口GPS经度
	public String strInstruct;
	public String strInName;			// "来自"中的名称,进入路段名称
	public String strOutName;			//走出到路段的名称
	public String strTurnIcon;		// 转向图标
	public int redLightNum;		// 红绿灯
	public int facility;			// 收费站
	public int waitTime;			// 等待时间(秒)
	private int[] itemDatas;
	private CTBNaviTmcItem[] items;
	
	
	private double[] shapes;

	private LatLng[] points;	
	
	// shapes holds lng/lat pairs
	public LatLng[] getShapes(){ 
		if(points == null || points.length == 0){
			// Each pair is longitude then latitude, so shapes[i+1] becomes the LatLng latitude.
			// Six doubles give three points.
			points = new LatLng[shapes.length/2];
			for(int i = 0, j = 0; i < shapes.length; i +=2, j++){
				points[j] = new LatLng(shapes[i+1], shapes[i]);
			}
		}
		
		return points;
	}

	// itemDatas holds groups of four: startIndex, endIndex, length, status
	public CTBNaviTmcItem[] getCTBNaviTmcItems(){
		// When items is already filled, or itemDatas is null, the current items array is returned
		// as it stands, which may be null or empty.
		if((items == null || items.length == 0) && itemDatas != null){
			// Integer division keeps whole groups only. For example, ten ints make two items and
			// the last two values are not read.
			items = new CTBNaviTmcItem[itemDatas.length/4];
			for(int i = 0; i < itemDatas.length/4; i++){
				
				CTBNaviTmcItem item = new CTBNaviTmcItem();
				item.startIndex = itemDatas[i*4+0];
				item.endIndex = itemDatas[i*4+1];
				item.length = itemDatas[i*4+2];
				item.status = itemDatas[i*4+3];
				items[i] = item;
			}
		}
		
		return items;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(maneuver);
		dest.writeInt(guideType);
		dest.writeInt(roadDistance);
		dest.writeInt(roadTime);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(strInstruct);
		dest.writeString(strInName);
		dest.writeString(strOutName);
		dest.writeString(strTurnIcon);
		// items are built from itemDatas here if not yet cached.
		dest.writeParcelableArray(getCTBNaviTmcItems(), flags);
		dest.writeParcelableArray(getShapes(), flags);
		dest.writeInt(redLightNum);
		dest.writeInt(facility);
		dest.writeInt(waitTime);
	}
	
	public static final Creator<CTBNaviSegment> CREATOR = new Creator<CTBNaviSegment>() {

		@Override
		public CTBNaviSegment[] newArray(int size) {
			return new CTBNaviSegment[size];
		}

		@Override
		public CTBNaviSegment createFromParcel(Parcel s) {
			CTBNaviSegment item = new CTBNaviSegment();
			item.maneuver = s.readInt();
			item.guideType = s.readInt();
			item.roadDistance = s.readInt();
			item.roadTime = s.readInt();
			item.lat = s.readDouble();
			item.lng = s.readDouble();
			item.strInstruct = s.readString();
			item.strInName = s.readString();
			item.strOutName = s.readString();
			item.strTurnIcon = s.readString();
			
			Parcelable[] ps = s.readParcelableArray(getClass().getClassLoader());
			// A null array on the wire becomes an empty items array. getCTBNaviTmcItems on the
			// copy, whose itemDatas is null, then returns that empty array.
			if(ps == null) ps = new Parcelable[0];
			item.items = new CTBNaviTmcItem[ps.length];
			for(int i = 0; i < ps.length; i++){
				item.items[i] = (CTBNaviTmcItem) ps[i];
			}
			
			ps = s.readParcelableArray(getClass().getClassLoader());
			// Filling points here lets getShapes on the copy return them without reading shapes,
			// as long as the array is non-empty.
			item.points = new LatLng[ps.length];
			for(int i = 0; i < ps.length; i++){
				item.points[i] = (LatLng) ps[i];
			}
			item.redLightNum = s.readInt();
			item.facility = s.readInt();
			item.waitTime = s.readInt();
			return item;
		}
	};
}
