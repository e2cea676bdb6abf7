/*
 * Bundles one computed route: its segments, the start and end coordinates, and the light, wait and
 * jam counts. writeToParcel puts the segment array first, then four doubles and three ints.
 * createFromParcel reads them in the same order and casts each parcelled element back to
 * CTBNaviSegment.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBNaviRoute implements Parcelable{
	
	public CTBNaviSegment[] segments;
	public double startPtLat;
	public double startPtLng;
	public double endPtLat;
	public double endPtLng;
	public int redLightNum;				// 红绿灯数量
	public int waitTime;				// 等候时间,s
	public int jamNum;					// 拥堵路段数目
	public CTBNaviBriefSegment[] briefSegments;

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelableArray(segments, flags);
		dest.writeDouble(startPtLat);
		dest.writeDouble(startPtLng);
		dest.writeDouble(endPtLat);
		dest.writeDouble(endPtLng);
		dest.writeInt(redLightNum);
		dest.writeInt(waitTime);
		dest.writeInt(jamNum);
	}
	
	public static final Creator<CTBNaviRoute> CREATOR = new Creator<CTBNaviRoute>() {

		@Override
		public CTBNaviRoute[] newArray(int size) {
			return new CTBNaviRoute[size];
		}

		@Override
		public CTBNaviRoute createFromParcel(Parcel s) {
			CTBNaviRoute item = new CTBNaviRoute();
			// readParcelableArray returns Parcelable[], so the elements are copied one by one into
			// a typed array; casting the whole array to CTBNaviSegment[] would fail at runtime.
			Parcelable[] ps = s.readParcelableArray(getClass().getClassLoader());
			item.segments = new CTBNaviSegment[ps.length];
			for(int i = 0; i < ps.length; i++){
				item.segments[i] = (CTBNaviSegment) ps[i];
			}
			item.startPtLat = s.readDouble();
			item.startPtLng = s.readDouble();
			item.endPtLat = s.readDouble();
			item.endPtLng = s.readDouble();
			item.redLightNum = s.readInt();
			item.waitTime = s.readInt();
			item.jamNum = s.readInt();
			return item;
		}
	};
}
