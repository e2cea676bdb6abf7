/*
 * Parcelable holder of three strings. writeToParcel and CREATOR must keep the same order (uid,
 * nickname, portrait) because a Parcel is read back by position. Null strings come back as null.
 */
package cn.velnovex.edog.database.friend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend: id, name and picture. A planned route carries the friends on it (RouteInfo), so it
 * goes into a Parcel.
 */
public class Friend implements Parcelable {

	public String uid;
	public String nickname;
	public String portrait;

	public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
		@Override
		public Friend createFromParcel(Parcel in) {
			Friend f = new Friend();
			f.uid = in.readString();
			f.nickname = in.readString();
			f.portrait = in.readString();
			return f;
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are carried, so the flag mask is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(nickname);
		dest.writeString(portrait);
	}
}
