/*
 * Fragment whose view is a lazily created CTBVTDMap; it passes onCreate, onResume, onPause and
 * onSaveInstanceState on to that map, so the map follows the fragment's lifecycle.
 */
package com.norveren.android.vtdapi.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 路况图Fragment：在布局中以 &lt;fragment&gt; 声明，持有一个 CTBVTDMap 视图，并把生命周期转给它
 */
public class VTDMapFragment extends Fragment {

	private CTBVTDMap vtdMap;

	public VTDMapFragment() {
	}

	/**
	 * 获取本Fragment的地图；在Activity附着之前返回null
	 */
	public CTBVTDMap getVTDMap() {
		if (vtdMap == null && getActivity() != null) {
			vtdMap = new CTBVTDMap(getActivity());
		}
		return vtdMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CTBVTDMap map = getVTDMap();
		// The fragment is attached by the time onCreateView runs, so getVTDMap has created the
		// map.
		map.onCreate(savedInstanceState);
		return map;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped while no map has been created.
		if (vtdMap != null) {
			vtdMap.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (vtdMap != null) {
			vtdMap.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (vtdMap != null) {
			vtdMap.onSaveInstanceState(outState);
		}
	}
}
