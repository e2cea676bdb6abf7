/*
 * Small Parcelable for one route option: total distance, total time, an id string and the rule,
 * dti and mixSc codes. Writer and reader handle the same six fields in matching order: two ints, a
 * string, then three ints.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBNaviRouteIndex implements Parcelable {
	public int allDistance;		  
	public int allTime;			
	public String strRouteID;
	public int rule;			//算路规则
	public int dti;				//dti
	public int mixSc;           //混合算法        	   	   	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(allDistance);
		dest.writeInt(allTime);
		dest.writeString(strRouteID);
		dest.writeInt(rule);
		dest.writeInt(dti);
		dest.writeInt(mixSc);
	}
	
	public static final Creator<CTBNaviRouteIndex> CREATOR = new Creator<CTBNaviRouteIndex>() {

		@Override
		public CTBNaviRouteIndex[] newArray(int size) {
			return new CTBNaviRouteIndex[size];
		}

		@Override
		public CTBNaviRouteIndex createFromParcel(Parcel s) {
			// Reads into a default instance, so any field added later stays zero or null unless it
			// is also read here.
			CTBNaviRouteIndex item = new CTBNaviRouteIndex();
			item.allDistance = s.readInt();
			item.allTime = s.readInt();
			item.strRouteID = s.readString();
			item.rule = s.readInt();
			item.dti = s.readInt();
			item.mixSc = s.readInt();
			return item;
		}
	};
}
