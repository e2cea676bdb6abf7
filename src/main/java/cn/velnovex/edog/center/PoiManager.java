/*
 * Runs place searches for the older screens and keeps their latest results in poiList, which is
 * read through getPoiList and getPoi after the ACTION_SEARCH_RESULT broadcast. A search registers
 * this object as an Observer of SearchAPI, and the matching update call fills the list. A location
 * request fills it with one reverse-geocoded place. Favourites are read from and written to the
 * favourite table, with its type strings mapped to small integer kinds. Screens learn of results
 * only by broadcast, so a receiver has to be registered before a search starts.
 */
package cn.velnovex.edog.center;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.velnovex.edog.App;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.api.BaiduSearchImpl;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.api.SearchResultData;
import com.norveren.app.search.model.SearchResultState;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The old screens' places, through the main app's search and stores: a keyword search (SearchAPI;
 * the results are broadcast as ACTION_SEARCH_RESULT, extra "code" the search's response code, 200
 * when there are results), the place at my position (reverse geocode, broadcast the same way with
 * extra "location" true), the favourites (SearchAPI's favourite store; home, company and shortcut
 * are one each) and the destinations history.
 */
public class PoiManager implements Observer {

	public static final String ACTION_SEARCH_RESULT = "cn.velnovex.edog.search_result_broadcast";

	/** Kinds of favourite (PoiObject.favorite_type) and the store's names for them. */
	private static final String[] FAVORITE_TYPES = { FavoriteTable.FAVORITE_TYPE_NORMAL,
			FavoriteTable.FAVORITE_TYPE_HOME, FavoriteTable.FAVORITE_TYPE_COMPANY,
			FavoriteTable.FAVORITE_TYPE_SHORTCUT };

	/**
	 * Shared by all instances and raised before each search, so the first search gets 5001 and no
	 * two searches share a code.
	 */
	private static int lastRequestCode = 5000;

	private final Context context;
	/**
	 * Replaced with a new list on each answer rather than cleared, so a list returned earlier by
	 * getPoiList keeps its old contents.
	 */
	private List<PoiObject> poiList = new ArrayList<PoiObject>();
	/**
	 * The code of the latest search; answers that carry any other code are ignored.
	 */
	private int requestCode;
	/** The screen that searches (6 send, 7 favourites, 4 home/company/shortcut) and for what kind. */
	private int from = -1;
	private int type = 0;

	public PoiManager(Context context) {
		this.context = context;
	}

	public void initSearchFrom(int from) {
		// Only from changes here; type keeps its last value.
		this.from = from;
	}

	public void initSearchContext(int from, int type) {
		this.from = from;
		this.type = type;
	}

	public List<PoiObject> getPoiList() {
		return poiList;
	}

	public PoiObject getPoi(int index) {
		return poiList.get(index);
	}

