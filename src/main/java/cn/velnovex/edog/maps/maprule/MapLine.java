/*
 * Holds line display settings as two lists, one of visibility flags and one of widths. Gson fills
 * it from the MAP_LINE object of map_config.json when MapRule parses that asset, and toString
 * prints both lists.
 */
package cn.velnovex.edog.maps.maprule;

import java.util.List;

public class MapLine{

	List<Boolean> MAP_LINE_VISIABLE;
	List<Integer> MAP_LINE_WIDTH;
	public List<Boolean> getMAP_LINE_VISIABLE() {
		return MAP_LINE_VISIABLE;
	}
	public void setMAP_LINE_VISIABLE(List<Boolean> mAP_LINE_VISIABLE) {
		MAP_LINE_VISIABLE = mAP_LINE_VISIABLE;
	}
	public List<Integer> getMAP_LINE_WIDTH() {
		return MAP_LINE_WIDTH;
	}
	public void setMAP_LINE_WIDTH(List<Integer> mAP_LINE_WIDTH) {
		MAP_LINE_WIDTH = mAP_LINE_WIDTH;
	}
	@Override
	public String toString() {
		return "MAP_LINE{" +
				"MAP_LINE_VISIABLE=" + MAP_LINE_VISIABLE +
				", MAP_LINE_WIDTH=" + MAP_LINE_WIDTH +
				'}';
	}
}
