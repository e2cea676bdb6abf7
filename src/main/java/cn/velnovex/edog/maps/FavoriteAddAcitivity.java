/*
 * Shows a screen for saving a place as a favorite. It reads a PoiObject and an integer "from" code
 * from the launching intent, then fills the title bar, a name field, the address and a
 * whole-kilometre distance from the app's last known location. It also attaches a
 * FavoriteConfirmListener to the right title-bar icon. onCreate must set the content layout before
 * initUi, because every findViewById lookup depends on it. Page start and end are reported to
 * PageTracker on resume and pause.
 */
package cn.velnovex.edog.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.util.DistanceFormatter;

public class FavoriteAddAcitivity extends BaseActivity {
	PoiObject poi;
	EditText nameEdit;
	private TextView titleText;
	private TextView addressText;
	private TextView distanceText;
	PoiManager poiManager;
	/**
	 * Stays -1 when the intent carries no "from" extra.
	 */
	int fromType = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.collect_input);
		this.poi = ((PoiObject) getIntent().getParcelableExtra("poiObject"));
		this.fromType = getIntent().getIntExtra("from", -1);
		initUi();
	}

	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}

	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}

	private void initUi() {
		fillPoiInfo();
		setupTitleBar();
		initPoiManager();
	}

	private void fillPoiInfo() {
		if ((this.poi == null) || (this.poi.getName() == null)
				|| (this.poi.getName().equals(""))) {
			setTitleText(R.string.favorite_add_title);
		} else {
			String title = this.poi.getName();
			// Long titles are cut, so a 12-character name shows its first 8 characters followed by
			// "...".
			if (title.length() > 8)
				title = title.substring(0, 8) + "...";
			setTitleText(title);
		}
		setRightIcon(R.drawable.titlebar_confirm);
		this.nameEdit = ((EditText) findViewById(R.id.favorite_add_name));
		this.titleText = ((TextView) findViewById(R.id.favorite_add_title));
		this.distanceText = ((TextView) findViewById(R.id.favorite_add_distance));
		this.addressText = ((TextView) findViewById(R.id.favorite_add_address));
		if (this.poi != null) {
			if ((this.poi.getName() != null) && (!"".equals(this.poi.getName())))
				this.nameEdit.setText(this.poi.getName());
			// Unlike nameEdit, titleText is set even when the name is null or empty.
			this.titleText.setText(this.poi.getName());
			this.addressText.setText(this.poi.getAddress());
			// With no last location, distanceText keeps whatever the layout gave it.
			if (App.instance.lastLocation != null) {
				MapPoint here = new MapPoint(App.instance.lastLocation.getLatitude(),
						App.instance.lastLocation.getLongitude());
				MapPoint poiPoint = new MapPoint(this.poi.getPoint().getLatitude(),
						this.poi.getPoint().getLongitude());
				double distance = DistanceFormatter.getDistance(here, poiPoint);
				// The int cast binds to distance before the division, so 2750.9 becomes 2750 and
				// then 2 by integer division. Anything under 1000 shows 0.
				this.distanceText.setText((int) distance / 1000 + this.context
						.getResources().getString(R.string.unit_km));
			}
		}
	}

	private void setupTitleBar() {
		setRightClickListener(new FavoriteConfirmListener(this));
	}

	private void initPoiManager() {
		this.poiManager = new PoiManager(this);
	}

	public void onClick(View v) {
	}
}
