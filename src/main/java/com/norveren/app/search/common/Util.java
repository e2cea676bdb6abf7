/*
 * Helpers shared by the search screens: a connectivity check, random request codes, keyword lists
 * from the two category JSON files in assets, statistics events for category taps, and markers
 * with a number drawn on them. readAssets feeds readCategory, which feeds getAllSearchAround.
 * Markers are drawn once by drawNumber and then kept in static maps, so every caller gets the same
 * bitmap object.
 */
package com.norveren.app.search.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norveren.app.search.model.SearchCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cydelor.group.R;

/**
 * Helpers of the search screens and engines: network state, request codes, the category files
 * in assets, numbered POI markers, and the user's stop of the drive video.
 */
public class Util {

	/** 用户手动停止了行车录像 */
	public static boolean isStopVideoByUser = false;

	/** 一级分类 */
	public static final String CATEGORY_FILE = "category.json";
	/** 二级分类 */
	public static final String CATEGORY_SECOND_FILE = "category_second.json";

	/** getPoiMarker type of the numbered marker on the map. */
	public static final int POI_MARKER_MAP = 3;

	private static final Random random = new Random();

	/** Numbered markers by type and number. */
	private static final Map<String, Bitmap> markerCache = new HashMap<String, Bitmap>();
	/** Merged images by number, as cydelor.group.utils.Utils.getMergeImageMap keeps them. */
	private static final Map<Integer, Bitmap> mergeCache = new HashMap<Integer, Bitmap>();

	/** Nearby-search keywords and their statistics keys. */
	private static final Map<String, Integer> pointEvents = new HashMap<String, Integer>();
	static {
		// Keys must match category names exactly; umengPoint counts any other keyword under its
		// own text.
		pointEvents.put("加油站", R.string.umeng_key_Nearby_Gas);
		pointEvents.put("停车场", R.string.umeng_key_Nearby_Parking);
		pointEvents.put("服务区", R.string.umeng_key_Nearby_ServiceArea);
		pointEvents.put("餐馆", R.string.umeng_key_Nearby_Restaurant);
		pointEvents.put("快餐", R.string.umeng_key_Nearby_FastFood);
		pointEvents.put("银行", R.string.umeng_key_Nearby_Financial);
		pointEvents.put("超市", R.string.umeng_key_Nearby_Supermarket);
		pointEvents.put("汽车服务", R.string.umeng_key_Nearby_Automotive_Services);
		pointEvents.put("电影院", R.string.umeng_key_Nearby_Cinema);
		pointEvents.put("医院", R.string.umeng_key_Nearby_Hospital);
		pointEvents.put("药店", R.string.umeng_key_Nearby_Hospital_Pharmacy);
		pointEvents.put("酒店", R.string.umeng_key_Nearby_Hotel);
		pointEvents.put("KTV", R.string.umeng_key_Nearby_KTV);
		pointEvents.put("茶馆", R.string.umeng_key_Nearby_Tea);
		pointEvents.put("厕所", R.string.umeng_key_Nearby_Toilet);
	}

