/*
 * Loads map display rules once from the map_config.json asset with Gson and keeps them in a lazily
 * created singleton. If the asset cannot be read or parsed, a default instance with null lists is
 * used instead. The class maps event command types to parent groups and priorities, and turns
 * configured lists into per-zoom marker scale tables and zoom thresholds, with built-in defaults
 * for missing entries.
 */
package cn.velnovex.edog.maps.rule;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class MapRule {

	/**
	 * Group codes returned by getParentEventType.
	 */
	public static final int MAP_MARKER_USER = 1000;
	public static final int MAP_MARKER_OTHER = 3000;
	public static final int MAP_MARKER_CAMERA_EVENT = 2000;
	public static final int MAP_MARKER_BEAUTY = 4000;

	private static MapRule instance;

	/**
	 * The first call reads and parses the asset; later calls return the cached instance whatever
	 * context they pass.
	 */
	public static MapRule getInstance(Context context) {
		if (instance == null) {
			instance = getMapRuleByJson(context);
		}
		return instance;
	}

	private static MapRule getMapRuleByJson(Context context) {
		Resources res = context.getResources();
		InputStream in = null;
		String result = null;
		MapRule mapRule = new MapRule(); // 默认
		try {
			in = res.getAssets().open("map_config.json");
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// result stays null only when opening or reading the asset threw, and then the default
		// rule with null lists is returned.
		if (result == null) {
			return mapRule;
		}
		Gson gson = new Gson();
		try {
			// Gson fills the private list fields by matching JSON keys to field names; if parsing
			// throws, the default instance is kept.
			mapRule = gson.fromJson(result, MapRule.class);
		} catch (Exception e) {
			// 解析失败，把异常信息打印出来
			e.printStackTrace();
		}
		return mapRule;

	}

	private List<Integer> MAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL;
	private List<Float> MAP_USER_MARKER_SIZE;
	private List<Float> MAP_EVENT_MARKER_SIZE;
	private List<Integer> VEHICLE_SIZE;

	public List<Float> getMAP_EVENT_MARKER_SIZE() {
		return MAP_EVENT_MARKER_SIZE;
	}

	public List<Integer> getMAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL() {
		return MAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL;
	}

	public List<Float> getMAP_USER_MARKER_SIZE() {
		return MAP_USER_MARKER_SIZE;
	}

	public List<Integer> getVEHICLE_SIZE() {
		return VEHICLE_SIZE;
	}

	public float[] userZoomAdjustScales() {

		// Twenty defaults, one per index: 0.6 for indices 0–7, 0.7 for 8–13 and 0.8 for 14–19.
		// Configured values replace them from index 0, so three entries change indices 0–2 only,
		// and entries past 20 are ignored.
		float[] scales = new float[] { 0.6f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f,
				0.6f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.8f, 0.8f, 0.8f,
				0.8f, 0.8f, 0.8f };
		if (MAP_USER_MARKER_SIZE != null) {			
			int count = MAP_USER_MARKER_SIZE.size();			
			for (int i = 0; i < count && i < 20; i++) {
				scales[i] = MAP_USER_MARKER_SIZE.get(i);
			}
		}
		return scales;
	}

	public float[] eventZoomAdjustScales() {
		// Twenty defaults: 0.9 for indices 0–13 and 1.0 for 14–19. Configured entries override
		// them by index, up to 20.
		float[] scales = new float[] { 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f,
				0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f };
		if (MAP_EVENT_MARKER_SIZE != null) {
			int count = MAP_EVENT_MARKER_SIZE.size();
			for (int i = 0; i < count && i < 20; i++) {
				scales[i] = MAP_EVENT_MARKER_SIZE.get(i);
			}

		}
		return scales;
	}

	/**
	 * p_type is used directly as a list index, and any exception (a null list or an index out of
	 * range) leaves 16. With the list [10, 12, 14], zoomMapping(2) gives 14 and zoomMapping(5)
	 * gives 16.
	 */
	public int zoomMapping(int p_type) {
		int zoom = 16;
		try {
			zoom = MAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL.get(p_type);
		} catch (Exception e) {

		}
		return zoom;
	}

	public int getParentEventType(int cmdType) {
		int p_type = MAP_MARKER_OTHER;
		// The negated test puts cmdType ≤ 4, 15–19, 40–42, 74–89, 91–92 and 95 in the camera
		// group. Of the rest, 11 maps to USER, 93 and 94 to BEAUTY, and all others to OTHER. For
		// example, 17 gives 2000, 11 gives 1000 and 50 gives 3000.
		if (!(cmdType > 4
				&& ((15 > cmdType || cmdType > 19)
						&& (40 > cmdType || cmdType > 42)
						&& (cmdType > 89 || cmdType < 74)
						&& (cmdType > 92 || cmdType < 91) && cmdType != 95))) {
			p_type = MAP_MARKER_CAMERA_EVENT;
		} else if (cmdType == 11) {
			p_type = MAP_MARKER_USER;
		} else if (cmdType == 93 || cmdType == 94) {
			p_type = MAP_MARKER_BEAUTY;
		}

		return p_type;
	}

	public boolean isCameraEvent(int event_type) {
		if (getParentEventType(event_type) == MAP_MARKER_CAMERA_EVENT) {
			return true;
		}
		return false;
	}

	/**
	 * 获取摄像头相关事件权重
	 * 
	 * @param type
	 * @return
	 */
	public int getCameraEventPriority(int type) {
		// Types outside the camera group get 0. Inside it: 2 gives 4000, 17 gives 5000, and 80 (in
		// 74–84, not listed) falls to 8000.
		int priority = 0;
		if (getParentEventType(type) == MAP_MARKER_CAMERA_EVENT) {
			if (type == 2) {
				// 闯红灯
				priority = 4000;
			} else if (type == 3 || (type >= 16 && type <= 19) || type == 40
					|| type == 42 || (type >= 85 && type <= 89) || type == 91
					|| type == 92) {
				// 监控，测速，违法
				priority = 5000;
			} else if (type == 7) {
				// 违章停车
				priority = 6000;
			} else if (type == 5) {
				// 交通事故
				priority = 7000;
			} else if (type == 93 || type == 94) {
				priority = MAP_MARKER_EVENT_BEAUTY_PRIORITY;
			} else {
				// 其它
				priority = 8000;
			}
		}
		return priority;
	}
	
	/**
	 * Priority values; only the beauty one is read by the shown methods.
	 */
	public static final int MAP_MARKER_USER_PRIORITY = 1000;
	public static final int MAP_MARKER_OTHET_EVENT_PRIORITY = 3000;
	public static final int MAP_MARKER_EVENT_BEAUTY_PRIORITY = 2000;
	public static final int MAP_MARKER_CAMERA_EVENT_RED_LIGHT_PRIORITY = 4000;
	public static final int MAP_MARKER_CAMERA_EVENT_ELECTRONIC_PRIORITY = 5000;
	public static final int MAP_MARKER_CAMERA_EVENT_ILLEGAL_PRIORITY = 6000;
	public static final int MAP_MARKER_CAMERA_EVENT_ACCIDENT_PRIORITY = 7000;
	public static final int MAP_MARKER_CAMERA_EVENT_SPEED_PRIORITY = 8000;
	

}
