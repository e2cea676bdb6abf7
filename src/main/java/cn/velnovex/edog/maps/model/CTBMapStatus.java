/*
 * Parcelable holder for a map-loaded flag and a camera position. writeToParcel writes nothing and
 * createFromParcel returns a fresh instance, so an unparcelled object has isMapLoadFinish false
 * and cameraPosition null.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.CameraPosition;

public class CTBMapStatus implements Parcelable {

	/**
	 * 标识地图是否加载完成
	 */
	private boolean isMapLoadFinish = false;
	
	private CameraPosition cameraPosition;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<CTBMapStatus> CREATOR = new Parcelable.Creator<CTBMapStatus>()
	{
		@Override
		public CTBMapStatus[] newArray(int size) 
		{
			return new CTBMapStatus[size];
		}
		
		@Override
		public CTBMapStatus createFromParcel(Parcel source) 
		{
			CTBMapStatus user = new CTBMapStatus();
			
			return user;
		}
	};
}
