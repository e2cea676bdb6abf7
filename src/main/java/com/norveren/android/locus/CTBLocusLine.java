/*
 * Holds per-line trip statistics as plain public int fields and moves them across a Parcel.
 * CREATOR rebuilds an instance by reading twelve ints in exactly the order writeToParcel writes
 * them. Any field added, removed or reordered must change both methods together, or every later
 * value shifts into the wrong field.
 */
package com.norveren.android.locus;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBLocusLine implements Parcelable {
	public int lineId;
	public int lastTimeStamp;
	public int lastDuration;
	public int passCnt;

	/**
	 * These counters start at zero on a new instance, but createFromParcel overwrites every one of
	 * them anyway.
	 */
	public int time = 0;
	public int overSpeedCnt = 0;
	public int offWayCnt = 0;
	public int eventCnt = 0;
	public int saveTime = 0;
	public int redLightNum = 0;
	public int dis = 0;

	public int jamTime;

	public static final Creator<CTBLocusLine> CREATOR = new Creator<CTBLocusLine>() {

		@Override
		public CTBLocusLine[] newArray(int size) {
			return new CTBLocusLine[size];
		}

		@Override
		public CTBLocusLine createFromParcel(Parcel s) {

			CTBLocusLine locusLine = new CTBLocusLine();
			locusLine.lineId = s.readInt();
			locusLine.lastTimeStamp = s.readInt();
			locusLine.lastDuration = s.readInt();
			// time is read fourth, before passCnt, to match the write order rather than the
			// declaration order.
			locusLine.time = s.readInt();
			locusLine.passCnt = s.readInt();
			locusLine.overSpeedCnt = s.readInt();
			locusLine.offWayCnt = s.readInt();
			locusLine.eventCnt = s.readInt();
			locusLine.saveTime = s.readInt();
			locusLine.redLightNum = s.readInt();
			locusLine.dis = s.readInt();
			locusLine.jamTime = s.readInt();

			return locusLine;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(lineId);
		dest.writeInt(lastTimeStamp);
		dest.writeInt(lastDuration);
		dest.writeInt(time);
		dest.writeInt(passCnt);
		dest.writeInt(overSpeedCnt);
		dest.writeInt(offWayCnt);
		dest.writeInt(eventCnt);
		dest.writeInt(saveTime);
		dest.writeInt(redLightNum);
		dest.writeInt(dis);
		dest.writeInt(jamTime);
	}
}
