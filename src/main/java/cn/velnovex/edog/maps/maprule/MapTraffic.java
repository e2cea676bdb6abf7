/*
 * Holds traffic display settings as two lists, one of visibility flags and one of widths. Gson
 * fills it from the MAP_TRAFFIC object of map_config.json when MapRule parses that asset, and
 * toString prints both lists.
 */
package cn.velnovex.edog.maps.maprule;

import java.util.List;

public class MapTraffic{

	List<Boolean> MAP_TRAFFIC_VISIABLE;
	List<Integer> MAP_TRAFFIC_WIDTH;

	public List<Boolean> getMAP_TRAFFIC_VISIABLE() {
		return MAP_TRAFFIC_VISIABLE;
	}
	public void setMAP_TRAFFIC_VISIABLE(List<Boolean> mAP_TRAFFIC_VISIABLE) {
		MAP_TRAFFIC_VISIABLE = mAP_TRAFFIC_VISIABLE;
	}
	public List<Integer> getMAP_TRAFFIC_WIDTH() {
		return MAP_TRAFFIC_WIDTH;
	}
	public void setMAP_TRAFFIC_WIDTH(List<Integer> mAP_TRAFFIC_WIDTH) {
		MAP_TRAFFIC_WIDTH = mAP_TRAFFIC_WIDTH;
	}
	@Override
	public String toString() {
		return "MAP_TRAFFIC{" +
				"MAP_TRAFFIC_VISIABLE=" + MAP_TRAFFIC_VISIABLE +
				", MAP_TRAFFIC_WIDTH=" + MAP_TRAFFIC_WIDTH +
				'}';
	}
	
	
}
