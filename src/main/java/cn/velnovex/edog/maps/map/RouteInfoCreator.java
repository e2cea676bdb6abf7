/*
 * Rebuilds a RouteInfo field by field. The reads must follow writeToParcel's order exactly, or
 * fields get each other's data.
 */
package cn.velnovex.edog.maps.map;

import android.os.Parcel;
import android.os.Parcelable;

import cn.velnovex.edog.database.friend.Friend;
import cn.velnovex.edog.maps.model.MapPoint;

import com.autonavi.rtt.EventPoint;
import com.autonavi.tbt.TmcBarItem;

/** RouteInfo.CREATOR: reads start, event points, friends and traffic bars in the order written. */
class RouteInfoCreator implements Parcelable.Creator<RouteInfo> {

	@Override
	public RouteInfo createFromParcel(Parcel in) {
		RouteInfo route = new RouteInfo();
		route.start = in.readParcelable(MapPoint.class.getClassLoader());
		// readParcelableArray returns a Parcelable[], which cannot be cast to EventPoint[], so
		// copy builds a typed array.
		route.eventPoints = copy(in.readParcelableArray(EventPoint.class.getClassLoader()), EventPoint.class);
		route.friends = copy(in.readParcelableArray(Friend.class.getClassLoader()), Friend.class);
		route.tmcBars = copy(in.readParcelableArray(TmcBarItem.class.getClassLoader()), TmcBarItem.class);
		return route;
	}

	@SuppressWarnings("unchecked")
	private static <T> T[] copy(Parcelable[] items, Class<T> type) {
		// A null array read from the parcel stays null rather than becoming empty.
		if (items == null) {
			return null;
		}
		// Array.newInstance makes an array of the real element type, for example EventPoint[3].
		// arraycopy then throws ArrayStoreException if an item is not of that type.
		T[] out = (T[]) java.lang.reflect.Array.newInstance(type, items.length);
		System.arraycopy(items, 0, out, 0, items.length);
		return out;
	}

	@Override
	public RouteInfo[] newArray(int size) {
		return new RouteInfo[size];
	}
}
