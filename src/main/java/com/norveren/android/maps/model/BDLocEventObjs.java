/*
 * Bundles the current GPS heading, speed and position with an array of BDEventObjLoc and a count,
 * for passing through a Parcel.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocEventObjs implements android.os.Parcelable {
	public int i2EventNum; // 返回的事件点个数
	public BDEventObjLoc[] objBase;
	public int bAzimuthGPS; // 当前地理位置的GPS方向
	public int bVelocity; // 当前地理位置的GPS速度
	public float x; // 路网位置信号，GPS
	public float y;

	public int describeContents() {

		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(i2EventNum);
		out.writeInt(bAzimuthGPS);
		out.writeInt(bVelocity);
		out.writeFloat(x);
		out.writeFloat(y);
		// The array goes last, after the five scalars, and createFromParcel reads them back in
		// that order.
		out.writeParcelableArray(objBase, flags);
	}

	public static final Parcelable.Creator<BDLocEventObjs> CREATOR = new Parcelable.Creator<BDLocEventObjs>() {

		public BDLocEventObjs[] newArray(int size) {
			return new BDLocEventObjs[size];
		}

		public BDLocEventObjs createFromParcel(Parcel in) {
			ClassLoader loader = getClass().getClassLoader();
			BDLocEventObjs tmp = new BDLocEventObjs();
			tmp.i2EventNum = in.readInt();
			tmp.bAzimuthGPS = in.readInt();
			tmp.bVelocity = in.readInt();
			tmp.x = in.readFloat();
			tmp.y = in.readFloat();
			// The Parcelable[] result is copied into a BDEventObjLoc[] because it cannot be cast
			// directly; null stays null, and i2EventNum is not compared with the length.
			Parcelable[] objs = in.readParcelableArray(loader);
			tmp.objBase = objs == null ? null
					: java.util.Arrays.copyOf(objs, objs.length, BDEventObjLoc[].class);
			return tmp;
		}
	};

}
