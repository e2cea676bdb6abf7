/*
 * Supplies only the menu's view, inflated from navigation_fragment. attachToRoot is false because
 * the fragment manager adds the returned view to the container itself.
 */
package cn.velnovex.edog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.R;

/** The main screen's sliding menu. */
public class NavigationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.navigation_fragment, container, false);
	}
}
