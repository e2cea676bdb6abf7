/*
 * Carries one page of self-drive route index results: totals and paging counters plus an array of
 * CTBRouteIndex entries, all passed through Parcels. writeToParcel emits the four counters and
 * then the array, and createFromParcel reads them back in that same order.
 */
package com.norveren.android.scroute;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBSCRoute implements Parcelable{

	/**
	 * 该字段表示当前所请求路线的类别中有几个元素
	 */
	public int allCount;
	
	/**
	 * 当前所请求类别中有几条自驾行程的索引。
	 */
	public int count;
	
	
	/**
	 * 当前请求从第几个索引开始。
	 */
	public int startIndex;
	
	/**
	 * 表示服务器读取了多少个。
	 */
	public int readNum;
	
	/**
	 * 自驾行程索引列表
	 */
	public CTBRouteIndex[] routeIndexs;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(allCount);
		dest.writeInt(count);
		dest.writeInt(startIndex);
		dest.writeInt(readNum);
		// writeParcelableArray records each element's class along with its data, which is why the
		// reader must supply a class loader.
		dest.writeParcelableArray(routeIndexs, flags);	
	}

	public static final Parcelable.Creator<CTBSCRoute> CREATOR = new Parcelable.Creator<CTBSCRoute>() {

		@Override
		public CTBSCRoute[] newArray(int size) {
			return new CTBSCRoute[size];
		}

		@Override
		public CTBSCRoute createFromParcel(Parcel in) {

			CTBSCRoute route=new CTBSCRoute();
			route.allCount=in.readInt();
			route.count=in.readInt();
			route.startIndex=in.readInt();
			route.readNum=in.readInt();
			// readParcelableArray returns Parcelable[], not CTBRouteIndex[], so each element is
			// cast into a new typed array. When it returns null, routeIndexs stays null rather
			// than becoming empty.
			Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
			if (parcelables != null) {
				route.routeIndexs=new CTBRouteIndex[parcelables.length];
				for (int i = 0; i < parcelables.length; i++) {
					route.routeIndexs[i]=(CTBRouteIndex) parcelables[i];
				}
			}
			return route;
		}
	};

}
