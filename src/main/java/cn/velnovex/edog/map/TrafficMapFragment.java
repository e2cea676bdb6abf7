/*
 * Shows the main screen's map in a fragment and keeps it on the car's position through backToMain.
 */
package cn.velnovex.edog.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;

import com.amap.mapapi.map.MapView;

/** The main screen's map, around the car. */
public class TrafficMapFragment extends Fragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.traffic_map_fragment, container, false);
		mapView = (MapView) v.findViewById(R.id.traffic_map);
		mapView.getController().c(14);
		// Run once mapView is set, so the map opens on the car when a position is already known.
		backToMain();
		return v;
	}

	/** Back to the map's main view: centred on the car. */
	public void backToMain() {
		// Does nothing before onCreateView has set mapView or while no position is known, so it
		// may be called before the view exists.
		if (mapView != null && AppStore.getCurrentPoint() != null) {
			mapView.getController().a(AppStore.getCurrentPoint());
		}
	}
}
