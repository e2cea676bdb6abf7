/*
 * A map page that follows the car's fixes until the user taps the map, and then stays put until
 * the locate button calls resume. It keeps a private copy of the camera list so taps can be
 * matched against it. Taps are reported only as messages on the screen's handler; the screen
 * drives everything else through the update and route methods.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.function.map.ShareDialog;
import cn.velnovex.edog.model.CameraInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The map page of the map screen: the map following the car, the cameras on it, the GPS state and
 * the route planned. A tap on the map goes to the screen's page handler: message 1 with the camera
 * tapped (within 100 m), else message 2 with the place tapped.
 */
public class MapPage extends TbtPage {

	/** 0: north up; 1: the car's heading up. */
	private static int myMapMode = 0;

	/**
	 * Static, so the choice is shared by every MapPage and kept between instances.
	 */
	private final MapView mapView;
	private final TextView gpsText;
	private final TextView routeText;
	private final List<CameraInfo> cameras = new ArrayList<CameraInfo>();
	private ShareDialog shareDialog;
	/**
	 * Cleared by any tap and set again only by resume.
	 */
	private boolean following = true;
	private int carDirection;

	public MapPage(Context context, Handler pageHandler) {
		super(context, pageHandler);
		LayoutInflater.from(context).inflate(R.layout.map_page, this);
		mapView = (MapView) findViewById(R.id.map_page_map);
		gpsText = (TextView) findViewById(R.id.map_page_gps);
		routeText = (TextView) findViewById(R.id.map_page_route);
		mapView.getController().c(16);
		// An overlay with no drawing of its own. It catches every tap on the map, routes it to
		// tapped and consumes it.
		mapView.getOverlays().add(new Overlay() {
			@Override
			public boolean onTap(GeoPoint point, MapView map) {
				tapped(point);
				return true;
			}
		});
		findViewById(R.id.map_page_locate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locate button only resumes following; the map re-centres at the next
				// updateLocation.
				resume();
			}
		});
		findViewById(R.id.map_page_mode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between the two modes: 0 gives 1, 1 gives 0.
				myMapMode = 1 - myMapMode;
			}
		});
	}

	public static int getMyMapMode() {
		return myMapMode;
	}

	public MapView getMapView() {
		return mapView;
	}

	private void tapped(GeoPoint point) {
		// Any tap stops following, so later fixes no longer move the map until resume is called.
		following = false;
		float[] d = new float[1];
		// Cameras are checked in list order and the first within 100 m wins, even if a later one
		// is closer. Coordinates are converted from microdegrees, e.g. 39908000 becomes 39.908.
		for (CameraInfo c : cameras) {
			Location.distanceBetween(point.a() / 1E6, point.b() / 1E6, c.latitude / 1E6, c.longitude / 1E6, d);
			if (d[0] < 100) {
				pageHandler.obtainMessage(1, c).sendToTarget();
				return;
			}
		}
		pageHandler.obtainMessage(2, point).sendToTarget();
	}

	public void setCameraList(List<CameraInfo> list) {
		// Copies the caller's entries, so later changes to that list do not affect tap matching.
		cameras.clear();
		cameras.addAll(list);
	}

	public void setGpsStatus(int satellites, int speed) {
		gpsText.setText(getContext().getString(R.string.map_page_gps, satellites, speed));
	}

	/** The car's fix: the map follows it unless the user moved the map away. */
	public void updateLocation(Location car) {
		if (following) {
			// Degrees are turned into microdegrees by truncation, e.g. 39.9087654 becomes
			// 39908765.
			mapView.getController().a(new GeoPoint((int) (car.getLatitude() * 1E6), (int) (car.getLongitude() * 1E6)));
		}
	}

	public void updateCarDirection(int direction, int speed) {
		carDirection = direction;
	}

	public void refreshMap() {
		mapView.invalidate();
	}

	/** Back to following the car. */
	public void resume() {
		following = true;
	}

	public void onHide() {
		// Closes the dialog given through setShareDialog when the page hides; the reference itself
		// is kept.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/** Shows the route planned: its length and time. */
	public void showRoute() {
		// The length is divided by 1000 as a float, so 12500 shows as 12.5. The time is divided by
		// 60 in integer arithmetic, so 125 shows as 2.
		routeText.setText(getContext().getString(R.string.map_page_route, App.getTbt().getRouteLength() / 1000f,
				App.getTbt().getRouteTime() / 60));
		routeText.setVisibility(VISIBLE);
	}

	public void clearRoute() {
		routeText.setVisibility(GONE);
	}

	public void setShareDialog(ShareDialog dialog) {
		shareDialog = dialog;
	}
}
