/** Stand-in for the AutoNavi TBT engine's TmcBarItem: one stretch of the route's traffic bar. It
 * is the built navigation's com.norveren.android.navi.TmcBarItem (status, length), so the app's
 * traffic bar (MapEventSummary) shows it. */
package com.autonavi.tbt;

import android.os.Parcel;
import android.os.Parcelable;

public class TmcBarItem extends com.norveren.android.navi.TmcBarItem {

	public static final Parcelable.Creator<TmcBarItem> CREATOR = new Parcelable.Creator<TmcBarItem>() {

		@Override
		public TmcBarItem[] newArray(int size) {
			return new TmcBarItem[size];
		}

		@Override
		public TmcBarItem createFromParcel(Parcel in) {
			TmcBarItem item = new TmcBarItem();
			item.m_Status = in.readInt();
			item.m_Length = in.readInt();
			return item;
		}
	};
}
