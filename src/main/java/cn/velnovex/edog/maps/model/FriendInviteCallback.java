/*
 * Rebuilds a MapPoint from a parcel; the reads must follow the writer's order.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** MapPoint.CREATOR: reads a point in the order MapPoint.writeToParcel writes it. */
class FriendInviteCallback implements Parcelable.Creator<MapPoint> {

	@Override
	public MapPoint createFromParcel(Parcel in) {
		// Latitude is read before longitude, both as ints, then zoom, bearing and elevation as
		// floats.
		MapPoint point = new MapPoint(in.readInt(), in.readInt());
		point.zoomLevel = in.readFloat();
		point.bearing = in.readFloat();
		point.elevation = in.readFloat();
		return point;
	}

	@Override
	public MapPoint[] newArray(int size) {
		return new MapPoint[size];
	}
}
