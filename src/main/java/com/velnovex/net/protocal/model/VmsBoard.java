/*
 * Holds one board record with location, description and a direction field, and passes it between
 * Android components as a Parcelable. The full constructor turns a numeric heading in degrees into
 * a two-value direction code before storing it. writeToParcel and CREATOR write and read the ten
 * fields in the same fixed order, and that order must stay identical in both.
 */
package com.velnovex.net.protocal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VmsBoard implements Parcelable {

	public String box;
	public String descript;
	public String dir;
	public String guid;
	public String id;
	public double lat;
	public double lng;
	public String name;
	public String time;
	public String type;

	public VmsBoard() {
	}

	public VmsBoard(String box, String descript, String dir, String guid,
			String id, double lat, double lng, String name, String time,
			String type) {
		this.box = box;
		this.descript = descript;
		this.guid = guid;
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.name = name;
		this.time = time;
		this.type = type;

		// parseInt throws NumberFormatException if dir is null or not an integer string.
		Integer dir_ = Integer.parseInt(dir);

			// 应该在0-360之间
			if( dir_<0 )
				dir_+=360;
			if( dir_>=360 )
				dir_-=360;
			// 0-90、270-360 度记为 2，90-270 度记为 1
			if(  (dir_ >= 0 && dir_ <=90) || (dir_ > 270 && dir_ <= 360) )
				dir_ = 2;
			else if( ( dir_ > 90 && dir_ <= 270) )
				dir_=1;
		this.dir = String.valueOf(dir_);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 将我们的对象序列化为一个Parcel对象
	// 即：将类的数据写入外部提供的Parcel中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(box);
		dest.writeString(descript);
		// Writes the already converted code, so a round trip keeps "1" or "2" and not the original
		// degrees.
		dest.writeString(dir);
		dest.writeString(guid);
		dest.writeString(id);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(name);
		dest.writeString(time);
		dest.writeString(type);
	}

	public static final Creator<VmsBoard> CREATOR = new Creator<VmsBoard>() {
		// 将Parcel对象反序列化为VmsBoard
		@Override
		public VmsBoard createFromParcel(Parcel source) {
			VmsBoard data = new VmsBoard();
			data.box = source.readString();
			data.descript = source.readString();
			// Reads fields directly into an empty instance, which avoids the constructor's
			// direction conversion.
			data.dir = source.readString();
			data.guid = source.readString();
			data.id = source.readString();
			data.lat = source.readDouble();
			data.lng = source.readDouble();
			data.name = source.readString();
			data.time = source.readString();
			data.type = source.readString();
			return data;
		}

		@Override
		public VmsBoard[] newArray(int size) {
			return new VmsBoard[size];
		}
	};
}
