/*
 * Static helpers shared by the function screens, covering position state set by other code,
 * distance and bearing sums, and the display of e-dog point types. They also keep three JSON
 * stores: favourites in App.getFavoritesDb(), history in App.getHistoryDb() and keywords in
 * App.preferences. Each store is one JSON array under one key. read() fetches it fresh and write()
 * replaces it whole, so every change is a full read and rewrite; only the keyword store is also
 * cached in memory. Places pass through poiItemToJson and parsePoiItem in every store. All state
 * is static, so every screen sees the same values.
 */
package cn.velnovex.edog.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.velnovex.edog.App;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.model.FavoritePoi;
import cn.velnovex.edog.model.HistoryItem;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.velnovex.net.protocal.NetManager;

import cydelor.group.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the "function" screens share: the car's position, and the stores kept in App.preferences as
 * JSON (favourite places under "favorites", destinations under "history", searched keywords under
 * "keywords"), with the conversions and sums they need.
 */
public class AppStore {

	/**
	 * Static and set by other code; null until setCurrentPoint is first called.
	 */
	private static GeoPoint currentPoint;
	private static Location currentLocation;

	public static String loadString(int resId) {
		return App.appContext.getString(resId);
	}

	public static int dipToPx(Context context, float dip) {
		return Utils.dip2px(context, dip);
	}

	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The address of a picture the server keeps (a file name), or the address given. */
	public static String getImageUrl(String name) {
		// null and anything starting with "http" come back unchanged; a bare name such as "a.jpg"
		// is handed to NetManager's getFileUrl.
		return name == null || name.startsWith("http") ? name : NetManager.getInstance().getFileUrl(name);
	}

	public static String getAvatarUrl(String name) {
		return getImageUrl(name);
	}