	/** 网络是否可用 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service there is no network, so this returns false instead of
		// failing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, gives false.
		return info != null && info.isConnected();
	}

	/** A fresh non-negative code that tells one search request's answer from another's. */
	public static int getRandomRequestCode() {
		// The code ranges from 0 to Integer.MAX_VALUE - 1, so it is never negative, though two
		// requests can still draw the same code.
		return random.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * The categories of an assets file: a JSON array of {name, value, icon, child:[...]}. An
	 * empty list when the file is missing or unreadable.
	 */
	public static List<SearchCategory> readCategory(Context context, String fileName) {
		List<SearchCategory> list = null;
		String json = readAssets(context, fileName);
		if (json != null) {
			try {
				// The anonymous TypeToken carries the generic List<SearchCategory> type that Gson
				// would otherwise lose to erasure.
				list = new Gson().fromJson(json,
						new TypeToken<List<SearchCategory>>() {
						}.getType());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Gson also returns null for empty input, so every failure path ends in an empty, mutable
		// list.
		return list != null ? list : new ArrayList<SearchCategory>();
	}

	/**
	 * Every keyword that asks for a nearby search: the values of category.json and the names
	 * and children of category_second.json.
	 */
	public static List<String> getAllSearchAround(Context context) {
		// Order is kept: first-file values and names come first, then second-file names, each
		// followed by its children; the first occurrence of a keyword wins.
		List<String> all = new ArrayList<String>();
		for (SearchCategory category : readCategory(context, CATEGORY_FILE)) {
			addKeyword(all, category.getValue());
			addKeyword(all, category.getName());
		}
		for (SearchCategory category : readCategory(context, CATEGORY_SECOND_FILE)) {
			addKeyword(all, category.getName());
			if (category.getChild() != null) {
				for (String child : category.getChild()) {
					addKeyword(all, child);
				}
			}
		}
		return all;
	}

	private static void addKeyword(List<String> all, String keyword) {
		// Null and empty keywords are dropped. contains is a linear scan, so building the list
		// takes time quadratic in its size.
		if (keyword != null && keyword.length() > 0 && !all.contains(keyword)) {
			all.add(keyword);
		}
	}

	/** Counts a tap on a category keyword under its nearby-search key, or under the keyword. */
	public static void umengPoint(Context context, String keyword) {
		// A null keyword sends no event.
		if (keyword == null) {
			return;
		}
		Integer resId = pointEvents.get(keyword);
		if (resId != null) {
			UMengClickAgent.onEvent(context, resId);
		} else {
			UMengClickAgent.onEvent(context, keyword);
		}
	}

	/**
	 * The POI marker with its number (1 = first result) drawn in the middle: the map marker for
	 * type 3, the list marker otherwise.
	 */
	public static Bitmap getPoiMarker(Context context, int type, int number) {
		// Key example: type 3 and number 5 give "3_5", so map and list markers with the same
		// number are kept apart.
		String key = type + "_" + number;
		Bitmap bitmap = markerCache.get(key);
		if (bitmap == null) {
			int resId = type == POI_MARKER_MAP ? R.drawable.ic_search_poi_map_marker
					: R.drawable.ic_search_poi_list_marker;
			// Gravity 2 centres the digits vertically: for a 48 px tall image and 20 px tall text
			// the baseline is at (48 + 20) / 2 = 34, half the text height below the middle.
			bitmap = drawNumber(context, resId, number, 2.0f, Color.WHITE, 14f);
			markerCache.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * The image sourceImgId with number drawn on it, centred across, its baseline at
	 * (image height + text height) / gravity; color is a colour resource, textSize in sp.
	 * Kept by number, as in cydelor.group.utils.Utils.
	 */
	public static Bitmap getMergeImageMap(Context context, int number, int sourceImgId,
			float gravity, int color, float textSize) {
		// The cache is keyed by number alone, so a later call with the same number returns the
		// first bitmap, whatever image, gravity, colour or size it passes.
		Bitmap bitmap = mergeCache.get(number);
		if (bitmap == null) {
			bitmap = drawNumber(context, sourceImgId, number, gravity,
					context.getResources().getColor(color), textSize);
			mergeCache.put(number, bitmap);
		}
		return bitmap;
	}

	private static Bitmap drawNumber(Context context, int sourceImgId, int number,
			float gravity, int argb, float textSize) {
		// The resource must be a bitmap drawable, or the cast throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(sourceImgId);
		Bitmap source = drawable.getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(source, 0, 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(argb);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// textSize is in sp and is scaled to pixels, so 14 becomes 28 px where the scaled density
		// is 2.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm));
		String text = String.valueOf(number);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Example: a 40 px wide image and 10 px wide text give x = 15, which centres the number
		// across.
		float x = (source.getWidth() - bounds.width()) / 2f;
		float y = (source.getHeight() + bounds.height()) / gravity;
		canvas.drawText(text, x, y, paint);
		return bitmap;
	}

	private static String readAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing \n, so line endings are normalised; for JSON content
				// this changes nothing.
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (IOException e) {
			// A missing file also lands here, because open throws an IOException for it; callers
			// see null.
			return null;
		} finally {
			// A failed close is ignored, since the content has already been read.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
