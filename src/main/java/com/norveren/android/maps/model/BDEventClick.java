/*
 * Carries a batch of event points across a Parcel: a count plus an array of BDEventPoint, written
 * and read back in that fixed order.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BDEventClick implements android.os.Parcelable {
	public int i2EventNum; // 返回的事件点个数
	public BDEventPoint[] eventPoints;

	public static final Parcelable.Creator<BDEventClick> CREATOR = new Parcelable.Creator<BDEventClick>() {

		@Override
		public BDEventClick[] newArray(int size) {
			return new BDEventClick[size];
		}

		@Override
		public BDEventClick createFromParcel(Parcel in) {
			ClassLoader loader = getClass().getClassLoader();
			BDEventClick tmp = new BDEventClick();
			tmp.i2EventNum = in.readInt();
			// The Parcelable[] result can't be cast to BDEventPoint[], so it is copied into a
			// typed array; a null array stays null, and the count is not checked against its
			// length.
			Parcelable[] points = in.readParcelableArray(loader);
			tmp.eventPoints = points == null ? null
					: java.util.Arrays.copyOf(points, points.length, BDEventPoint[].class);
			return tmp;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(i2EventNum);
		out.writeParcelableArray(eventPoints, flags);
	}

}
