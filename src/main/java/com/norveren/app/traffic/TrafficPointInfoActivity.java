/*
 * Shows one traffic event on a map. onCreate wires up the title bar and reads the EventPoint extra
 * "traffic_event". When the hosted map fragment reports that its map has loaded, it calls
 * addEventPointMarker to place the event's icon and pan to it. The left button closes the screen,
 * and the right one returns to MapMainActivity.
 */
package com.norveren.app.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.app.main.MapMainActivity;

public class TrafficPointInfoActivity extends CTBMapBaseActivity implements
		View.OnClickListener {

	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;

	private EventPoint mEventPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_point);
		// The layout must contain a CTBMapFragment under this id, because addEventPointMarker
		// later uses mapFragment without a null check.
		mapFragment = (CTBMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.search_poi_details_fragment_map);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("\u5b9e\u65f6\u8def\u51b5");
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);

		// This is null when the intent has no such extra, and addEventPointMarker then returns
		// without drawing anything.
		mEventPoint = getIntent().getParcelableExtra("traffic_event");

	}

	public void addEventPointMarker() {
		if (mEventPoint == null) {
			return;
		}

		EventPoint item = mEventPoint;

		// The event stores coordinates as integers divided down by 100000.0, so a lat of 3990000
		// becomes 39.9.
		LatLng llB = new LatLng(item.lat / 100000.0, item.lng / 100000.0);

		MarkerOptions ooA = new MarkerOptions();
		ooA.anchor(0.5f, 0.5f);
		ooA.position(llB);
		ooA.draggable(false);
		ooA.visible(true);

		BitmapDescriptor bitmapDescriptor = MapUtils
				.zoomEventIconA(mapFragment, item);
		ooA.icon(bitmapDescriptor);

		mapFragment.getCTBMap().addMarker(ooA);
		mapFragment.animateTo(llB);
	}

	@Override
	public boolean enableLocationRequest() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:

			Intent intent = new Intent();
			intent.setClass(TrafficPointInfoActivity.this,
					MapMainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MapMainActivity in
			// the task, and finish() also removes this screen so Back does not return to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