	/** Searches in my city, or around me when around is set; the keyboard of edit is closed. */
	public void search(String keyword, EditText edit, boolean around, int from) {
		this.from = from;
		// The keyboard is hidden only when an edit field is given; a null edit skips this step.
		if (edit != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
		CurrentUserData me = CurrentUserData.getInstance();
		// Each call gets a fresh code, so update ignores the answer to any earlier search that is
		// still running.
		requestCode = ++lastRequestCode;
		SearchAPI api = SearchAPI.getInstance(context);
		// Registered before the request, so even an answer given during search() reaches update;
		// update removes it again.
		api.addObserver(this);
		api.search(keyword, new LatLng(me.currentLat, me.currentLng), me.city,
				SearchAPI.SEARCH_RADIUS_DEFAULT, requestCode,
				around ? SearchAPI.SEARCH_TYPE_AROUND : SearchAPI.SEARCH_TYPE_KEYWORD);
	}

	public void search(String keyword, EditText edit, boolean around, int from, int type) {
		// type is set before delegating, so it is already in place when the answer comes.
		this.type = type;
		search(keyword, edit, around, from);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Other observers' data, other search types and older request codes all pass through
		// unhandled, and this object stays registered until its own answer arrives.
		if (!(data instanceof SearchResultState)) {
			return;
		}
		SearchResultState state = (SearchResultState) data;
		if (state.getSearchType() != SearchResultState.SEARCH_TYPE_POI
				|| state.getRequestCode() != requestCode) {
			return;
		}
		// Once its own answer is in, the observer is removed; the next search adds it again.
		observable.deleteObserver(this);
		poiList = new ArrayList<PoiObject>();
		// For any other response code the list stays empty but the broadcast is still sent, so
		// receivers must check "code".
		if (state.getResponseCode() == SearchResultState.RESPONSE_CODE_SUCCESS) {
			poiList.addAll(SearchResultData.getInstance().getSearchResultData());
		}
		Intent result = new Intent(ACTION_SEARCH_RESULT);
		result.putExtra("code", state.getResponseCode());
		context.sendBroadcast(result);
	}

	/** Asks for the address at point; false when no request could be sent (no network). */
	public boolean reverseGeocode(MapPoint point, BaiduSearchImpl.ReverseGeocodeListener callback) {
		return BaiduSearchImpl.getInstance(context).reverseGeocode(
				new LatLng(point.getLatitude(), point.getLongitude()), callback);
	}

	/** The place at my last fix, broadcast as the only result (extra "location" true). */
	public void requestLocation() {
		// With no fix yet, receivers hear RESPONSE_CODE_NOT_DATA at once and no request is made.
		if (App.instance.lastLocation == null) {
			broadcastLocation(SearchResultState.RESPONSE_CODE_NOT_DATA);
			return;
		}
		final MapPoint here = new MapPoint(App.instance.lastLocation.getLatitude(),
				App.instance.lastLocation.getLongitude());
		// The listener may run later; on success it replaces poiList with the single place found.
		boolean sent = reverseGeocode(here, new BaiduSearchImpl.ReverseGeocodeListener() {
			@Override
			public void callback(PoiObject poi) {
				poiList = new ArrayList<PoiObject>();
				poiList.add(poi);
				broadcastLocation(SearchResultState.RESPONSE_CODE_SUCCESS);
			}

			@Override
			public void error(String msg) {
				broadcastLocation(SearchResultState.RESPONSE_CODE_ERROR);
			}
		});
		// reverseGeocode returned false, meaning no request was sent, so the failure is reported
		// here as a network error.
		if (!sent) {
			broadcastLocation(SearchResultState.RESPONSE_CODE_NET_ERROR);
		}
	}

	private void broadcastLocation(int code) {
		// Every failure empties poiList, so getPoiList never shows an earlier search's results
		// next to a failure code.
		if (code != SearchResultState.RESPONSE_CODE_SUCCESS) {
			poiList = new ArrayList<PoiObject>();
		}
		Intent result = new Intent(ACTION_SEARCH_RESULT);
		result.putExtra("code", code);
		result.putExtra("location", true);
		context.sendBroadcast(result);
	}

	/** The favourites, newest first, with their names (favorite_alias) and kinds (favorite_type). */
	public List<PoiObject> getFavorites() {
		// A null answer from the store gives an empty list, never null.
		List<PoiObject> favorites = new ArrayList<PoiObject>();
		List<FavoriteTable> stored = DataBaseHelper.getInstance(context).getFavoriteDBManager().getAll();
		if (stored != null) {
			for (FavoriteTable f : stored) {
				// Fields the store doesn't hold are passed as empty strings.
				PoiObject poi = new PoiObject(f.getName(), f.getAddress(), f.getLocation(),
						f.getPhone(), f.getCity(), f.getFid(), "", "", "", "", f.isParkingPoi());
				poi.favorite_alias = f.getAlias();
				poi.favorite_type = typeOf(f.getType());
				favorites.add(poi);
			}
		}
		return favorites;
	}

	private static int typeOf(String storeType) {
		// The loop starts at 1, so normal and any unknown store type both map to 0; e.g.
		// FAVORITE_TYPE_COMPANY gives 2.
		for (int i = 1; i < FAVORITE_TYPES.length; i++) {
			if (FAVORITE_TYPES[i].equals(storeType)) {
				return i;
			}
		}
		return 0;
	}

	/** Keeps poi under its name and kind; a home, company or shortcut takes the old one's place. */
	public void saveFavorite(PoiObject poi) {
		SearchAPI api = SearchAPI.getInstance(context);
		// Out-of-range kinds fall back to normal: 7 and -1 both become 0.
		int kind = poi.favorite_type > 0 && poi.favorite_type < FAVORITE_TYPES.length ? poi.favorite_type : 0;
		if (kind > 0) {
			// Every stored favourite of this kind is removed first, so home, company and shortcut
			// each end up with only the new entry.
			List<FavoriteTable> old = DataBaseHelper.getInstance(context).getFavoriteDBManager()
					.getListByType(FAVORITE_TYPES[kind]);
			if (old != null) {
				for (FavoriteTable f : old) {
					api.removeFavorite(f.getFid());
				}
			}
		}
		// The alias and the kind's string go with the place; a normal favourite never replaces
		// anything.
		api.addFavorite(FAVORITE_TYPES[kind], poi.favorite_alias, poi);
	}

	/** A favourite that getFavorites gave. */
	public void removeFavorite(PoiObject favorite) {
		SearchAPI.getInstance(context).removeFavorite(favorite.getPid());
	}

	/** The place becomes the latest of the destinations history. */
	public void markDestination(PoiObject destination) {
		SearchAPI.getInstance(context).addHistoryDestination(destination);
	}

	/** Opens a screen; each extra is an Integer, Boolean, String or Parcelable. */
	public void openActivity(Class<?> screen, Map<String, Object> extras) {
		Intent intent = new Intent(context, screen);
		// extras must not be null. Each value is tested as an Integer, then a Boolean, then a
		// Parcelable, and anything else is sent as its toString(), so a Long 5 becomes the string
		// "5". Null values are left out.
		for (Map.Entry<String, Object> e : extras.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Integer) {
				intent.putExtra(e.getKey(), (Integer) v);
			} else if (v instanceof Boolean) {
				intent.putExtra(e.getKey(), (Boolean) v);
			} else if (v instanceof Parcelable) {
				intent.putExtra(e.getKey(), (Parcelable) v);
			} else if (v != null) {
				intent.putExtra(e.getKey(), v.toString());
			}
		}
		context.startActivity(intent);
	}
}
