/*
 * Pairs a distance and a time as two ints for passing through a Parcel, writing dis and then time
 * and reading them back in that order.
 */
package com.norveren.android.locus;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBLocusSummary implements Parcelable {
	public int dis;
	public int time;

	public static final Parcelable.Creator<CTBLocusSummary> CREATOR = new Parcelable.Creator<CTBLocusSummary>() {
		@Override
		public CTBLocusSummary[] newArray(int size) {
			return new CTBLocusSummary[size];
		}

		@Override
		public CTBLocusSummary createFromParcel(Parcel s) {
			CTBLocusSummary locusSummary = new CTBLocusSummary();
			// dis must be read first because writeToParcel writes it before time.
			locusSummary.dis = s.readInt();
			locusSummary.time = s.readInt();
			return locusSummary;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	// 写对象到Parcel
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dis);
		dest.writeInt(time);
	}
}
