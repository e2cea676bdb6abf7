/*
 * Request and response model for the getinfo endpoint that can also be passed between Android
 * components as a Parcelable. The constructor sets uid, and the remaining fields, including the
 * nested Point counts and ExtensionInfo profile data, come from the response. writeToParcel
 * flattens the object into a fixed sequence of 36 strings, and CREATOR rebuilds it by reading that
 * same sequence. Both lists must therefore be edited together and kept in identical order.
 */
package com.velnovex.net.protocal.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class GetUserInfo extends BaseData implements Parcelable {

	@NoReqParams
	public static final Parcelable.Creator<GetUserInfo> CREATOR = new Parcelable.Creator<GetUserInfo>() {
		public GetUserInfo[] newArray(int size) {
			return new GetUserInfo[size];
		}

		public GetUserInfo createFromParcel(Parcel source) {
			// The empty uid is overwritten by the first read; going through the constructor still
			// sets urlSuffix on the rebuilt object.
			GetUserInfo data = new GetUserInfo("");
			data.uid = source.readString();
			data.type = source.readString();
			data.nick_name = source.readString();
			data.experience = source.readString();
			data.upic = source.readString();
			data.gender = source.readString();
			data.user_level = source.readString();
			data.gold = source.readString();
			data.bangyou_name = source.readString();
			data.rank = source.readString();
			data.asset = source.readString();
			data.ctask = source.readString();
			data.last_login = source.readString();
			data.reg_time = source.readString();
			data.car_id = source.readString();
			data.is_friend = source.readString();
			data.mileage = source.readString();
			data.support = source.readString();
			// read in the same order as writeToParcel
			data.speed = source.readString();
			data.cash = source.readString();
			// Point and ExtensionInfo are inner classes, so they are created through data.new.
			// Both are always created here, even when the writer had a null point or ext; in that
			// case their fields read back as null.
			data.point = data.new Point();
			data.point.eventCounts = source.readString();
			data.point.upCounts = source.readString();
			data.ext = data.new ExtensionInfo();
			data.ext.age = source.readString();
			data.ext.car_category_id = source.readString();
			data.ext.car_category_name = source.readString();
			data.ext.driving_license = source.readString();
			data.ext.license_plate = source.readString();
			data.ext.topic_ids = source.readString();
			data.ext.topic_contents = source.readString();
			data.ext.dynamic = source.readString();
			data.ext.portrait_status = source.readString();
			data.ext.driving_license_status = source.readString();
			data.ext.nick_name_status = source.readString();
			data.ext.user_status = source.readString();
			data.ext.update_time = source.readString();
			data.ext.create_time = source.readString();
			return data;
		}
	};

	@ReqParams
	public String uid;
	public String type;
	public String nick_name;
	public String experience;
	public String upic;
	public String gender;
	public String user_level;
	public String gold;
	public String bangyou_name;
	public String rank;
	public String asset;
	public String ctask;
	public String last_login;
	public String reg_time;
	public String car_id;
	public String is_friend;
	public String mileage;
	public String support;
	public String speed;
	public String cash;
	public Point point;

	public ExtensionInfo ext;

	public class Point {
		/**
		 * Gson maps the JSON key "1" to eventCounts and the key "2" to upCounts.
		 */
		@SerializedName("1")
		public String eventCounts;

		@SerializedName("2")
		public String upCounts;
	}

	/**
	 * birthday is not among the parceled strings, so it comes back null after a Parcel round trip.
	 */
	public class ExtensionInfo {
		public String birthday;
		public String age;
		public String car_category_id;
		public String car_category_name;
		public String driving_license;
		public String topic_ids;
		public String topic_contents;
		public String dynamic;
		public String portrait_status;
		public String driving_license_status;
		public String nick_name_status;
		public String user_status;
		public String create_time;
		public String update_time;
		public String license_plate;
	}

	public GetUserInfo(String uid) {
		this.uid = uid;
		urlSuffix = "c=user&m=getinfo&d=passport";
	}

	public int describeContents() {
		// Returns 0 because no file descriptors or other special objects are written.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Order is the 20 top-level strings, then 2 for point, then 14 for ext; CREATOR reads in
		// exactly this order.
		dest.writeString(uid);
		dest.writeString(type);
		dest.writeString(nick_name);
		dest.writeString(experience);
		dest.writeString(upic);
		dest.writeString(gender);
		dest.writeString(user_level);
		dest.writeString(gold);
		dest.writeString(bangyou_name);
		dest.writeString(rank);
		dest.writeString(asset);
		dest.writeString(ctask);
		dest.writeString(last_login);
		dest.writeString(reg_time);
		dest.writeString(car_id);
		dest.writeString(is_friend);
		dest.writeString(mileage);
		dest.writeString(support);
		dest.writeString(speed);
		dest.writeString(cash);
		// The two point strings are always written; they are null when point is null.
		if (point != null) {
			dest.writeString(point.eventCounts);
			dest.writeString(point.upCounts);
		} else {
			dest.writeString(null);
			dest.writeString(null);
		}

		// The 14 ext strings are always written; they are null when ext is null.
		if (ext != null) {
			// license_plate follows driving_license and update_time precedes create_time here,
			// unlike the declaration order; CREATOR mirrors this.
			dest.writeString(ext.age);
			dest.writeString(ext.car_category_id);
			dest.writeString(ext.car_category_name);
			dest.writeString(ext.driving_license);
			dest.writeString(ext.license_plate);
			dest.writeString(ext.topic_ids);
			dest.writeString(ext.topic_contents);
			dest.writeString(ext.dynamic);
			dest.writeString(ext.portrait_status);
			dest.writeString(ext.driving_license_status);
			dest.writeString(ext.nick_name_status);
			dest.writeString(ext.user_status);
			dest.writeString(ext.update_time);
			dest.writeString(ext.create_time);
		} else {
			// Keeping the count at 14 keeps the reader, which always consumes that many, aligned
			// with the end of the parcel.
			for (int i = 0; i < 14; i++) {
				dest.writeString(null);
			}
		}
	}
}
