/*
 * Checks that the event-point models the map engine exchanges survive a Parcel write and read.
 * roundTrip writes a value, rewinds and reads it back through its CREATOR, while marshall captures
 * the raw bytes a value writes. Plain fields, float arrays, and nested typed arrays of points are
 * compared.
 */
package com.norveren.android.maps.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event-point models the map engine hands over in Parcels read back what was written. */
@RunWith(RobolectricTestRunner.class)
public class EventParcelTest {

	/**
	 * setDataPosition(0) rewinds to the start before reading; the finally block recycles the
	 * parcel even when reading throws.
	 */
	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			value.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Returns the written bytes, so two values can be compared without field getters.
	 */
	private static byte[] marshall(Parcelable value) {
		Parcel parcel = Parcel.obtain();
		try {
			value.writeToParcel(parcel, 0);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void requestRangeAndEventConfigKeepTheirFieldsAndFloatArrays() {
		BDReqRange range = new BDReqRange();
		range.reqType = 3;
		range.curScale = 14;
		range.i2ReqNum = 2;
		range.reqRangle = new float[] { 116.3f, 39.9f, 116.5f, 39.8f };
		BDReqRange readRange = roundTrip(range, BDReqRange.CREATOR);
		assertEquals(3, readRange.reqType);
		assertEquals(14, readRange.curScale);
		assertEquals(2, readRange.i2ReqNum);
		assertArrayEquals(range.reqRangle, readRange.reqRangle, 0f);

		// The config is compared byte for byte: writing the read-back copy must reproduce exactly
		// what the original wrote.
		BDEventConfig config = new BDEventConfig();
		config.setI2Type(7);
		config.setIsShow(true);
		config.setZoomAdjustScales(new float[] { 0.5f, 1f, 1.5f });
		// written again, the config read back gives the same bytes
		assertArrayEquals(marshall(config), marshall(roundTrip(config, BDEventConfig.CREATOR)));
	}

	@Test
	public void clickedPointsAndEventsAheadComeBackAsTypedArrays() {
		BDEventPoint point = new BDEventPoint();
		point.i4ID = 42;
		point.lat = 39.9f;
		point.lon = 116.4f;
		BDEventClick click = new BDEventClick();
		click.i2EventNum = 1;
		click.eventPoints = new BDEventPoint[] { point };
		// The nested array must come back as BDEventPoint[], with each element's own fields
		// intact.
		BDEventPoint[] points = roundTrip(click, BDEventClick.CREATOR).eventPoints;
		assertEquals(1, points.length);
		assertEquals(42, points[0].i4ID);
		assertEquals(116.4f, points[0].lon, 0f);

		BDEventObjLoc ahead = new BDEventObjLoc();
		ahead.i4ID = 9;
		ahead.findDis = 350;
		BDLocEventObjs objs = new BDLocEventObjs();
		objs.i2EventNum = 1;
		objs.bVelocity = 60;
		objs.objBase = new BDEventObjLoc[] { ahead };
		// Nested BDEventObjLoc entries inside BDLocEventObjs must survive the round trip as well.
		BDLocEventObjs readObjs = roundTrip(objs, BDLocEventObjs.CREATOR);
		assertEquals(60, readObjs.bVelocity);
		assertEquals(9, readObjs.objBase[0].i4ID);
		assertEquals(350, readObjs.objBase[0].findDis);
	}
}
