/*
 * Parcelable record of one located event: heading, distance, type and subtype, x/y position, id,
 * openid and speed, all public fields copied straight to and from a Parcel.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BDEventObjLoc implements android.os.Parcelable {

	public int eventAngle; // GPS速度方向
	public int findDis; // 车的GPS位置与坐标投影位置的距离
	public int i2Type; // 事件种类
	public int i2TypeSub; // 事件的小类型
	public float x; // 路网位置信号，GPS
	public float y;
	public int i4ID; // 事件点id
	public String openid;
	public int eventSpeed;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// Field order here is the wire format: createFromParcel reads the same nine values in the
		// same order, so adding or moving a field means changing both.
		out.writeInt(eventAngle);
		out.writeInt(findDis);
		out.writeInt(i2Type);
		out.writeInt(i2TypeSub);
		out.writeFloat(x);
		out.writeFloat(y);
		out.writeInt(i4ID);
		out.writeString(openid);
		out.writeInt(eventSpeed);
	}

	public static final Parcelable.Creator<BDEventObjLoc> CREATOR = new Parcelable.Creator<BDEventObjLoc>() {

		public BDEventObjLoc[] newArray(int size) {
			return new BDEventObjLoc[size];
		}

		public BDEventObjLoc createFromParcel(Parcel in) {
			BDEventObjLoc tmp = new BDEventObjLoc();
			tmp.eventAngle = in.readInt();
			tmp.findDis = in.readInt();
			tmp.i2Type = in.readInt();
			tmp.i2TypeSub = in.readInt();
			tmp.x = in.readFloat();
			tmp.y = in.readFloat();
			tmp.i4ID = in.readInt();
			tmp.openid = in.readString();
			tmp.eventSpeed = in.readInt();
			return tmp;
		}
	};

}
