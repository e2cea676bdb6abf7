/*
 * Static helpers for the map screen: conversion between GCJ-02 and BD-09 coordinates, distance and
 * direction formatting, marker icon building, a screen-space neighbourhood search and bounds
 * tests. Icons are decoded from drawable resources, optionally overlaid with a smaller tip icon on
 * a Canvas, and kept in two LRU caches that share one key scheme: raw Bitmaps in mMemoryCache and
 * BitmapDescriptors in mMemoryBitmapDescriptorCache. Each descriptor method checks the descriptor
 * cache first and on a miss calls the matching Bitmap method. That method checks the bitmap cache
 * before decoding, so one miss fills both caches.
 */
package cn.velnovex.edog.maps.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.rule.MapRule;

import com.autonavi.rtt.EventPoint;
import com.autonavi.rtt.UserPoint;
import com.baidu.location.BDLocation;
import com.norveren.android.manager.CTBSDKUtil;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.LatLngBounds;
import com.velnovex.net.protocal.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MapUtils {

	/**
	 * Bitmap cache keyed by decimal strings: user icons under userType * 100 + eventId, event
	 * icons under "e"-prefixed keys.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Descriptor cache that reuses the Bitmap cache keys and also stores parking images under
	 * their plain image name.
	 */
	private static LruCache<String, BitmapDescriptor> mMemoryBitmapDescriptorCache;
	static {
		// The budget is in bytes, one eighth of the maximum heap, so a 256 MB heap gives each
		// cache 32 MB. Each cache gets its own budget, so together they may hold a quarter of the
		// heap.
		final int mCacheSize = ((int) Runtime.getRuntime().maxMemory()) / 8;

		mMemoryCache = new LruCache<String, Bitmap>(
				mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Reports the pixel byte count so entries are weighed against the byte budget; 100
				// row bytes and a height of 50 weigh 5000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		
		mMemoryBitmapDescriptorCache = new LruCache<String, BitmapDescriptor>(
				mCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDescriptor value) {
				Bitmap bitmap = value.getBitmap();
				// A descriptor with no bitmap still weighs 1, so it counts as an entry and can be
				// evicted.
				return bitmap == null ? 1 : bitmap.getRowBytes()
						* bitmap.getHeight();
			}
		};
	}

	/**
	 * 国标纠偏算法 将 国测局坐标（GCJ-02） 转换成 百度坐标（BD-09）
	 * 
	 * @param gcPoint
	 *            原始的 GCJ-02 坐标数值
	 * @return 转换后的 BD-09 坐标数值
	 */
	public static LatLng GCJ02BD09(LatLng gcPoint) {
		// A null input gets a fixed fallback coordinate instead of null, so callers always receive
		// a LatLng.
		if (gcPoint == null) {
			return new LatLng(34.714095, 102.576263);
		}

		// Works in polar form: radius and angle each get a small sine or cosine term scaled by
		// x_pi, then fixed offsets of 0.0065 longitude and 0.006 latitude are added.
		double x = gcPoint.longitude, y = gcPoint.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new LatLng(bd_lat, bd_lon);
	}

	/**
	 * 国标纠偏算法 将 百度坐标（BD-09） 转换成 国测局坐标（GCJ-02）
	 * 
	 * @param bdPoint
	 *            原始的 BD-09 坐标数值
	 * @return 转换后的 GCJ-02 坐标数值
	 */
	public static LatLng BD092GCJ02(LatLng bdPoint) {
		if (bdPoint == null) {
			return new LatLng(34.714095, 102.576263);
		}

		// Undoes the forward steps in reverse order: it removes the offsets, then subtracts
		// perturbations computed from the shifted values. A round trip therefore matches only
		// approximately.
		double x = bdPoint.longitude - 0.0065, y = bdPoint.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lat = z * Math.sin(theta);
		double gg_lon = z * Math.cos(theta);
		return new LatLng(gg_lat, gg_lon);
	}

	/**
	 * Pi * 3000 / 180, about 52.36. It is a constant expression, so the conversion methods above
	 * may use it.
	 */
	private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	/**
	 * Truncates the SDK distance toward zero. If either position is null, it returns 100000000 so
	 * that a missing point compares as very far away.
	 */
	public static int distance(LatLng position1, LatLng position2) {
		if (position1 != null && position2 != null) {

			return (int) CTBSDKUtil.getDistance(position1, position2);
		} else {
			return 100000000;
		}

	}

	/**
	 * Three bands: below 1000 prints the whole number with the short-unit suffix; up to 100000
	 * divides by 1000 and rounds half-up to one decimal (1234 gives 1.2, 1250 gives 1.3); above
	 * that uses integer division (123456 gives 123). Rounding works on the float's binary value,
	 * so 1050 becomes 1.05f, stored just below 1.05, and prints 1.0. Negative values fall into the
	 * first band.
	 */
	public static String getFormatByDistance(int distance) {
		String formate_distance = "";
		if (distance < 1000) {
			formate_distance = distance + "米";
		} else if (distance <= 100 * 1000) {

			double d = new BigDecimal((float) distance / 1000)
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			formate_distance = d + "公里";
		} else if (distance > 100 * 1000) {

			formate_distance = distance / 1000 + "公里";
		}
		return formate_distance;
	}

	/**
	 * Applies the same banding as getFormatByDistance to distance(). A null position returns an
	 * empty string, so the 100000000 sentinel is never formatted.
	 */
	public static String getFormateDistance(LatLng position1, LatLng position2) {
		if (position1 != null && position2 != null) {
			int distance = distance(position1, position2);
			String formate_distance = "";
			if (distance < 1000) {
				formate_distance = distance + "米";
			} else if (distance <= 100 * 1000) {

				double d = new BigDecimal((float) distance / 1000)
						.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				formate_distance = d + "公里";
			} else if (distance > 100 * 1000) {

				formate_distance = distance / 1000 + "公里";
			}
			return formate_distance;
		} else {
			return "";
		}

	}

	/**
	 * 计算A点到B点的方位角（以正北为0，顺时针，单位度）
	 * 
	 * @param mLatitudeA
	 * @param mLongitudeA
	 * @param mLatitudeB
	 * @param mLongitudeB
	 * @return
	 */
	public static float getImgRotate(int mLatitudeA, int mLongitudeA,
			int mLatitudeB, int mLongitudeB) {

		// atan of |dLon| / |dLat| gives an angle of 0 to 90 within the quadrant. Equal latitudes
		// with different longitudes divide by zero in double, giving Infinity and an angle of 90.
		double angle = (180.0 * Math.atan(((double) Math.abs(mLongitudeA
				- mLongitudeB) / Math.abs(mLatitudeA
				- mLatitudeB)))) / Math.PI;

		// Maps the quadrant angle to a bearing. A = (0,0) and B = (10,10) stay at 45. B =
		// (-10,10), south-east, becomes 135. B = (-10,-10) becomes 225. B = (10,-10) becomes 315.
		if (mLongitudeA <= mLongitudeB) {
			if (mLatitudeA > mLatitudeB) {
				angle = 180 - angle;
			}
		} else {
			if (mLatitudeA >= mLatitudeB) {
				angle = 180 + angle;
			} else {
				angle = 360 - angle;
			}
		}

		// Rounds to the nearest whole degree before narrowing to float.
		return (float) Math.round(angle);
	}

	/**
	 * 获取用户图标的BitmapDescriptor（带缓存）
	 * 
	 * @param mapFragment
	 * @param bitmap
	 * @param eventId
	 * @param userType
	 * @param speed
	 * @return
	 */
	public static BitmapDescriptor zoomUserIconA(
			CTBMapFragment mapFragment,
			Bitmap bitmap,
			Integer eventId,
			Integer userType,
			int speed) {
		// The Integer arguments are unboxed here, so eventId and userType must not be null.
		return zoomUserIconToDescriptor(mapFragment, bitmap, eventId, userType,
				speed);
	}

	/**
	 * 获取用户图标（带缓存），userType为1时叠加提示图标
	 * 
	 * @param mapFragment
	 * @param bitmap
	 * @param eventId
	 * @param userType
	 * @param speed
	 * @return
	 */
	public static Bitmap zoomUserIcon(
			CTBMapFragment mapFragment,
			Bitmap bitmap,
			int eventId,
			int userType,
			int speed) {

		// The cache key is userType * 100 + eventId, so userType 1 with eventId 7 gives "107".
		// Keys stay distinct only while eventId is between 0 and 99.
		if (mMemoryCache.get(String.valueOf(userType * 100 + eventId)) != null) {

			bitmap = mMemoryCache.get(String.valueOf(userType * 100
					+ eventId));

		} else {

			// On a miss with a null bitmap, nothing is cached and null is returned.
			if (bitmap != null) {
				if (userType == 1) {
					// Only userType 1 gets the tip overlay. Other types are cached exactly as
					// passed in.
					bitmap = getCustomMapUser(mapFragment, bitmap, 1);

				}
				mMemoryCache.put(String.valueOf(userType * 100 + eventId),
						bitmap);
			}

		}

		return bitmap;

	}

	public static BitmapDescriptor zoomUserIconToDescriptor(
			CTBMapFragment mapFragment,
			Bitmap bitmap,
			int eventId,
			int userType,
			int speed) {

		BitmapDescriptor bitmapDesciptor;

		// Uses the same key as zoomUserIcon. On a miss, the Bitmap path runs first, so both caches
		// end up holding an entry under this key.
		if (mMemoryBitmapDescriptorCache.get(String.valueOf(userType * 100
				+ eventId)) != null) {

			bitmapDesciptor = mMemoryBitmapDescriptorCache.get(String
					.valueOf(userType * 100 + eventId));

		} else {

			Bitmap userIconBitmap = zoomUserIcon(mapFragment, bitmap, eventId, userType,
					speed);

			bitmapDesciptor = BitmapDescriptorFactory
					.fromBitmap(userIconBitmap);

			mMemoryBitmapDescriptorCache.put(String.valueOf(userType * 100
					+ eventId), bitmapDesciptor);

		}

		return bitmapDesciptor;

	}

	/**
	 * 停车图标
	 * 
	 * @param mapFragment
	 * @param imgName
	 * @return
	 */
	public static BitmapDescriptor getParkingDescriptor(CTBMapFragment mapFragment, String imgName) {

		BitmapDescriptor bitmapDesciptor;

		// Keyed by the bare image name, in the same cache as the numeric and "e"-prefixed keys.
		if (mMemoryBitmapDescriptorCache.get(imgName) != null) {
			bitmapDesciptor = mMemoryBitmapDescriptorCache.get(imgName);
		} else {
			String publicImgId = "drawable/" + imgName;
			// Looks up the drawable by name at runtime in the activity's package, so the fragment
			// must be attached to an activity.
			int resID = mapFragment.getResources().getIdentifier(publicImgId,
					"drawable",
					mapFragment.getActivity().getPackageName());
			InputStream pubis = mapFragment.getResources().openRawResource(resID);
			Bitmap bmp = BitmapFactory.decodeStream(pubis);

			bitmapDesciptor = BitmapDescriptorFactory
					.fromBitmap(bmp.copy(Bitmap.Config.ARGB_8888, true));

			try {
				// The stream is closed only after decoding. A failed close is just printed.
				pubis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mMemoryBitmapDescriptorCache.put(imgName, bitmapDesciptor);
		}

		return bitmapDesciptor;
	}

	/*
	 * 服务器上报GPS点，强制划归到4方向
	 */
	public static int getReportPointDirectionByGpsIntDir(int gpsDir) {
		int car_dir;
		// Buckets: [45,135) gives 2, [135,225) gives 4, [225,315) gives 8, and everything else,
		// including negatives and values of 315 or more, gives 1. So 300 gives 8 and 350 gives 1.
		// These codes are the ones matchingDir2Angle turns into 0, 90, 180 and 270 degrees.
		if ((gpsDir < 315) && (gpsDir >= 45)) {
			if ((gpsDir >= 45) && (gpsDir < 135)) {
				// 自西向东
				car_dir = 2;
			} else if ((gpsDir >= 135) && (gpsDir < 225)) {
				car_dir = 4;
			} else {
				car_dir = 8;
			}
		} else {
			car_dir = 1;
		}
		return car_dir;
	}

	/*
	 * 服务器上报GPS点，方向取反（1与4、2与8互换）
	 */
	public static int changeReportPointDir(int direction) {
		// Swaps 1 with 4 and 2 with 8. Any other code returns 1.
		if (direction == 1) {
			return 4;
		} else if (direction == 4) {
			return 1;
		} else if (direction == 2) {
			return 8;
		} else if (direction == 8) {
			return 2;
		}
		return 1;
	}

	/*
	 * 服务器上报GPS点，强制划归到4方向
	 */
	public static String getReportPointDirectionByGpsStringDir(int gpsDir) {
		String car_dir;
		// Same bands as getReportPointDirectionByGpsIntDir, returning a text label for each bucket
		// instead of its code.
		if ((gpsDir < 315) && (gpsDir >= 45)) {
			if ((gpsDir >= 45) && (gpsDir < 135)) {
				// 自西向东
				car_dir = "自西向东";
			} else if ((gpsDir >= 135) && (gpsDir < 225)) {
				car_dir = "自北向南";
			} else {
				car_dir = "自东向西";
			}
		} else {
			car_dir = "自南向北";
		}
		return car_dir;
	}

	/**
	 * @param zoomLevel
	 *            地图显示的级别
	 * @param roadType
	 *            事件点所在的地图道路等级
	 * @return 始终返回true
	 */
	public static boolean isEventOnRoad(float zoomLevel, int roadType) {
		// Both parameters are ignored.
		return true;
	}

	public static boolean isEventDrawableVisiable(Context context, float level,
			int eventType) {
		// Only types 0 to 95 are looked up. The rule's list is indexed by event type, so a minimum
		// of 12 at level 11.5 returns false.
		if (eventType < 0 || eventType > 95) {
			return false;
		} else {
			float minLevel = MapRule.getInstance(context)
					.getMAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL().get(eventType);
			return level >= minLevel ? true : false;
		}

	}

	/**
	 * 获取事件点图标（带缓存）
	 * 
	 * @param mapFragment
	 * @param eventPoint
	 * @return
	 */
	public static Bitmap zoomEventIcon(CTBMapFragment mapFragment, EventPoint eventPoint) {

		// The map bearing is truncated to whole degrees and is 0 while the map has no status.
		int mapRotation = 0;
		if (mapFragment.getMapStatus() != null) {
			mapRotation = (int) mapFragment.getMapStatus().bearing;
		}
		// direction is 1 or 2 and iconType is -1 to 7. Both feed the cache key, so each
		// orientation and attachment variant is cached separately.
		int direction = MapUtils.getMapPointDirection(eventPoint.eventDir,
				mapRotation);
		int iconType = MapUtils.setAdjunctType(eventPoint.haspic,
				eventPoint.hasvoice, eventPoint.hascomment, eventPoint.eventDir);

		Bitmap bitmapOrg = null;
		// Event icons share mMemoryCache with user icons, so event keys carry an "e" prefix to
		// stay apart from userType * 100 + eventId. For example, direction 1, eventType 12 and
		// iconType 3 give "e" + (100 + 12 + 3000) = "e3112"; with iconType -1 the same point gives
		// "e-888".
		String idByZoomLevel = "e" + String.valueOf(direction * 100
				+ eventPoint.eventType + iconType * 1000);
		if (mMemoryCache.get(idByZoomLevel) != null) {
			bitmapOrg = mMemoryCache.get(idByZoomLevel);
		} else {
			bitmapOrg = getCustomMapMarker(
					mapFragment,
					direction,
					eventPoint.eventType,
					iconType);

			// Stores the built bitmap under the "e" key so later calls for the same orientation,
			// type and attachment skip decoding.
			mMemoryCache.put(idByZoomLevel, bitmapOrg);
		}

		return bitmapOrg;
	}

	/**
	 * 获取事件点图标的BitmapDescriptor
	 * 
	 * @param mapFragment
	 * @param eventPoint
	 * @return
	 */
	public static BitmapDescriptor zoomEventIconA(CTBMapFragment mapFragment, EventPoint eventPoint) {
		// Plain delegate kept alongside the cached descriptor method.
		return zoomEventIconToDescriptor(mapFragment, eventPoint);

	}

	/**
	 * 获取事件点图标的BitmapDescriptor（带缓存）
	 * 
	 * @param mapFragment
	 * @param eventPoint
	 * @return
	 */
	public static BitmapDescriptor zoomEventIconToDescriptor(CTBMapFragment mapFragment,
			EventPoint eventPoint) {

		int mapRotation = 0;
		if (mapFragment.getMapStatus() != null) {
			mapRotation = (int) mapFragment.getMapStatus().bearing;
		}
		int direction = MapUtils.getMapPointDirection(eventPoint.eventDir,
				mapRotation);
		int iconType = MapUtils.setAdjunctType(eventPoint.haspic,
				eventPoint.hasvoice, eventPoint.hascomment, eventPoint.eventDir);

		Object d;
		// Same "e" key string as zoomEventIcon, but in the descriptor cache. On a miss,
		// zoomEventIcon reads the bearing and computes the key again, then fills the Bitmap cache.
		String key = "e" + String.valueOf(direction * 100
				+ eventPoint.eventType + iconType * 1000);
		if (mMemoryBitmapDescriptorCache.get(key) != null) {
			d = mMemoryBitmapDescriptorCache.get(key);
		} else {

			Bitmap bitmap = zoomEventIcon(mapFragment, eventPoint);
			d = BitmapDescriptorFactory.fromBitmap(bitmap);

			mMemoryBitmapDescriptorCache.put(key, (BitmapDescriptor) d);
		}
		return (BitmapDescriptor) d;

	}

	/**
	 * 根据事件点方向（1 2 4 8）和地图旋转角度，得到图标朝向：1 右，2 左
	 * 
	 * @param eventDir
	 * @param mapDir
	 * @return
	 */
	public static int getMapPointDirection(int
			eventDir,
			int mapDir) {
		int result;

		// Adds the event's compass angle to the map bearing. For example, eventDir 2 (90) plus
		// bearing 200 gives 290, which is above 270, so the icon faces right (1). eventDir 4 plus
		// bearing 30 gives 210, so it faces left (2). A single wrap correction handles sums
		// between -360 and 719.
		int dir = matchingDir2Angle(eventDir) + mapDir;
		if (dir < 0) {
			dir += 360;
		}
		if (dir >= 360) {
			dir -= 360;
		}
		// After wrapping, dir is 0 to 359. The 0 to 90 and 271 to 359 ranges face right, 91 to 270
		// face left, and the last branch only catches anything left outside those ranges.
		if ((dir >= 0 && dir <= 90) || (dir > 270 && dir <= 360)) {
			result = 1;
		} else if (dir > 90 && dir <= 270) {
			result = 2;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Codes other than 1, 2, 4 and 8 map to 0, the same as 1.
	 */
	private static int matchingDir2Angle(int dirction) {
		int eventAngle = 0;
		if (dirction == 1) {
			eventAngle = 0;
		} else if (dirction == 2) {
			eventAngle = 90;
		} else if (dirction == 4) {
			eventAngle = 180;
		} else if (dirction == 8) {
			eventAngle = 270;
		}
		return eventAngle;
	}

	/**
	 * @category 设置标记点类型
	 * @param haspic
	 *            ，事件点是否添加了图片
	 * @param hasvoice
	 *            ，事件点是否添加了音频
	 * @param hascomment
	 *            ，事件点是否添加了留言
	 * @param dirction
	 *            ，事件点的方向
	 * @return 开发者定义的事件点渲染的类型
	 */
	private static int setAdjunctType(int haspic, int hasvoice, int hascomment,
			int dirction) {
		// Later checks overwrite earlier ones, so a picture outranks a comment, which outranks a
		// voice. Voice plus comment with direction 4 gives 2; adding a picture gives 4. No
		// attachment leaves -1.
		int adjunctType = -1;

		if (hasvoice != 0) {

			if (dirction == 1) {
				adjunctType = 6;
			} else if (dirction == 4) {
				adjunctType = 7;
			} else {
				adjunctType = 6;
			}

		}

		if (hascomment != 0) {

			if (dirction == 1) {
				adjunctType = 3;
			} else {
				adjunctType = 2;
			}
		}
		if (haspic != 0) {

			if (dirction == 1) {
				adjunctType = 1;
			} else if (dirction == 4) {
				adjunctType = 4;
			} else {
				adjunctType = 0;
			}
		}

		return adjunctType;
	}

	/**
	 * @category 针对事件点渲染
	 * @param road_dir
	 *            ，图标朝向，1 右，2 左
	 * @param id
	 *            ，事件点类型
	 * @param icon_type
	 *            ，事件点附件的类型
	 * @return 渲染后的事件点点图片
	 */
	private static Bitmap getCustomMapMarker(CTBMapFragment mapFragment, int road_dir, int id,
			int icon_type) {

		Bitmap locationOval = null;
		Bitmap cloneBmp;

		// Ids outside 1 to the number of known types are replaced by 1.
		int typeTotalNum = EventPointType.eventTypes.size();
		if (id <= 0 || id > typeTotalNum) {
			id = 1;
		}
		if (id != -1) {
			// Direction 2 uses the type's left-facing icon and 1 the right-facing one. Any other
			// value leaves locationOval null.
			if (road_dir == 2) {
				InputStream is = mapFragment.getResources()
						.openRawResource(
								EventPointType.getTypeById(id).leftIconResId);
				Bitmap bmp = BitmapFactory.decodeStream(is);

				locationOval = bmp.copy(Bitmap.Config.ARGB_8888, true);

				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}

			} else if (road_dir == 1) {
				InputStream is = mapFragment.getResources()
						.openRawResource(
								EventPointType.getTypeById(id).rightIconResId);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				locationOval = bmp.copy(Bitmap.Config.ARGB_8888, true);
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}

			// Tip codes 0 and 2 are drawn at the base icon's left edge; the rest are aligned to
			// its right edge. Both sit 2 px from the top.
			if (icon_type != -1) {

				InputStream ois = mapFragment.getResources()
						.openRawResource(
								EventPointType.getTypeTipByCode(icon_type).iconResId);
				Bitmap obmp = BitmapFactory.decodeStream(ois);
				obmp = obmp.copy(Bitmap.Config.ARGB_8888, true);
				if (ois != null) {
					try {
						ois.close();
					} catch (Exception e) {
					}
				}

				// The tip is drawn on cloneBmp, which is derived from the mutable base copy, so
				// the result is a composite of base and tip.
				cloneBmp = Bitmap.createBitmap(locationOval);
				Canvas canvas = new Canvas(cloneBmp);

				int w = locationOval.getWidth();

				if (icon_type == 0 || icon_type == 2) {
					canvas.drawBitmap(obmp, 0, 2, new Paint());
				} else {
					canvas.drawBitmap(obmp, w - obmp.getWidth(), 2, new Paint());
				}
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			} else {
				cloneBmp = locationOval;
			}
		} else {
			InputStream is = mapFragment.getResources()
					.openRawResource(EventPointType.getTypeById(id).rightIconResId);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			cloneBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return cloneBmp;
	}

	/**
	 * 获取自定义的行驶点
	 * 
	 * @param mapFragment
	 * @param orginalBitmap
	 * @param current_direction
	 * @return
	 */
	private static Bitmap getCustomMapUser(CTBMapFragment mapFragment, Bitmap orginalBitmap,
			int current_direction) {

		// 将背景底图clone

		Bitmap cloneBmp = Bitmap.createBitmap(orginalBitmap).copy(
				Bitmap.Config.ARGB_8888, true);

		// The user overlay always uses tip code 5.
		InputStream ois = mapFragment.getResources().openRawResource(
				EventPointType.getTypeTipByCode(5).iconResId);
		Bitmap oriBmp = BitmapFactory.decodeStream(ois).copy(
				Bitmap.Config.ARGB_8888, true);
		try {
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();

		}

		Matrix matrix = new Matrix();
		// Shrinks the tip to 80 percent, so 40x40 becomes 32x32.
		matrix.postScale(0.8F, 0.8F);

		Bitmap upBitmap = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(),
				oriBmp.getHeight(), matrix, true);

		// The full-size tip is recycled once the scaled copy exists. The scaled copy is recycled
		// after drawing, so only cloneBmp outlives this call.
		oriBmp.recycle();

		Canvas canvas = new Canvas(cloneBmp);

		int w = orginalBitmap.getWidth();
		// Direction 2 places the tip top-left at y 2; otherwise it goes top-right at y 0.
		// zoomUserIcon always passes 1, so user icons get the right-hand placement.
		if (current_direction == 2) {

			canvas.drawBitmap(upBitmap, 0, 2, new Paint());
		} else {
			canvas.drawBitmap(upBitmap, w - upBitmap.getWidth(), 0, new Paint());
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		upBitmap.recycle();

		return cloneBmp;
	}

	/**
	 * 得到中心点经纬度周围40dp的矩形对象
	 * 
	 * @param mapFragment
	 * @param latlng
	 * @return
	 */
	private static Rect getAggregationRect(CTBMapFragment mapFragment, LatLng latlng) {

		// A density of 1.5 is assumed when the fragment has no activity.
		float density = 1.5f;
		if (mapFragment.getActivity() != null) {
			DisplayMetrics dm = Utils.getDisplayMetrics(mapFragment.getActivity());
			density = dm.density;
		}

		Rect rect = new Rect();
		Point eventPoint = mapFragment.getProjection().toScreenLocation(latlng);

		// 事件点聚合，在屏幕坐标40DP内的ICON，判断为聚合
		int dp = (int) (40.0f * density + 0.5f);

		// Builds a square whose half side is dp. At density 2 that is 80 px, a 160 x 160 px box
		// centred on the projected point.
		rect.top = (eventPoint.y) - dp;
		rect.left = (eventPoint.x) - dp;

		rect.right = (eventPoint.x) + dp;
		rect.bottom = (eventPoint.y) + dp;

		return rect;
	}

	/**
	 * 周边搜索
	 * 
	 * @param mapFragment
	 * @param latlng
	 * @return
	 */
	public static HashMap<String, ArrayList<MMarker>> obtainingEventPointsInsideRectAngel(
			CTBMapFragment mapFragment,
			LatLng latlng
	) {

		// The result always has two lists, one for event markers and one for user markers.
		HashMap<String, ArrayList<MMarker>> objOverlays = new HashMap<String, ArrayList<MMarker>>();
		ArrayList<MMarker> eventPointOverlayItems = new ArrayList<MMarker>();
		ArrayList<MMarker> userPointOverlayItems = new ArrayList<MMarker>();
		// 区域矩形
		Rect rect = getAggregationRect(mapFragment, latlng);

		try {
			// The whole scan sits in one try block, so an exception stops it and returns whatever
			// was gathered so far.
			HashMap<Long, Object> allMarker = mapFragment.getOverlayManager().getAllMarker();
			Set<Long> allMarkerSet = allMarker.keySet();
			for (Long markerId : allMarkerSet) {

				boolean isAddEventPoint = false;
				boolean isAddUserPoint = false;

				Object userData = allMarker.get(markerId);
				if (userData != null) {

					if (userData instanceof EventPoint) {
						EventPoint event = (EventPoint) userData;

						// Event coordinates are stored as millionths of a degree and are scaled
						// back before projecting.
						Point ePoint = mapFragment.getProjection().toScreenLocation(new LatLng(
								event.lat / 1000000d, event.lng / 1000000d));

						// The comparisons are strict, so a point exactly on the box edge is
						// skipped.
						if (event != null
								&& ePoint != null
								&& ePoint.x > rect.left
								&& ePoint.y > rect.top
								&& ePoint.x < rect.right
								&& ePoint.y < rect.bottom) {

						} else {
							continue;
						}

						if (!isAddEventPoint) {
							if (mapFragment.getOverlayManager()
									.getMMarkerByMarkerId(markerId).marker
									.isVisible()) {

								// Only markers currently visible on the map are collected.
								eventPointOverlayItems
										.add(mapFragment.getOverlayManager()
												.getMMarkerByMarkerId(markerId));
							}
						}
					} else if (userData instanceof UserPoint) {
						userData = (UserPoint) userData;

						// Wraps the SDK user point in the app model to get its user_point LatLng
						// for projection.
						cn.velnovex.edog.maps.model.UserPoint userPoint = new cn.velnovex.edog.maps.model.UserPoint(
								(UserPoint) userData);

						Point uPoint = mapFragment.getProjection().toScreenLocation(
								userPoint.user_point);

						if (uPoint != null
								&& uPoint != null
								&& uPoint.x > rect.left
								&& uPoint.y > rect.top
								&& uPoint.x < rect.right
								&& uPoint.y < rect.bottom) {

						} else {
							continue;
						}

						if (!isAddUserPoint) {
							if (mapFragment.getOverlayManager()
									.getMMarkerByMarkerId(markerId).marker
									.isVisible()) {
								userPointOverlayItems
										.add(mapFragment.getOverlayManager()
												.getMMarkerByMarkerId(markerId));
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}

		// Both keys are always present, even when their lists are empty.
		objOverlays.put("eventOverlays", eventPointOverlayItems);
		objOverlays.put("usersOverlays", userPointOverlayItems);

		return objOverlays;
	}

	/**
	 * 
	 * @param rc1
	 * @param rc2
	 * @return
	 */
	public static boolean rectCrossRect(LatLngBounds rc1, LatLngBounds rc2) {
		// Separating-axis test: false when rc1 lies entirely south, west, north or east of rc2.
		// Boxes that only share an edge count as not crossing.
		if ((rc1.northeast.latitude <= rc2.southwest.latitude)
				|| (rc1.northeast.longitude <= rc2.southwest.longitude)
				|| (rc1.southwest.latitude >= rc2.northeast.latitude)
				|| (rc1.southwest.longitude >= rc2.northeast.longitude))
		{
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param rc1
	 * @param rc2
	 * @return
	 */
	public static boolean rectInRect(LatLngBounds rc1, LatLngBounds rc2) {
		// Compares corner by corner: the northeast coordinates of rc1 must be less than or equal
		// to those of rc2, and its southwest coordinates greater than or equal to those of rc2.
		if ((rc1.northeast.latitude <= rc2.northeast.latitude)
				&& (rc1.northeast.longitude <= rc2.northeast.longitude)
				&& (rc1.southwest.latitude >= rc2.southwest.latitude)
				&& (rc1.southwest.longitude >= rc2.southwest.longitude))
		{
			return true;
		}
		return false;
	}

	public static boolean isStandardLatLng(double latitude, double longitude) {
		// After scaling by one million, latitude must lie strictly between -180 and 180 and
		// longitude strictly between 0 and 360. So (39.9, 116.4) passes and longitude -73.9 fails.
		// Double.MIN_VALUE is the smallest positive double, so only that exact value is also
		// rejected.
		if (latitude * 1000000 <= -180000000
				|| latitude * 1000000 >= 180000000 || 
				longitude * 1000000 <= 0 || 
				longitude * 1000000 >= 360000000 ||
				latitude == Double.MIN_VALUE ||
				longitude == Double.MIN_VALUE) {
			return false;
		}
		return true;
	}
	
	public static boolean isStandardLatLng(LatLng latlng) {
		// Reads the fields directly, so latlng must not be null.
		return isStandardLatLng(latlng.latitude, latlng.longitude);
	}
	
	public static boolean isStandardLatLng(BDLocation location) {
		// Applies the same range check to a location fix; location must not be null.
		return isStandardLatLng(location.getLatitude(), location.getLongitude());
	}
}
