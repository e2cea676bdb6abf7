/*
 * Parcelable description of one event point on the map: type, position, icon address, push and
 * zoom state, icon anchor, report identity, heading, speed and drawing-order settings. All fields
 * are public and copied one by one to and from a Parcel.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相应的事件点的一些属性
 */
public class BDEventPoint implements Parcelable {
	/**
	 * 事件的类型
	 */
	public int i2Type;
	/**
	 * 事件的二级类型
	 */
	public int i2TypeSub;
	/**
	 * 经纬度
	 */
	public float lat;
	public float lon;
	/**
	 * 事件点的id
	 */
	public int i4ID;
	/**
	 * 加载事件点的icon
	 */
	public String iconUrl;
	/**
	 * 是否已经被推送
	 */
	public int isPushed;
	/**
	 * 放大等级的映射
	 */
	public int zoomMapping;

	/**
	 * 事件点图标对应的锚点，在事件大小做放大或者缩小效果的时候都是以图标的固定点做比例放大。
	 */
	public float anchorX; // [0,1]
	public float anchorY; // [0,1]

	public String openid;// 上报唯一标识

	public int source;// 数据来源

	/**
	 * @category 事件的行驶方向
	 */
	public int eventAngle;

	/**
	 * @category 事件的速度
	 */
	public int eventSpeed;

	/**
	 * @category 过滤相同openid，相同类型，角度差值相同的情况
	 */
	public int joinType;
	/**
	 * 显示优先级比较用的
	 */
	public int zIndex;

	/**
	 * 针对同一级道路是否需要压盖，不想压盖的，mergeLevel设为0
	 */
	public int mergeLevel;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The seventeen fields go out in declaration order as ints, floats and strings;
		// createFromParcel must read each with the matching type in the same order, or every later
		// field is misread.
		dest.writeInt(i2Type);
		dest.writeInt(i2TypeSub);
		dest.writeFloat(lat);
		dest.writeFloat(lon);
		dest.writeInt(i4ID);
		dest.writeString(iconUrl);
		dest.writeInt(isPushed);
		dest.writeInt(zoomMapping);
		dest.writeFloat(anchorX);
		dest.writeFloat(anchorY);
		dest.writeString(openid);
		dest.writeInt(source);
		dest.writeInt(eventAngle);
		dest.writeInt(eventSpeed);
		dest.writeInt(joinType);
		dest.writeInt(zIndex);
		dest.writeInt(mergeLevel);
	}

	public static final Parcelable.Creator<BDEventPoint> CREATOR = new Parcelable.Creator<BDEventPoint>() {

		@Override
		public BDEventPoint createFromParcel(Parcel source) {
			BDEventPoint tmp = new BDEventPoint();
			tmp.i2Type = source.readInt();
			tmp.i2TypeSub = source.readInt();
			tmp.lat = source.readFloat();
			tmp.lon = source.readFloat();
			tmp.i4ID = source.readInt();
			// readString gives back null when a null string was written, so an unset iconUrl or
			// openid stays null.
			tmp.iconUrl = source.readString();
			tmp.isPushed = source.readInt();
			tmp.zoomMapping = source.readInt();
			tmp.anchorX = source.readFloat();
			tmp.anchorY = source.readFloat();
			tmp.openid = source.readString();
			// Here source on the right is the Parcel parameter, while tmp.source is the
			// data-source field it fills.
			tmp.source = source.readInt();
			tmp.eventAngle = source.readInt();
			tmp.eventSpeed = source.readInt();
			tmp.joinType = source.readInt();
			tmp.zIndex = source.readInt();
			tmp.mergeLevel = source.readInt();
			return tmp;
		}

		@Override
		public BDEventPoint[] newArray(int size) {
			return new BDEventPoint[size];
		}

	};

}
