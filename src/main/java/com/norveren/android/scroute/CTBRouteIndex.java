package com.norveren.android.scroute;

import android.os.Parcel;
import android.os.Parcelable;

public class CTBRouteIndex implements Parcelable{

	
	/**
	 * 自驾行程的id，用不同的id来对不同的自驾行程进行索引，在获取自驾行程索引列表时，
	 * 用来分辨ID为0而x，y，i，j为1的自驾行程和ID为0而x,y,i,j为0的自驾行程。 当自驾
	 * 行程ID有效时，之后则需要请求CalculateRouteByContinueRoute 来获取具体路线。
	 */
	public long  routeId;
	
	/**
	 *  自驾行程名称
     This value is name of SCRoute
	 */
	public String pid;
	
	/**
	 * 所属用户的用户名或哈希码，该值由云端和模板赋予，用于获取当前已登入账
       号的所有自驾行程的概述列表。
	   This value is used to get the overview list of all SCRoutes for current accout.
	 */
	public String uid;
	
	/**
	 * 自驾行程开始时间
	 */
	public int startTime;
	
	/**
	 * 自驾行程结束时间
	 */
	public int endTime;
	
	/**
	 *  开始时间和结束时间的标志位。每位对应一周的一天。从最高位开始，依次为周日到周一。
	 */
	public int week;
	
	public String userName;
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * Writes three ints, then three strings, then the long routeId. createFromParcel reads them
	 * back in exactly this order, so a new field must go at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		dest.writeInt(week);
		dest.writeString(pid);
		dest.writeString(uid);
		dest.writeString(userName);
		dest.writeLong(routeId);
	}
	
	public static final Parcelable.Creator<CTBRouteIndex> CREATOR = new Parcelable.Creator<CTBRouteIndex>() {

		@Override
		public CTBRouteIndex[] newArray(int size) {
			return new CTBRouteIndex[size];
		}

		@Override
		public CTBRouteIndex createFromParcel(Parcel in) {

			// A string written as null is read back as null, so pid, uid and userName can be null
			// after unparceling.
			CTBRouteIndex routeIndex=new CTBRouteIndex();
			routeIndex.startTime=in.readInt();
			routeIndex.endTime=in.readInt();
			routeIndex.week=in.readInt();
			routeIndex.pid=in.readString();
			routeIndex.uid=in.readString();
			routeIndex.userName=in.readString();
			routeIndex.routeId=in.readLong();
			return routeIndex;
		}
	};

}
