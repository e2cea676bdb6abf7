/*
 * Holds one planned route's start point, event points, friends and TMC bar items.
 * NaviFragment.onRouteReady fills it, and it can be written to a Parcel. RouteInfoCreator reads it
 * back.
 */
package cn.velnovex.edog.maps.map;

import android.os.Parcel;
import android.os.Parcelable;

import cn.velnovex.edog.database.friend.Friend;
import cn.velnovex.edog.maps.model.MapPoint;

import com.autonavi.rtt.EventPoint;
import com.autonavi.tbt.TmcBarItem;

public class RouteInfo implements Parcelable {
	public MapPoint start;
	public EventPoint[] eventPoints;
	public Friend[] friends;
	public TmcBarItem[] tmcBars;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order start, eventPoints, friends, tmcBars, and a reader has
		// to read them back in that order.
		dest.writeParcelable(start, flags);
		dest.writeParcelableArray(eventPoints, flags);
		dest.writeParcelableArray(friends, flags);
		dest.writeParcelableArray(tmcBars, flags);
	}

	public static final Parcelable.Creator<RouteInfo> CREATOR = new RouteInfoCreator();
}
