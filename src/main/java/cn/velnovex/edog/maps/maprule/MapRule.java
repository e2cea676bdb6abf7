/*
 * Loads the map display settings once from the map_config.json asset and serves them as a lazily
 * built singleton. On the first getInstance call, the whole asset is read into a UTF-8 string and
 * Gson maps its keys onto the fields by name, so each field name must match its JSON key exactly.
 * The nested MAP_LINE and MAP_TRAFFIC objects become MapLine and MapTraffic in the same pass.
 * There are no setters: once loaded, the rule is read-only through its getters.
 */
package cn.velnovex.edog.maps.maprule;

import android.content.res.Resources;

import cn.velnovex.edog.App;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class MapRule{

    private List<Integer> VEHICLE_SIZE;
    private List<Integer> MAP_USER_SIZE;
	private List<Integer> MAP_MARKER_SIZE;
    private List<Integer> MAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL;
    private MapLine MAP_LINE;
	private MapTraffic MAP_TRAFFIC;

	private static  MapRule instance = null;

	private static MapRule getMapRuleByJson() {

		Resources res = App.context.getResources();
		InputStream inputStream = null;
		String strJson = null;
		try {
			inputStream = res.getAssets().open("map_config.json");
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			strJson = EncodingUtils.getString(buffer, "UTF-8");
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// Fallback kept when the asset cannot be opened or Gson throws: the read or parse error is
		// only printed, and every field of this rule stays null.
		MapRule rule = new MapRule();

		if (strJson != null) {
			Gson gson = new Gson();
			try {
				rule = gson.fromJson(strJson, MapRule.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rule;
	}

	/**
	 * 从assets中的map_config.json获取MapRule单例
	 * @return MapRule
	 */
	public static MapRule getInstance() {

		// Only the first call touches the asset; later calls return the cached object without
		// rereading it, so edits to the asset are not picked up while the class stays loaded.
		if (instance == null) {
			instance = getMapRuleByJson();
		}
		return instance;
	}

	public List<Integer> getVEHICLE_SIZE() {
		return VEHICLE_SIZE;
	}

	public List<Integer> getMAP_MARKER_SIZE() {
		return MAP_MARKER_SIZE;
	}

	public List<Integer> getMAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL() {
		return MAP_MARKER_VISIABLE_MIN_ZOOM_LEVEL;
	}

	public MapLine getMAP_LINE() {
		return MAP_LINE;
	}
    public List<Integer> getMAP_USER_SIZE() {
        return MAP_USER_SIZE;
    }

	public MapTraffic getMAP_TRAFFIC() {
		return MAP_TRAFFIC;
	}

 }
