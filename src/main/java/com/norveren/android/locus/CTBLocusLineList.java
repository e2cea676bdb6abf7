/*
 * Carries a page of CTBLocusLine records, plus startIndex and readNum, through a Parcel. The two
 * header ints go first and then the array, and createFromParcel reads them back in that order.
 */
package com.norveren.android.locus;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBLocusLineList implements Parcelable {
	public int startIndex;
	public int readNum;
	public CTBLocusLine[] lines;

	public static final Creator<CTBLocusLineList> CREATOR = new Creator<CTBLocusLineList>() {
		@Override
		public CTBLocusLineList[] newArray(int size) {
			return new CTBLocusLineList[size];
		}

		@Override
		public CTBLocusLineList createFromParcel(Parcel s) {
			CTBLocusLineList lineList = new CTBLocusLineList();
			lineList.startIndex = s.readInt();
			lineList.readNum = s.readInt();
			Parcelable[] parcelables = s.readParcelableArray(getClass()
					.getClassLoader());

			// readParcelableArray returns a Parcelable[], so each element is cast into a new
			// CTBLocusLine[] of the same length. An element of any other type throws
			// ClassCastException.
			lineList.lines = new CTBLocusLine[parcelables.length];
			for (int i = 0; i < parcelables.length; i++) {
				lineList.lines[i] = (CTBLocusLine) parcelables[i];
			}

			return lineList;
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
		dest.writeParcelableArray(lines, flags);
	}
}
