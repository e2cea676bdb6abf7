/*
 * Tests CTBMap against the native engine: a camera move is read back and reported, zoom is
 * clamped, screen points and coordinates convert both ways, markers keep what is set on them until
 * they are removed or cleared, and CTBSDKUtil's distance, direction and bounds give real-world
 * values. setUp initialises the engine library before each map is constructed.
 */
package com.norveren.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;

import com.norveren.android.HybridSDKHelper;
import com.norveren.android.manager.CTBSDKUtil;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map the screens draw on (CTBMap over the native engine): the camera a screen sets is the one
 * it reads back and is told about, screen points and coordinates convert both ways, markers keep
 * what is set on them, and distances/directions are real.
 */
@RunWith(RobolectricTestRunner.class)
public class CTBMapTest {

    private CTBMap map;

    @Before
    public void setUp() {
        // The engine library is initialised, with empty arguments, before any CTBMap is built.
        HybridSDKHelper.androidInit("", "");
        map = new CTBMap(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cameraMoveIsReadBackAndReported() {
        final List<CameraPosition> seen = new ArrayList<CameraPosition>();
        map.setOnCameraChangeListener(new CTBMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CTBMap m, CameraPosition position) {
                seen.add(position);
            }

            @Override
            public void onCameraChangeFinish(CTBMap m, CameraPosition position) {
            }
        });
        CameraUpdate update = new CameraUpdate();
        update.target = new LatLng(31.2304, 121.4737);
        update.zoom = 15;
        update.tilt = 70;
        update.bearing = 30;
        map.moveCamera(update);

        CameraPosition camera = map.getCameraPosition();
        assertEquals(new LatLng(31.2304, 121.4737), camera.target);
        assertEquals(15f, camera.zoom, 0);
        assertEquals(70f, camera.tilt, 0);
        assertEquals(30f, camera.bearing, 0);

        map.setZoomLevel(25); // clamped to the engine's 3..19
        assertEquals(19f, map.getZoomLevel(), 0);

        // Camera-change callbacks arrive by way of the main looper, so nothing is seen until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // One report comes from moveCamera and one from setZoomLevel, in that order.
        assertEquals(2, seen.size());
        assertEquals(new LatLng(31.2304, 121.4737), seen.get(0).target);
        assertEquals(30f, seen.get(0).bearing, 0);
        assertEquals(19f, seen.get(1).zoom, 0);
    }

    @Test
    public void screenPointsAndCoordinatesConvertBothWays() {
        CameraUpdate update = new CameraUpdate();
        update.target = new LatLng(39.9087, 116.3975);
        update.zoom = 16;
        update.tilt = 90;
        update.bearing = 0;
        map.moveCamera(update);
        Projection projection = map.getProjection();

        // The same latitude, 0.0025 degrees further east: with bearing 0 it lands on the same
        // screen row, to the right of the centre.
        LatLng east = new LatLng(39.9087, 116.4000);
        Point p = projection.toScreenLocation(east);
        Point centre = projection.toScreenLocation(update.target);
        assertTrue(p.x > centre.x);
        assertEquals(centre.y, p.y);
        LatLng back = projection.fromScreenLocation(p);
        // A tolerance of 1e-4 degrees, about 11 m, absorbs the rounding of screen positions to
        // whole pixels.
        assertEquals(east.latitude, back.latitude, 1e-4);
        assertEquals(east.longitude, back.longitude, 1e-4);
    }

    @Test
    public void markerKeepsWhatIsSetUntilRemoved() {
        Bitmap icon = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4))
                .icon(BitmapDescriptorFactory.fromBitmap(icon)).draggable(true).visible(true));
        assertNotNull(marker);
        assertEquals(new LatLng(39.9, 116.4), marker.getPosition());
        assertTrue(marker.isDraggable());

        marker.setPosition(new LatLng(39.95, 116.45), false, false);
        marker.setZIndex(7);
        assertEquals(new LatLng(39.95, 116.45), marker.getPosition());
        assertEquals(7, marker.getZIndex());

        // Removal returns true; afterwards the old Marker object reports no position.
        assertTrue(map.removeMarker(marker.getId()));
        assertNull(marker.getPosition());
    }

    @Test
    public void clearedMarkersAreGoneFromTheMap() {
        Bitmap icon = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4))
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
        map.clear();
        assertTrue(map.getOverlayList().isEmpty());
        // After clear() the marker is already gone, so removing it by id returns false.
        assertFalse(map.removeMarker(marker.getId()));
        assertNull(marker.getPosition());
    }

    @Test
    public void distanceDirectionAndBoundsAreReal() {
        LatLng beijing = new LatLng(39.9042, 116.4074);
        LatLng shanghai = new LatLng(31.2304, 121.4737);
        // About 1067.3 km, allowing 1.5 km either way.
        assertEquals(1067300, CTBSDKUtil.getDistance(beijing, shanghai), 1500);
        assertEquals(153.1, CTBSDKUtil.getDirect(beijing, shanghai), 0.5);

        // The third point lies inside the other two, so the bounds come from Beijing and Shanghai
        // alone.
        float[] bounds = CTBSDKUtil.getBounds(new LatLng[] {beijing, shanghai, new LatLng(35, 118)});
        // west longitude, north latitude, east longitude, south latitude
        assertEquals(116.4074, bounds[0], 1e-4);
        assertEquals(39.9042, bounds[1], 1e-4);
        assertEquals(121.4737, bounds[2], 1e-4);
        assertEquals(31.2304, bounds[3], 1e-4);
    }
}
