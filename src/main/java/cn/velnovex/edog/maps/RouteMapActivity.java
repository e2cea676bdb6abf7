/*
 * Shows the planned alternative routes, first as a list and then, on request, as a map, by
 * swapping RouteMapListFragment and RouteMapFragment in one content frame. onCreate copies the
 * RouteInfo array from the intent, and showFragment(true) then puts up the list. The right title
 * button and the back controls flip the expanded flag and call showFragment to swap the views. The
 * list fragment calls back through the RouteSelectListener methods, and openNavigation hands the
 * chosen route index to MapMainActivity.
 */
package cn.velnovex.edog.maps;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import cn.velnovex.edog.BaseActivity;
import com.norveren.app.main.MapMainActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.maps.map.RouteInfo;

public class RouteMapActivity extends BaseActivity implements RouteSelectListener{
	private ImageButton toggleButton;
    private FragmentTransaction transaction;
    private RouteMapListFragment listFragment = null;
    private RouteMapFragment mapFragment = null;
    
    /**
     * Set to 1 by the list fragment when a card is tapped, and reset to 0 in onDestroy.
     */
    protected int state = 0;
    /**
     * True while the map is meant to be showing; each click on the right title button inverts it.
     */
    private boolean expanded = false;
    
    public RouteInfo[] routes;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_route_map);
		this.setRightIcon(R.drawable.titlebar_back);
		toggleButton = (ImageButton) findViewById(R.id.btn_right);
		toggleButton.setOnClickListener(this);
		
		// Each element is cast to RouteInfo, so the extra must hold only RouteInfo parcels. When
		// the extra is missing, finish() only schedules closing, so setupTitle and showFragment
		// below still run with routes left null.
		Parcelable[] parcels = this.getIntent()
				.getParcelableArrayExtra("routeInfos");
		if (parcels != null) {
			routes = new RouteInfo[parcels.length];
			for (int i = 0; i < parcels.length; i++) {
				routes[i] = (RouteInfo) parcels[i];
			}
		} else {
			finish();
		}
		
		this.setupTitle();
		this.showFragment(true);
	}
	
	@Override
	protected void onResume() {
		PageTracker.onPageResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		PageTracker.onPagePause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		state = 0;
		expanded = true;
		super.onDestroy();
	}
	private void setupTitle() {
		Resources rs = this.getResources();
        this.setTitleText(rs.getString(R.string.common_route_selection));
	}
	/**
	 * Swaps the two fragments in one transaction: true removes the map and adds the list if it is
	 * absent, and false does the reverse. Asking for the side already shown commits an empty
	 * transaction.
	 */
	private void showFragment(boolean firstTime) {
		transaction = this.getSupportFragmentManager().beginTransaction();
        if (firstTime) {
            if (mapFragment != null) {
                transaction.remove(mapFragment);
                mapFragment = null;
            }
            if (listFragment == null) {
                listFragment = new RouteMapListFragment();
                listFragment.setListener(this);
                transaction.add(R.id.content_frame, listFragment, "routemap_list");
            }
        } else {
            if (listFragment != null) {
                transaction.remove(listFragment);
                listFragment = null;
            }
            if (mapFragment == null) {
                mapFragment = new RouteMapFragment();
                transaction.add(R.id.content_frame, mapFragment, "routemap");
            }
        }
        transaction.commit();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back :
			if (expanded) {
				this.setRightIcon(R.drawable.titlebar_back);
				this.showFragment(expanded);
				expanded = false;
			} else {
				this.finish();
			}
			break;
		// Example: with expanded false, showFragment(false) brings up the map and the flag becomes
		// true; a second click shows the list again and sets the flag back to false.
		case R.id.btn_right :
			if (!expanded) {
			    this.setRightIcon(R.drawable.titlebar_back_);
			    this.showFragment(expanded);
			} else {
				this.setRightIcon(R.drawable.titlebar_back);
				this.showFragment(expanded);
			}
			expanded = !expanded;
			break;
		default :
			break;
		}
	}
	@Override
    public void onBackPressed() {
        // Trace with the map shown and expanded false: showFragment(false) finds the map already
        // present and changes nothing, then showFragment(true) removes the map and adds the list.
        if (mapFragment != null) {
            this.setRightIcon(R.drawable.titlebar_back);
            this.showFragment(expanded);
            this.showFragment(true);
            expanded = false;
        } else {
            this.finish();
        }
    }
	@Override
	public void openNavigation(int selectedIndex) {
		// The route index travels in the route_map extra under the route_map_navi action, and
		// CLEAR_TOP closes any activities above an existing MapMainActivity in the task.
		Intent i = new Intent(this, MapMainActivity.class);
		i.setAction("route_map_navi");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("route_map", selectedIndex);
		context.startActivity(i);
	}
}
