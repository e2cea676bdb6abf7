/*
 * Holds one TMC traffic segment of a route (start and end node indices, a length and a status
 * code) and carries it across Android Parcels. The CREATOR rebuilds an instance by reading four
 * ints in the same order that writeToParcel writes them.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TMC每一段的简要信息
 * 
 */
public class CTBNaviTmcItem implements Parcelable {
	public static final Parcelable.Creator<CTBNaviTmcItem> CREATOR =new Parcelable.Creator<CTBNaviTmcItem>() {

		@Override
		public CTBNaviTmcItem[] newArray(int size) {
			return new CTBNaviTmcItem[size];
		}

		@Override
		public CTBNaviTmcItem createFromParcel(Parcel in) {
			CTBNaviTmcItem naviTmcItem=new CTBNaviTmcItem();
            // The reads must follow writeToParcel's order exactly (startIndex, endIndex, length,
            // status). The ints carry no tags, so swapping two reads silently swaps the fields.
            naviTmcItem.startIndex=in.readInt();
            naviTmcItem.endIndex=in.readInt();
            naviTmcItem.length=in.readInt();
            naviTmcItem.status=in.readInt();
			return naviTmcItem;
		}
	};

	/**
	 * 该段tmc开始结点序号
	 */
	public int startIndex;

	/**
	 * 该段tmc结束结点序号
	 */
	public int endIndex;

	/**
	 * 导航开始，到当前这一条引导的总长度
	 */
	public int length;
	/**
	 * tmc状态
	* 0 其他状态 
	* 4 畅通 
	* 5 缓慢 
	* 6 拥堵
	* 7 堵塞 
	* 8 巨堵
	* 9 非常畅通
	 */
	public int status;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(startIndex);
		dest.writeInt(endIndex);
		dest.writeInt(length);
		dest.writeInt(status);
	}
}
