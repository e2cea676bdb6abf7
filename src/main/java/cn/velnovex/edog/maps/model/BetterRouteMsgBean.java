/*
 * Carries a comparison between a newly recommended route and the previous one: two time values, a
 * speed criterion, total length and names, and a new/old flag. It crosses process boundaries as an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order (three
 * ints, one byte for the flag, one int, one string). Reordering only one side shifts every later
 * read onto the wrong field.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: BetterRouteMsgBean
 * @Description: 更好路线消息实体类
 * 
 */
public class BetterRouteMsgBean implements Parcelable {

	/**
	 * 新推荐路线信息
	 */
	private int newTime = 0;

	/**
	 * 旧推荐路线信息
	 */
	private int oldTime = 0;

	/**
	 * 推荐时间间隔判据-速度判据
	 */
	private int speed = 0;

	/**
	 * 所有路线长度-公里数
	 */
	private int allRouteLength = 0;
	
	/**
	 * 所有路线名称
	 */
	private String allRouteName = "";
	
	/**
	 * 是否是新的信息
	 */
	private boolean newOrOld;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is newTime, oldTime, speed, flag byte, allRouteLength, allRouteName, and
		// createFromParcel reads back in exactly this order.
		dest.writeInt(newTime);
		dest.writeInt(oldTime);
		dest.writeInt(speed);
		// 与createFromParcel中的readByte对应
		dest.writeByte((byte) (newOrOld ? 1 : 0));
		dest.writeInt(allRouteLength);
		dest.writeString(allRouteName);
	}
	
	public static final Parcelable.Creator<BetterRouteMsgBean> CREATOR = new Parcelable.Creator<BetterRouteMsgBean>()
	{
		@Override
		public BetterRouteMsgBean[] newArray(int size) 
		{
			return new BetterRouteMsgBean[size];
		}
		
		@Override
		public BetterRouteMsgBean createFromParcel(Parcel source) 
		{
			BetterRouteMsgBean user = new BetterRouteMsgBean();
			user.newTime = source.readInt();
			user.oldTime = source.readInt();
			user.speed = source.readInt();
			// The flag travels as a single byte; only the value 1 restores true, and any other
			// byte becomes false.
			if(source.readByte() == 1){
				user.newOrOld = true;
			} else {
				user.newOrOld = false;
			}
			user.allRouteLength = source.readInt();
			// If a null name was set through setAllRouteName, writeString stores null and
			// readString gives null back, so allRouteName is not always non-empty after
			// unparcelling.
			user.allRouteName = source.readString();
			return user;
		}
	};	

	public int getNewTime() {
		return newTime;
	}

	public void setNewTime(int newTime) {
		this.newTime = newTime;
	}

	public int getOldTime() {
		return oldTime;
	}

	public void setOldTime(int oldTime) {
		this.oldTime = oldTime;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isNewOrOld() {
		return newOrOld;
	}

	public void setNewOrOld(boolean newOrOld) {
		this.newOrOld = newOrOld;
	}

	public int getAllRouteLength() {
		return allRouteLength;
	}

	public void setAllRouteLength(int allRouteLength) {
		this.allRouteLength = allRouteLength;
	}

	public String getAllRouteName() {
		return allRouteName;
	}

	public void setAllRouteName(String allRouteName) {
		this.allRouteName = allRouteName;
	}
	
	@Override
	public String toString() {
		return "BetterRouteMsgBean [newTime=" + newTime + ", oldTime="
				+ oldTime + ", speed=" + speed + ", newOrOld=" + newOrOld
				+ ", allRouteLength=" + allRouteLength + ", allRouteName="
				+ allRouteName + "]";
	}

}