	/** The app's version code (0 when it can't be read). */
	public static int getVersionCode(Context context) {
		try {
			// Any failure, not only NameNotFoundException, yields 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The main screen goes back to its map when it comes to the front: so while a route is guided. */
	public static boolean shouldBackToMain() {
		return App.getNaviManager().isGuiding();
	}

	// ------------------------------------------------------------------ position

	/** The car's last position, null before the first fix. */
	public static GeoPoint getCurrentPoint() {
		return currentPoint;
	}

	public static void setCurrentPoint(GeoPoint point) {
		currentPoint = point;
	}

	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static void setCurrentLocation(Location location) {
		currentLocation = location;
	}

	/** Metres between two points. */
	public static float getDistance(GeoPoint from, GeoPoint to) {
		float[] d = new float[1];
		// Both points' values are divided by 1E6 before distanceBetween, whose first result slot
		// is the distance in metres.
		Location.distanceBetween(from.a() / 1E6, from.b() / 1E6, to.a() / 1E6, to.b() / 1E6, d);
		return d[0];
	}

	/** Metres from a fix to a point; with no fix, as if it were far away. */
	public static float distance(Location from, GeoPoint to) {
		if (from == null) {
			// Float.MAX_VALUE compares greater than any real distance.
			return Float.MAX_VALUE;
		}
		// The fix is scaled by 1E6 and truncated to int, e.g. 39.9123456 becomes 39912345, and
		// then measured as a GeoPoint.
		return getDistance(new GeoPoint((int) (from.getLatitude() * 1E6), (int) (from.getLongitude() * 1E6)), to);
	}

	/** "850m" or "12.3km"; "" with no fix. */
	public static String formatDistance(Location from, GeoPoint to) {
		if (from == null) {
			return "";
		}
		float d = distance(from, to);
		// Below 1000 the metres are truncated, so 850.7 gives "850m"; otherwise one decimal of km
		// is shown, so 12345 gives "12.3km".
		return d < 1000 ? (int) d + "m" : String.format("%.1fkm", d / 1000f);
	}

	/** The bearing from a fix to a point, in tenths of a degree (0 with no fix). */
	public static float angleBetween(Location from, GeoPoint to) {
		if (from == null) {
			return 0;
		}
		float[] d = new float[2];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.a() / 1E6, to.b() / 1E6, d);
		// distanceBetween puts the initial bearing in degrees in its second slot; times 10 gives
		// tenths, e.g. 45.5 becomes 455.
		return d[1] * 10;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Returns a new bitmap holding the rotated image, with filtering on; its size grows to fit
		// the turned corners.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static boolean isValidCoordinate(double longitude, double latitude) {
		// The ranges are inclusive, and only the exact point (0, 0) is rejected: (0, 0) is false
		// while (0, 0.1) passes.
		return longitude >= -180 && longitude <= 180 && latitude >= -90 && latitude <= 90
				&& (longitude != 0 || latitude != 0);
	}

	// ------------------------------------------------------------------ the place looked at

	private static PoiItem sharePoi;
	/**
	 * Flag for the map screen, set and read only through setShareMode and isShareMode.
	 */
	private static boolean shareMode;

	/** The place the user picked last (a favourite, a search result): the map screen can share it. */
	public static void setCurrentPoi(PoiItem poi) {
		sharePoi = poi;
	}

	public static PoiItem getSharePoi() {
		return sharePoi;
	}

	public static void setShareMode(boolean on) {
		shareMode = on;
	}

	public static boolean isShareMode() {
		return shareMode;
	}

	// ------------------------------------------------------------------ e-dog points

	/** The name of a point's type; a speed camera with its limit. */
	public static String getPointTypeText(int type, int speedLimit, boolean brief) {
		switch (type) {
			case 1:
				// Type 1 shows the limit text only when a limit above 0 is given and brief is
				// false.
				return speedLimit > 0 && !brief ? "限速" + speedLimit : "测速摄像头";
			case 2:
				return "闯红灯摄像头";
			case 3:
				return "监控摄像头";
			case 4:
				return "流动测速";
			case 5:
				return "事故多发";
			case 6:
				return "酒驾检查";
			case 7:
				return "违章停车";
			case 8:
				return "拥堵";
			case 9:
				return "施工";
			case 10:
				return "留言";
			case 11:
				return "车友";
			default:
				// Types outside 1 to 11 get the default name.
				return "电子眼";
		}
	}

	/** A point's mark: cameras red, police blue, road trouble orange, people green. */
	public static Drawable getPointTypeDrawable(Resources res, int type, int speedLimit) {
		// Types 1 to 3 take the first colour, 4 and 6 the second, 10 and above the third, and
		// every other type the fourth.
		int color = type >= 1 && type <= 3 ? 0xFFE53935 : type == 4 || type == 6 ? 0xFF1E88E5
				: type >= 10 ? 0xFF43A047 : 0xFFFB8C00;
		return new ColorDrawable(color);
	}

	public static Drawable zoomDrawable(Drawable drawable, int width, int height) {
		// Bitmap.createBitmap rejects a size of 0, so each side is at least 1; the drawable is
		// still given the bounds asked for.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return new BitmapDrawable(App.appContext.getResources(), bitmap);
	}

	/** The picture addresses of a point's pictures (its file names, comma separated). */
	public static List<String> parseImageUrls(String images) {
		List<String> urls = new ArrayList<String>();
		// images must not be null; blank pieces are dropped, so "a.jpg, ,b.jpg" yields two
		// addresses.
		for (String name : images.split(",")) {
			if (!name.trim().isEmpty()) {
				urls.add(getImageUrl(name.trim()));
			}
		}
		return urls;
	}

	// ------------------------------------------------------------------ places as JSON

	public static JSONObject poiItemToJson(PoiItem poi) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", poi.getId());
			o.put("name", poi.c());
			o.put("address", poi.d());
			o.put("tel", poi.f());
			o.put("lat", poi.e().a());
			o.put("lng", poi.e().b());
		} catch (JSONException e) {
			// A JSONException is turned into an unchecked IllegalStateException, so callers need
			// no try block.
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static PoiItem parsePoiItem(JSONObject o) throws JSONException {
		// lat and lng are read with getInt, which throws when either is missing, and callers then
		// skip the entry; the other fields default to "".
		PoiItem poi = new PoiItem(o.optString("id"), new GeoPoint(o.getInt("lat"), o.getInt("lng")),
				o.optString("name"), o.optString("address"));
		poi.setTel(o.optString("tel"));
		return poi;
	}

	// ------------------------------------------------------------------ favourite places

	/**
	 * The favourite places, the fixed slots (types 1 to 4) first in their order, then the others
	 * as saved.
	 */
	public static ArrayList<FavoriteInfo> getFavorites(SharedPreferences db) {
		ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
		JSONArray a = read(db, "favorites");
		// Five passes go over the array. Passes 1 to 4 collect each fixed slot and pass 5 collects
		// everything else, so stored types 0, 2, 1, 2 come out in the order 1, 2, 2, 0.
		for (int type = 1; type <= 5; type++) {
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.optJSONObject(i);
				int t = o.optInt("type");
				if (t == type || (type == 5 && (t < 1 || t > 4))) {
					try {
						list.add(new FavoriteInfo(o.optString("name"), t, parsePoiItem(o.getJSONObject("poi"))));
					} catch (JSONException e) {
						// a place stored without its position is skipped
					}
				}
			}
		}
		return list;
	}

