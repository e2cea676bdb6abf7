/** Stand-in for the Baidu search SDK's ReverseGeoCodeResult: address, its city and the point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	/**
	 * Only the city is kept here; the SDK's version also has province, district and street.
	 */
	public static class AddressComponent {
		public String city;
	}

	String address;
	LatLng location;
	AddressComponent addressDetail;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
