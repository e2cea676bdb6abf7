/*
 * Base fragment that only attaches to a CTBMapBaseActivity and keeps it, already cast, in
 * mMapActivity for subclasses; attaching to any other activity throws.
 */
package cn.velnovex.edog.maps.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 必须依附于 CTBMapBaseActivity 的 Fragment 基类
 * */
public class CTBMapBaseActivityFragment extends Fragment {
	protected CTBMapBaseActivity mMapActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof CTBMapBaseActivity) {
			// Stored only after the type check succeeds, so subclasses can use mMapActivity after
			// attach without casting it again.
			mMapActivity = (CTBMapBaseActivity) activity;
		} else {
			throw new RuntimeException(
					"This fragment must be attach on CTBMapBaseActivity");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
