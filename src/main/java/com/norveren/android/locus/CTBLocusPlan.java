/*
 * Holds one saved plan's id, timing, distance, start and end labels and start and end coordinates,
 * and moves them through a Parcel. writeToParcel and createFromParcel follow the same fixed
 * sequence of five ints, two strings, four doubles and one int, and both must stay in step.
 */
package com.norveren.android.locus;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBLocusPlan implements Parcelable {
	public int planId;
	public int lastTimeStamp;
	public int lastDuration;
	public int time;
	public int dis;
	/**
	 * These two labels are only defaults for a new instance; createFromParcel replaces both with
	 * whatever strings were written, including null.
	 */
	public String strStart = "安家楼";
	public String strEnd = "传媒大学";
	public double startPtLat;
	public double startPtLng;
	public double endPtLat;
	public double endPtLng;
	public int passCnt;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(planId);
		dest.writeInt(lastTimeStamp);
		dest.writeInt(lastDuration);
		dest.writeInt(time);
		dest.writeInt(dis);
		dest.writeString(strStart);
		dest.writeString(strEnd);
		dest.writeDouble(startPtLat);
		dest.writeDouble(startPtLng);
		dest.writeDouble(endPtLat);
		dest.writeDouble(endPtLng);
		dest.writeInt(passCnt);
	}

	public static final Parcelable.Creator<CTBLocusPlan> CREATOR = new Parcelable.Creator<CTBLocusPlan>() {

		@Override
		public CTBLocusPlan[] newArray(int size) {
			return new CTBLocusPlan[size];
		}

		@Override
		public CTBLocusPlan createFromParcel(Parcel s) {
			CTBLocusPlan locusPlan = new CTBLocusPlan();
			locusPlan.planId = s.readInt();
			locusPlan.lastTimeStamp = s.readInt();
			locusPlan.lastDuration = s.readInt();
			locusPlan.time = s.readInt();
			locusPlan.dis = s.readInt();
			locusPlan.strStart = s.readString();
			locusPlan.strEnd = s.readString();
			locusPlan.startPtLat = s.readDouble();
			locusPlan.startPtLng = s.readDouble();
			locusPlan.endPtLat = s.readDouble();
			locusPlan.endPtLng = s.readDouble();
			// passCnt is written and read last, after the coordinates, even though it is declared
			// among the int fields.
			locusPlan.passCnt = s.readInt();

			return locusPlan;
		}
	};
}
