/*
 * Request parameters for a range query: event type rule, current scale, range count and a float
 * array of corner coordinates, passed through a Parcel as three ints then the array.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BDReqRange implements Parcelable {
	/**
	 * 事件类型规则
	 */
	public int reqType;

	public int curScale;
	/**
	 * 请求的范围数
	 */
	public int i2ReqNum;
	/**
	 * 目前范围的左上和右下
	 */

	public float[] reqRangle;

	public void BDReqRange() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(reqType);
		out.writeInt(curScale);
		out.writeInt(i2ReqNum);
		out.writeFloatArray(reqRangle);
	}

	public static final Parcelable.Creator<BDReqRange> CREATOR = new Parcelable.Creator<BDReqRange>() {

		public BDReqRange[] newArray(int size) {
			return new BDReqRange[size];
		}

		public BDReqRange createFromParcel(Parcel in) {
			BDReqRange tmp = new BDReqRange();
			tmp.reqType = in.readInt();
			tmp.curScale = in.readInt();
			tmp.i2ReqNum = in.readInt();
			// A null reqRangle is written as a null array and comes back null here.
			tmp.reqRangle = in.createFloatArray();

			return tmp;
		}
	};

}
