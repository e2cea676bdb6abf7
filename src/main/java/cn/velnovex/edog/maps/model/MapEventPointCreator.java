/*
 * Rebuilds a MapEventPoint from a parcel. A change in the field order here or in writeToParcel
 * must be made in both.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** MapEventPoint.CREATOR: reads the fields in the order MapEventPoint.writeToParcel writes them. */
class MapEventPointCreator implements Parcelable.Creator<MapEventPoint> {

	@Override
	public MapEventPoint createFromParcel(Parcel in) {
		MapEventPoint p = new MapEventPoint();
		p.event_pid = in.readString();
		p.event_uid = in.readString();
		// The point is nested as a Parcelable and read with MapPoint's class loader.
		p.event_point = in.readParcelable(MapPoint.class.getClassLoader());
		// event_type is the only int; every other field is read as a string.
		p.event_type = in.readInt();
		p.event_dir = in.readString();
		p.event_speed = in.readString();
		p.event_time = in.readString();
		p.event_level = in.readString();
		p.event_post = in.readString();
		p.event_neg = in.readString();
		p.event_pos = in.readString();
		p.event_rel = in.readString();
		p.event_msg = in.readString();
		return p;
	}

	@Override
	public MapEventPoint[] newArray(int size) {
		return new MapEventPoint[size];
	}
}
