/*
 * Holds two lists, traffic visibility flags and integer widths. Setters replace the list
 * references directly, and toString prints both lists.
 */
package cn.velnovex.edog.maps.rule;

import java.util.List;

public class MapTraffic {

	List<Boolean> MAP_TRAFFIC_VISIABLE;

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

	List<Integer> MAP_TRAFFIC_WIDTH;

	/**
	 * A null list prints as "null" here.
	 */
	@Override
	public String toString() {
		return "MAP_TRAFFIC{" +
				"MAP_TRAFFIC_VISIABLE=" + MAP_TRAFFIC_VISIABLE +
				", MAP_TRAFFIC_WIDTH=" + MAP_TRAFFIC_WIDTH +
				"}";
	}
}