	/** Saves a place; a fixed slot (types 1 to 4) replaces the one it had. */
	public static void saveFavoriteInfo(FavoriteInfo info) {
		// The list arrives in getFavorites order, and the new entry is added after the others
		// before writing.
		List<FavoriteInfo> list = getFavorites(App.getFavoritesDb());
		if (info.getType() >= 1 && info.getType() <= 4) {
			// Walking backwards keeps the indexes valid while removing; every entry of the same
			// fixed type goes, so each slot holds one place.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getType() == info.getType()) {
					list.remove(i);
				}
			}
		}
		list.add(info);
		writeFavorites(list);
	}

	public static void removeFavorite(FavoriteInfo info) {
		List<FavoriteInfo> list = getFavorites(App.getFavoritesDb());
		for (int i = list.size() - 1; i >= 0; i--) {
			// An entry must match both type and position to be removed; the same place saved under
			// another type stays.
			if (samePlace(list.get(i), info)) {
				list.remove(i);
			}
		}
		writeFavorites(list);
	}

	/** A place at the same position is among the favourites. */
	public static boolean isFavorite(FavoriteInfo info) {
		for (FavoriteInfo f : getFavorites(App.getFavoritesDb())) {
			// Only positions are compared here, unlike samePlace, so a match of any type counts.
			if (f.getPoi().e().equals(info.getPoi().e())) {
				return true;
			}
		}
		return false;
	}

	public static void clearPlaces() {
		writeFavorites(new ArrayList<FavoriteInfo>());
	}

	private static boolean samePlace(FavoriteInfo a, FavoriteInfo b) {
		return a.getType() == b.getType() && a.getPoi().e().equals(b.getPoi().e());
	}

	private static void writeFavorites(List<FavoriteInfo> list) {
		JSONArray a = new JSONArray();
		for (FavoriteInfo f : list) {
			try {
				a.put(new JSONObject().put("name", f.getName()).put("type", f.getType()).put("poi", poiItemToJson(f.getPoi())));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		// The whole array is rewritten in the list's order.
		write(App.getFavoritesDb(), "favorites", a);
	}

	// ------------------------------------------------------------------ destinations

	/** The destinations routes were asked to, the latest first. */
	public static ArrayList<HistoryItem> getHistory(SharedPreferences db) {
		ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
		JSONArray a = read(db, "history");
		for (int i = 0; i < a.length(); i++) {
			try {
				list.add(new HistoryItem(parsePoiItem(a.getJSONObject(i))));
			} catch (JSONException e) {
				// skipped
			}
		}
		return list;
	}

	/** Records a destination, first; an earlier entry at the same position goes. */
	public static void addHistory(PoiItem poi) {
		// This runs first and writes the filtered list, so the read below already lacks the old
		// entry.
		removeHistory(poi);
		JSONArray old = read(App.getHistoryDb(), "history");
		// The new place goes at index 0 and the older ones follow: history [B, A] plus C gives [C,
		// B, A].
		JSONArray a = new JSONArray().put(poiItemToJson(poi));
		for (int i = 0; i < old.length(); i++) {
			a.put(old.opt(i));
		}
		write(App.getHistoryDb(), "history", a);
	}

	public static void removeHistory(PoiItem poi) {
		JSONArray old = read(App.getHistoryDb(), "history");
		JSONArray a = new JSONArray();
		for (int i = 0; i < old.length(); i++) {
			JSONObject o = old.optJSONObject(i);
			// Compares the stored lat and lng with the values poiItemToJson writes for poi;
			// entries that differ in either are kept.
			if (o.optInt("lat") != poi.e().a() || o.optInt("lng") != poi.e().b()) {
				a.put(o);
			}
		}
		write(App.getHistoryDb(), "history", a);
	}

	public static void clearHistory() {
		write(App.getHistoryDb(), "history", new JSONArray());
	}

	// ------------------------------------------------------------------ searched keywords

	private static ArrayList<FavoritePoi> keywords;

	/** The keywords searched for, the latest first (kept in memory until saveFavorites). */
	public static ArrayList<FavoritePoi> getFavoriteList() {
		// Loaded from App.preferences on first use only; later calls use the cache, and each call
		// returns a copy, so changing the result leaves the cache alone.
		if (keywords == null) {
			keywords = new ArrayList<FavoritePoi>();
			JSONArray a = read(App.preferences, "keywords");
			for (int i = 0; i < a.length(); i++) {
				keywords.add(new FavoritePoi(a.optString(i)));
			}
		}
		return new ArrayList<FavoritePoi>(keywords);
	}

	/** Records a keyword searched for, first, and saves the list. */
	public static void addFavorite(String keyword) {
		// removeFavorite also loads the cache, so keywords is not null when add(0, …) runs; a
		// keyword searched again moves to the front.
		removeFavorite(keyword);
		keywords.add(0, new FavoritePoi(keyword));
		saveFavorites();
	}

	public static void removeFavorite(String keyword) {
		// Called to load the cache; the removal is not saved until saveFavorites or addFavorite
		// runs.
		getFavoriteList();
		for (int i = keywords.size() - 1; i >= 0; i--) {
			if (keywords.get(i).getKeyword().equals(keyword)) {
				keywords.remove(i);
			}
		}
	}

	public static void clearFavorites() {
		getFavoriteList();
		// Only the cache is emptied; the stored list stays until saveFavorites runs.
		keywords.clear();
	}

	public static void saveFavorites() {
		JSONArray a = new JSONArray();
		// Writes the cached order, latest first.
		for (FavoritePoi k : getFavoriteList()) {
			a.put(k.getKeyword());
		}
		write(App.preferences, "keywords", a);
	}

	// ------------------------------------------------------------------ storage

	private static JSONArray read(SharedPreferences db, String key) {
		try {
			// A missing key reads as an empty array, and so does text that isn't valid JSON.
			return new JSONArray(db.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static void write(SharedPreferences db, String key, JSONArray a) {
		// commit writes synchronously and replaces the key's whole value.
		db.edit().putString(key, a.toString()).commit();
	}
}
