/*
 * Builds a CityAll from the cityall.json asset by reading the whole file as UTF-8 text, then
 * turning its cityList and hotCityList arrays into City objects. Each entry carries whichever of
 * admin, firstname, name, lon and lat it has. The regular list is sorted by firstname, while the
 * hot list keeps file order. It returns null when the asset can't be read or its text is blank or
 * "null". When parsing throws, it returns the CityAll filled only up to that point.
 */
package cydelor.group.citylistview.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityAllParser {
	/**
	 * The Context is needed only to reach the app's assets; the file name is fixed.
	 */
	public static CityAll parserCityJson(Context context) {

		CityAll cityall = null;

		InputStream is = null;
		String content = null;

		String filename="cityall.json";

		Resources resources = context.getResources();
		try {
			is = resources.getAssets().open(filename);
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			content = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream whether or not the read succeeded.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (isNull(content)) {
			return null;
		}
		try {
			// Created before parsing so that an exception later on still returns this object with
			// whichever lists were already set.
			cityall = new CityAll();

			JSONObject contentObject = new JSONObject(content);

			if (contentObject != null) {

				// A missing key leaves that list unset on the CityAll.
				if (contentObject.has("cityList")) {
					ArrayList<City> cityList = new ArrayList<City>();

					JSONArray cityListArray = contentObject
							.getJSONArray("cityList");
					for (int i = 0; cityListArray != null
							&& i < cityListArray.length(); i++) {
						JSONObject cityListObject = cityListArray
								.getJSONObject(i);

						if (cityListObject == null) {
							continue;
						}

						// Each field is copied only when its key exists, so absent keys keep
						// City's defaults. lon and lat are read with getLong, which drops any
						// fractional part.
						City city = new City();
						if (cityListObject.has("admin")) {
							city.setAdmin(cityListObject.getInt("admin"));
						}
						if (cityListObject.has("firstname")) {
							city.setFirstname(cityListObject
									.getString("firstname"));
						}
						if (cityListObject.has("name")) {
							city.setName(cityListObject.getString("name"));
						}
						if (cityListObject.has("lon")) {
							city.setLon(cityListObject.getLong("lon"));
						}
						if (cityListObject.has("lat")) {
							city.setLat(cityListObject.getLong("lat"));
						}
						cityList.add(city);
					}

					// Sorting uses String.compareTo on firstname, which orders by UTF-16 code
					// units.
					Collections.sort(cityList, new Comparator<City>() {
						@Override
						public int compare(City lhs, City rhs) {
							return lhs.getFirstname().compareTo(
									rhs.getFirstname());
						}

					});

					cityall.setCityList(cityList);
				}
				if (contentObject.has("hotCityList")) {
					ArrayList<City> hotCityListList = new ArrayList<City>();
					JSONArray hotCityListArray = contentObject
							.getJSONArray("hotCityList");
					for (int i = 0; hotCityListArray != null
							&& i < hotCityListArray.length(); i++) {
						JSONObject hotcityListObject = hotCityListArray
								.getJSONObject(i);

						if (hotcityListObject == null) {
							continue;
						}

						City city = new City();
						if (hotcityListObject.has("admin")) {
							city.setAdmin(hotcityListObject.getInt("admin"));
						}
						if (hotcityListObject.has("firstname")) {
							city.setFirstname(hotcityListObject
									.getString("firstname"));
						}
						if (hotcityListObject.has("name")) {
							city.setName(hotcityListObject.getString("name"));
						}
						if (hotcityListObject.has("lon")) {
							city.setLon(hotcityListObject.getLong("lon"));
						}
						if (hotcityListObject.has("lat")) {
							city.setLat(hotcityListObject.getLong("lat"));
						}
						hotCityListList.add(city);
					}

					// The hot list is stored in file order without sorting.
					cityall.setHotCityList(hotCityListList);
				}

			}

		} catch (Exception e) {
			// parse errors leave the result partially filled
		}
		return cityall;
	}

	/**
	 * True for null, for whitespace-only text and for the exact text "null"; " " and "null" both
	 * count, but "NULL" does not.
	 */
	private static boolean isNull(String string) {
		if (string == null) {
			return true;
		}
		if (string.trim().length() == 0) {
			return true;
		}
		if (string.equals("null")) {
			return true;
		}
		return false;
	}
}
