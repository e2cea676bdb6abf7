/*
 * Carries one board record, made of ids, a position, a sub-image rectangle and a picture string,
 * across a Parcel. writeToParcel and createFromParcel handle the same twelve fields in the same
 * order: four ints, two doubles, four floats, a string, then an int. A change to one side must be
 * mirrored in the other, or every later field is read from the wrong offset.
 */
package com.norveren.android.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBBoardInfo implements Parcelable{
	
	public int bValid;
	
	public int id;
	public int type;
	public int dir;
	public double latitude;		// 电子眼的纬度
	public double longitude;		// 电子眼的经度
	public float left;				// >0有效，值为摄电子眼的摄像头拍摄幅面经过校准后的子图像区域左边界水平方向坐标;小于0，无效
	public float top;				// >0有效，值为摄电子眼的摄像头拍摄幅面经过校准后的子图像区域上边界垂直方向坐标;小于0，无效
	public float right;				// >0有效，值为摄电子眼的摄像头拍摄幅面经过校准后的子图像区域右边界水平方向坐标;小于0，无效
	public float bottom;				// >0有效，值为摄电子眼的摄像头拍摄幅面经过校准后的子图像区域下边界垂直方向坐标;小于0，无效
	public String strPicUrl;
	public int bSameAsPre;

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bValid);
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(dir);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(left);
		dest.writeFloat(top);
		dest.writeFloat(right);
		dest.writeFloat(bottom);
		// writeString accepts null and readString then returns null, so a missing strPicUrl
		// survives the round trip.
		dest.writeString(strPicUrl);
		dest.writeInt(bSameAsPre);
	}
	
	public static final Creator<CTBBoardInfo> CREATOR = new Creator<CTBBoardInfo>() {

		@Override
		public CTBBoardInfo[] newArray(int size) {
			return new CTBBoardInfo[size];
		}

		@Override
		public CTBBoardInfo createFromParcel(Parcel source) {
			// Builds the copy with the implicit default constructor, so only the twelve fields
			// read below are set.
			CTBBoardInfo ctbBoardInfo = new CTBBoardInfo();
			ctbBoardInfo.bValid = source.readInt();
			ctbBoardInfo.id = source.readInt();
			ctbBoardInfo.type = source.readInt();
			ctbBoardInfo.dir = source.readInt();
			ctbBoardInfo.latitude = source.readDouble();
			ctbBoardInfo.longitude = source.readDouble();
			ctbBoardInfo.left = source.readFloat();
			ctbBoardInfo.top = source.readFloat();
			ctbBoardInfo.right = source.readFloat();
			ctbBoardInfo.bottom = source.readFloat();
			ctbBoardInfo.strPicUrl = source.readString();
			ctbBoardInfo.bSameAsPre = source.readInt();
			return ctbBoardInfo;
		}
	};
}
