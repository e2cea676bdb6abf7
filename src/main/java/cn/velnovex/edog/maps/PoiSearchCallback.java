/*
 * Receives Baidu reverse-geocode answers for AddPointActivity. Its static select is shared with
 * AddPointResultClickListener and AddPointSearchReceiver.
 */
package cn.velnovex.edog.maps;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.app.search.api.BaiduSearchImpl;

/** The address at my position: it becomes the place to set (home, company or shortcut). */
class PoiSearchCallback implements BaiduSearchImpl.ReverseGeocodeListener {

	private final AddPointActivity activity;

	PoiSearchCallback(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(PoiObject poi) {
		select(activity, poi);
	}

	@Override
	public void error(String msg) {
		// The error text is not shown; the address line shows the failure string instead.
		activity.addressText.setText(activity.getString(R.string.location_address_failed));
	}

	/** poi becomes the place to set, shown by its address and on the map. */
	static void select(AddPointActivity activity, PoiObject poi) {
		// The place is tagged with the screen's poiType before it is stored as the selection.
		poi.favorite_type = activity.poiType;
		activity.selectedPoi = poi;
		activity.addressText.setText(poi.getAddress());
		// The confirm button is enabled only after a place has been chosen.
		activity.findViewById(R.id.edit_location_confirm).setEnabled(true);
		activity.findViewById(R.id.edit_location_confirm).setBackgroundResource(android.R.drawable.btn_default); // the layout's, under Theme.Light
		activity.showSelectedPoi();
	}
}
