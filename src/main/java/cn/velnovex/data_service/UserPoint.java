/*
 * Holds one user-reported point and converts it to and from JSON and Android Parcels. parseList
 * turns a JSON array text into points through fromJson. writeToParcel and CREATOR handle the
 * fields in one fixed order, and both must keep that same order.
 */
package cn.velnovex.data_service;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPoint implements Parcelable {
	public Integer id;
	public Integer lat;
	public Integer lng;
	public Integer type;
	public Integer dir;
	public Integer client;
	public String user;
	public Integer pos;
	public Integer neg;
	public Integer rel;
	public Integer speed;
	public Date time;
	/**
	 * Formats times as year-month-day hour:minute:second.millis with US locale digits.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	private static UserPoint fromJson(JSONObject json) throws JSONException {
		UserPoint pt = new UserPoint();
		pt.id = json.getInt("id");
		pt.lat = json.getInt("lat");
		pt.lng = json.getInt("lng");
		pt.type = json.getInt("type");
		pt.dir = json.getInt("dir");
		pt.client = json.getInt("client");
		pt.user = json.getString("user");
		pt.pos = json.getInt("pos");
		pt.neg = json.getInt("neg");
		pt.rel = json.getInt("rel");
		pt.speed = json.getInt("speed");
		// A bad time string only leaves time null, but a missing or non-integer numeric field
		// throws JSONException out to the caller.
		try {
			pt.time = dateFormat.parse(json.getString("time"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return pt;
	}

	/**
	 * Returns a raw List of UserPoint. It returns null if the text is not a JSON array or if any
	 * element fails, so one bad element discards the whole result; an empty array gives an empty
	 * list.
	 */
	public static List parseList(String input) {
		List result = null;
		try {
			JSONArray jar = new JSONArray(input);
			result = new ArrayList(jar.length());
			for (int i = 0; i < jar.length(); i++) {
				JSONObject jo = jar.getJSONObject(i);
				UserPoint pt = fromJson(jo);
				result.add(pt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(lat);
		dest.writeInt(lng);
		dest.writeInt(type);
		dest.writeInt(dir);
		dest.writeInt(client);
		dest.writeString(user);
		dest.writeInt(pos);
		dest.writeInt(neg);
		dest.writeInt(rel);
		dest.writeInt(speed);
		// writeValue tags the value's kind, so a null time is written and read back as null.
		dest.writeValue(time);
	}

	public static final Parcelable.Creator<UserPoint> CREATOR = new Parcelable.Creator<UserPoint>() {
		@Override
		public UserPoint createFromParcel(Parcel in) {
			UserPoint pt = new UserPoint();
			pt.id = in.readInt();
			pt.lat = in.readInt();
			pt.lng = in.readInt();
			pt.type = in.readInt();
			pt.dir = in.readInt();
			pt.client = in.readInt();
			pt.user = in.readString();
			pt.pos = in.readInt();
			pt.neg = in.readInt();
			pt.rel = in.readInt();
			pt.speed = in.readInt();
			// readValue uses this class's loader to restore the Date that writeValue stored.
			pt.time = (Date) in.readValue(UserPoint.class.getClassLoader());
			return pt;
		}

		@Override
		public UserPoint[] newArray(int size) {
			return new UserPoint[size];
		}
	};

	@Override
	public String toString() {
		return "User Point: id=" + id + "type: " + type + "dir:" + dir
				+ "speed: " + speed + "time: " + time;
	}

}
