/*
 * Pairs a traffic status code with a display length for one piece of a traffic bar, and parcels
 * them as two ints.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class TmcBarItem implements Parcelable {
	public static final Parcelable.Creator<TmcBarItem> CREATOR =new Parcelable.Creator<TmcBarItem>() {

		@Override
		public TmcBarItem[] newArray(int size) {
			return new TmcBarItem[size];
		}

		@Override
		public TmcBarItem createFromParcel(Parcel in) {
			TmcBarItem tmcBarItem=new TmcBarItem();
            // Status is read before length, matching writeToParcel. Nothing else tells the two
            // untagged ints apart.
            tmcBarItem.m_Status=in.readInt();
            tmcBarItem.m_Length=in.readInt();
			return tmcBarItem;
		}
	};
	/**
	 * tmc状态
	* 0 未知 
	* 1 阻塞 
	* 2 畅通 
	* 3 缓行
	 */
	public int m_Status;
	
	/**
	 * 路况时间在当前地图中的显示长度
	 */
	public int m_Length;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Status);
		dest.writeInt(m_Length);
	}
}
