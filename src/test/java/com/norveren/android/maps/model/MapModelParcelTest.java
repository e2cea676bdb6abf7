/*
 * Checks that map model types survive Parcel and Bundle round trips: LatLng through a whole
 * Bundle, with equality by value; CameraPosition; MarkerOptions with every switch and default; and
 * CircleOptions. roundTrip writes through writeToParcel, rewinds, and reads back through the
 * type's CREATOR.
 */
package com.norveren.android.maps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map model the screens put into Bundles and the engine hands over reads back what was written. */
@RunWith(RobolectricTestRunner.class)
public class MapModelParcelTest {

	/**
	 * Rewinds before reading and always recycles the parcel, including when reading throws.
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

	@Test
	public void latLngSurvivesABundleAndComparesByValue() {
		LatLng car = new LatLng(39.915, 116.404);
		Bundle bundle = new Bundle();
		bundle.putParcelable("car_position", car);
		// Writes the whole Bundle into a Parcel and reads it back, much as it would cross a
		// process boundary.
		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The LatLng class loader is passed so that the parcelable inside can be found when the
		// bundle is unparcelled.
		Bundle read = parcel.readBundle(LatLng.class.getClassLoader());
		parcel.recycle();

		LatLng back = read.getParcelable("car_position");
		assertEquals(39.915, back.latitude, 0);
		assertEquals(116.404, back.longitude, 0);
		// Equality and hashCode must agree, so a read-back LatLng works as a map key the same way
		// the original does.
		assertEquals(car, back);
		assertEquals(car.hashCode(), back.hashCode());
		// latitude and longitude are not interchangeable
		assertNotEquals(car, new LatLng(116.404, 39.915));
	}

	@Test
	public void cameraPositionKeepsTargetZoomTiltAndBearing() {
		CameraPosition camera = new CameraPosition(new LatLng(31.2, 121.5), 13, 90, 45);
		CameraPosition back = roundTrip(camera, CameraPosition.CREATOR);
		assertEquals(new LatLng(31.2, 121.5), back.target);
		assertEquals(13f, back.zoom, 0);
		assertEquals(90f, back.tilt, 0);
		assertEquals(45f, back.bearing, 0);
	}

	@Test
	public void markerOptionsKeepEverySwitchThroughTheirCreator() {
		// The switches are set to alternate values, so a field swapped or dropped by the creator
		// fails one of the getter checks below.
		MarkerOptions car = new MarkerOptions(new LatLng(30, 120), "t", "s", null,
				0.5f, 0.5f, true, false, true, false, true, 3, 1.5f, "/a.png", 2);
		MarkerOptions back = roundTrip(car, MarkerOptions.CREATOR);
		assertTrue(back.isDraggable());
		assertFalse(back.isVisible());
		assertTrue(back.isAnimate());
		assertFalse(back.getFlag());
		assertTrue(back.isCar());
		assertEquals(3, back.getZIndex());
		assertEquals(1.5f, back.getScale(), 0);
		assertEquals("/a.png", back.getPath());
		assertEquals(2, back.getFilterType());

		// With only a position set, the defaults read back as not a car, visible, and without a
		// path.
		MarkerOptions notCar = roundTrip(new MarkerOptions().position(new LatLng(1, 2)), MarkerOptions.CREATOR);
		assertFalse(notCar.isCar());
		assertTrue(notCar.isVisible());
		assertFalse(notCar.isPath());
	}

	@Test
	public void circleOptionsReadBackWhatTheyWrite() {
		// The stroke and fill colours differ only in alpha, so swapping the two fields would be
		// caught.
		CircleOptions circle = new CircleOptions(new LatLng(22.5, 114.1), 500, 4, 0xff0000ff,
				0x330000ff, 2, false);
		CircleOptions back = roundTrip(circle, CircleOptions.CREATOR);
		assertEquals(new LatLng(22.5, 114.1), back.getCenter());
		assertEquals(500, back.getRadius());
		assertEquals(4f, back.getStrokeWidth(), 0);
		assertEquals(0xff0000ff, back.getStrokeColor());
		assertEquals(0x330000ff, back.getFillColor());
		assertEquals(2, back.getZIndex());
		assertFalse(back.isVisible());
	}
}
