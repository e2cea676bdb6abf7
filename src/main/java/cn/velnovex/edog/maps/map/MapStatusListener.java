package cn.velnovex.edog.maps.map;

import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;

/** Keeps the fragment's status and tells an old map screen (MapBaseActivity) of a zoom change. */
class MapStatusListener implements MKMapStatusChangeListener {

	private final MapFragment fragment;

	MapStatusListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapStatusChange(MKMapStatus status) {
		// The status is stored before the screen is told, so it is current if the screen reads it.
		fragment.mapStatus = status;
		// The instanceof check also fails when getActivity() is null. The zoom is cast to int, so
		// 15.7 is reported as 15.
		if (fragment.getActivity() instanceof MapBaseActivity) {
			((MapBaseActivity) fragment.getActivity()).onZoomChanged((int) status.zoom);
		}
	}
}
