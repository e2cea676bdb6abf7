/*
 * Carries one map event across Android component boundaries as a Parcelable: two ids, a MapPoint
 * location, an int type and nine descriptive strings. writeToParcel writes these in a fixed order
 * (two strings, the point, the int, then nine strings). The CREATOR must read them back in exactly
 * that order, or every later field shifts.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapEventPoint implements Parcelable {

	public static final Parcelable.Creator<MapEventPoint> CREATOR = new MapEventPointCreator();

	public String event_pid = "";

	public String event_uid = "";

	/**
	 * Unlike the string fields, this has no default and may be null, in which case writeParcelable
	 * writes a null marker.
	 */
	public MapPoint event_point;

	public int event_type;

	public String event_dir = "";

	public String event_speed = "";

	public String event_time = "";

	public String event_level = "";

	public String event_post = "";

	public String event_neg = "";

	public String event_pos = "";

	public String event_rel = "";

	public String event_msg = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.event_pid);
		dest.writeString(this.event_uid);
		// writeParcelable also records the point's class name, so reading it back needs a class
		// loader that can find MapPoint.
		dest.writeParcelable(this.event_point, flag);
		dest.writeInt(this.event_type);
		dest.writeString(this.event_dir);
		dest.writeString(this.event_speed);
		dest.writeString(this.event_time);
		dest.writeString(this.event_level);
		dest.writeString(this.event_post);
		dest.writeString(this.event_neg);
		dest.writeString(this.event_pos);
		dest.writeString(this.event_rel);
		dest.writeString(this.event_msg);
	}
}
