/*
 * Carries a page of CTBLocusPlan records through a Parcel, writing startIndex and readNum ahead of
 * the array and reading them back in the same order.
 */
package com.norveren.android.locus;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBLocusPlanList implements Parcelable {
	public int startIndex;
	public int readNum;
	public CTBLocusPlan[] plans;

	public static final Creator<CTBLocusPlanList> CREATOR = new Creator<CTBLocusPlanList>() {
		@Override
		public CTBLocusPlanList[] newArray(int size) {
			return new CTBLocusPlanList[size];
		}

		@Override
		public CTBLocusPlanList createFromParcel(Parcel s) {
			CTBLocusPlanList planList = new CTBLocusPlanList();
			planList.startIndex = s.readInt();
			planList.readNum = s.readInt();
			Parcelable[] parcelables = s.readParcelableArray(getClass()
					.getClassLoader());

			// The Parcelable[] from readParcelableArray is copied element by element into a typed
			// CTBLocusPlan[], because the array itself cannot be cast.
			planList.plans = new CTBLocusPlan[parcelables.length];
			for (int i = 0; i < parcelables.length; i++) {
				planList.plans[i] = (CTBLocusPlan) parcelables[i];
			}

			return planList;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(startIndex);
		dest.writeInt(readNum);
		dest.writeParcelableArray(plans, flags);
	}
}
