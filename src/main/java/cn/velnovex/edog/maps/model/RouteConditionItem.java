/*
 * One traffic-condition segment for drawing on the map: speed, status, a two-way heading code,
 * road name, polyline points and a marker id. Items are built from a server
 * RouteConditionRect.Condition, from JSON, or from a Parcel. The first two paths set invalid when
 * parsing fails, and isVisiable and getRouteCenter then work on points. A parcel round trip
 * carries only points, speed, status and road.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.velnovex.edog.maps.commons.MapUtils;

import com.norveren.android.maps.model.LatLng;
import com.velnovex.net.protocal.model.util.RouteConditionRect;

import java.util.ArrayList;

import org.json.JSONObject;

public class RouteConditionItem implements Parcelable{
	
	/**
	 * 速度
	 */
	public int speed;
	
	/**
	 * 状态
	 */
	public int status;
	
	/**
	 * 方向
	 */
	public int heading;
	
	/**
	 *   路名
	 */
	public String road;
	/**
	 * 坐标
	 */
	public LatLng[] points;
	
	/**
	 * marker id
	 */
	public int regionID;

	/**
	 * 数据是否无效
	 */
	private boolean invalid;
	
	public RouteConditionItem() 
	{
		
	}

	/**
	 * Parses the condition's numeric strings in order. A NumberFormatException stops parsing at
	 * that point and marks the item invalid, so fields after the failing one keep their defaults.
	 */
	public RouteConditionItem(RouteConditionRect.Condition condition, int id)
	{
		try {
		
			this.speed = Integer.parseInt(condition.speed);
			this.status = Integer.parseInt(condition.status);
			this.road = condition.road;
			this.regionID = id;
			Integer dir = Integer.parseInt(condition.heading);
			// Folds the heading into 0..359 with at most one step each way: -30 becomes 330 and
			// 370 becomes 10, while a value beyond one extra turn stays outside that range.
			if(dir<0)
			{
				dir += 360;
			}
			if(dir>=360)
			{
				dir -= 360;
			}
			// Reduces the angle to a code: 0..90 and 271..360 give 1, 91..270 give 2. For example
			// 330 gives 1 and 180 gives 2; an angle still outside 0..360 keeps its folded value.
			if((dir>=0&&dir<=90)||(dir>270&&dir<=360))
			{
				dir = 1;
			}
			else if((dir>90)&&(dir<=270))
			{
				dir = 2;
			}
			this.heading = dir;
			
			/**
			 * 解析坐标串
			 */
			String[] slatlng = condition.coors.split(";");
			
			// Coordinates are ';'-separated pairs written "x,y", and LatLng receives the second
			// value first. Fewer than two pairs marks the item invalid.
			if(slatlng.length>=2){
				int len = slatlng.length;
				points = new LatLng[len];
				for (int i= 0;i<len;i++) {
					String[] latlng = slatlng[i].split(",");
					if(latlng.length==2){
						points[i] = new LatLng(Float.parseFloat(latlng[1]),Float.parseFloat(latlng[0]));
					}
				}
				invalid = false;
			}
			else
			{
				invalid=true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			invalid = true;
		}
	}



	/**
	 * @ProName：isVisiable 
	 * @Description: 是否需要显示在地图上
	 */
	public boolean isVisiable() 
	{
		// True only for a valid item whose first and last points are at least 150 apart by
		// MapUtils.distance; the points in between are ignored.
		boolean retB = false;
		if(!invalid){
			int len = points.length;
			double dis = MapUtils.distance(points[0], points[len-1]);
			if(dis>=150)
			{
				retB = true;
			}
		}
		return retB;
	}
	
	/**
	 * @ProName：getRouteCenter 
	 * @Description:  取路段中间点用作标注
	 */
	public LatLng getRouteCenter()
	{
		// Takes the point at 67% of the array, truncated, not the exact middle: with 10 points the
		// index is 6, with 3 points it is 2.
		int len = points.length;
		int index = (int) (len*0.67);
		return points[index];
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here is points, speed, status, road, matching createFromParcel; heading, regionID
		// and invalid are not written, so they come back as 0 and false.
		dest.writeParcelableArray(points, flags);
		dest.writeInt(speed);
		dest.writeInt(status);
		dest.writeString(road);
	}
	
	public static final Parcelable.Creator<RouteConditionItem> CREATOR = new Parcelable.Creator<RouteConditionItem>()
	{
		@Override
		public RouteConditionItem[] newArray(int size) 
		{
			return new RouteConditionItem[size];
		}
		
		@Override
		public RouteConditionItem createFromParcel(Parcel source) 
		{
			RouteConditionItem item = new RouteConditionItem();
			// A null array from the parcel leaves points null.
			Parcelable[] data = source.readParcelableArray(getClass().getClassLoader());
			if(null!=data)
			{
				item.points = new LatLng[data.length];
				for (int i = 0; i < data.length; i++) {
					item.points[i] = (LatLng) data[i];
				}
			}
			item.speed = source.readInt();
			item.status = source.readInt();
			item.road = source.readString();
			return item;
		}
	};	
	
	public static RouteConditionItem createFromJson(JSONObject json)
	{
		RouteConditionItem item = new RouteConditionItem();

        // Here coors is one flat comma list of alternating x and y values, in degrees like the
        // pairs of the constructor above. An odd count or a non-numeric value marks the item
        // invalid.
        String[] points = json.optString("coors").split(",");
        // Missing JSON fields fall back through optString and optInt. An absent coors becomes "",
        // which splits into one empty token that fails Double parsing and marks the item invalid.
        ArrayList<LatLng> tLatLngList = new ArrayList<LatLng>();
        int point_i = 0;
        Double point_x = 0.0;
        Double point_y = 0.0;
        try {
        while (point_i < points.length) {
            point_x = Double.valueOf(points[point_i]);
            point_i++;
            point_y = Double.valueOf(points[point_i]);
            point_i++;
            LatLng tempPoint = new LatLng(point_y, point_x);
            tLatLngList.add(tempPoint);
        }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            item.invalid = true;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            item.invalid = true;
        }
		// Points parsed before a failure are kept, so an invalid item can still hold part of a
		// line: "1,2,3" keeps one point and then hits the index error. Heading and regionID are
		// never set on this path and stay 0.
		item.points = new LatLng[tLatLngList.size()];
		item.points = tLatLngList.toArray(item.points);

		item.speed = json.optInt("speed");
		item.status = json.optInt("status");
		item.road = json.optString("road");
		return item;
	}
}
