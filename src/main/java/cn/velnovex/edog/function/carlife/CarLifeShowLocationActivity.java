/*
 * Shows a map and, when the starting intent carries integer "lat" and "lng" strings, places a
 * marker image at that point, anchored at its bottom centre. initViews creates the marker before
 * onCreate adds it to the map.
 */
package cn.velnovex.edog.function.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseMapActivity;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MapView.LayoutParams;

/**
 * 显示位置
 */
public class CarLifeShowLocationActivity extends BaseMapActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		inflateContent(R.layout.activity_carlife_show_location);
		initViews();
		mapView = (MapView) findViewById(R.id.show_location_map_view);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.c(12);

		Intent intent = getIntent();
		String latText = intent.getStringExtra("lat");
		String lngText = intent.getStringExtra("lng");

		// Only lat is checked: a missing, "null" or empty value leaves the map without a marker.
		// Non-numeric text makes parseInt throw NumberFormatException.
		if (latText == null || "null".equals(latText) || "".equals(latText)) {
		} else {
			int desLat = Integer.parseInt(latText);
			int desLng = Integer.parseInt(lngText);
			/**
			 * 添加mark
			 */
			GeoPoint point = new GeoPoint(desLat, desLng);
			mapController.b(point);

			// 81: 底部居中对齐
			LayoutParams layout = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					point, 81);

			mapView.addView(markerView, layout);
		}

	}

	public void initViews() {
		showLeftButton();
		setTitleRes(R.string.carlife_text_start_point);
		setLeftButtonText(R.string.edog_back);
		markerView = new ImageView(this);
		markerView.setBackgroundResource(R.drawable.location_mark);
		getLeftButton().setOnClickListener(new ShowLocationBackListener(this));
	}

	private com.amap.mapapi.map.e mapController;
	private MapView mapView;
	ImageView markerView;
}
