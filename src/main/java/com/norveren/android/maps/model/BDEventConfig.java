/*
 * Holds per-event-type display settings: type, fade control level, show and push flags, and zoom
 * scale factors. They are filled through setters and sent over a Parcel as four ints followed by a
 * float array, which createFromParcel reads back in the same order.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 配置事件的一些选项：淡入淡出效果控制，事件点的部分功能
 */
public class BDEventConfig implements Parcelable {
	/**
	 * 事件种类，每个事件种类，存在独立配置
	 */
	private int i2Type;
	/**
	 * 事件的淡入淡出控制级别
	 */
	private int typeControl;
	/**
	 * 当前事件是否显示
	 */
	private int isShow;
	/**
	 * 当前事件是否可以进行推送？
	 */
	private int isPush;
	/**
	 * 地图等级对应的放大比例，这个对应渐显渐隐
	 */
	private float[] zoomAdjustScales;

	/**
	 * @param i2Type
	 *            the i2Type to set
	 */
	public void setI2Type(int i2Type) {
		this.i2Type = i2Type;
	}

	/**
	 * @param typeControl
	 *            the typeControl to set
	 */
	public void setTypeControl(int typeControl) {
		this.typeControl = typeControl;
	}

	/**
	 * @param isShow
	 *            the isShow to set
	 */
	public void setIsShow(boolean isShow) {
		// Stored as 1 or 0 so writeToParcel can send it with writeInt; setIsPush below does the
		// same.
		this.isShow = isShow ? 1 : 0;
	}

	/**
	 * @param isPush
	 *            the isPush to set
	 */
	public void setIsPush(boolean isPush) {
		this.isPush = isPush ? 1 : 0;
	}

	/**
	 * @param zoomAdjustScalesArrayList
	 *            the zoomAdjustScales to set
	 */
	public void setZoomAdjustScalesArrayList(
			ArrayList<Float> zoomAdjustScalesArrayList) {
		// A null or empty list is ignored and the earlier array is kept. Otherwise each Float is
		// unboxed into a new array, so [1.0, 1.5] gives float[]{1.0f, 1.5f}, and a null element
		// throws NullPointerException.
		if (zoomAdjustScalesArrayList != null
				&& !zoomAdjustScalesArrayList.isEmpty()) {
			float[] zoomAdjustScales = new float[zoomAdjustScalesArrayList
					.size()];
			for (int i = 0; i < zoomAdjustScalesArrayList.size(); i++)
				zoomAdjustScales[i] = zoomAdjustScalesArrayList.get(i);
			this.zoomAdjustScales = zoomAdjustScales;
		}
	}

	/**
	 * @param zoomAdjustScales
	 *            the zoomAdjustScales to set
	 */
	public void setZoomAdjustScales(float[] zoomAdjustScales) {
		// Stores the given array itself, so later changes the caller makes to it show up here;
		// null is accepted.
		this.zoomAdjustScales = zoomAdjustScales;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(i2Type);
		dest.writeInt(typeControl);
		dest.writeInt(isShow);
		dest.writeInt(isPush);
		dest.writeFloatArray(zoomAdjustScales);
	}

	public static final Parcelable.Creator<BDEventConfig> CREATOR = new Parcelable.Creator<BDEventConfig>() {
		public BDEventConfig createFromParcel(Parcel source) {
			BDEventConfig tmp = new BDEventConfig();
			tmp.i2Type = source.readInt();
			tmp.typeControl = source.readInt();
			tmp.isShow = source.readInt();
			tmp.isPush = source.readInt();
			// createFloatArray returns null when a null array was written, so an unset
			// zoomAdjustScales survives the round trip as null.
			tmp.zoomAdjustScales = source.createFloatArray();
			return tmp;
		}

		public BDEventConfig[] newArray(int size) {
			return new BDEventConfig[size];
		}
	};
}
