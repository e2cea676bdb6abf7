/*
 * Map marker of the ROUTECONDITION type tied to one RouteConditionItem. It is created on the
 * fragment's CTBMap, takes the item's regionID as its marker id, and keeps a public reference to
 * the item.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.RouteConditionItem;

import com.norveren.android.maps.model.MarkerOptions;

/**
 * @ClassName: MarkerRoutecondition 
 * @Description: 地图上的每个Marker：路况上的标注属于的对象 
 * 
 */
public class MarkerRoutecondition extends MMarker{

	public RouteConditionItem item;
	
	public MarkerRoutecondition(CTBMapFragment map,MarkerOptions marker_coordinate,RouteConditionItem item)
	{
		super(map.getCTBMap(),marker_coordinate,MarkerType.ROUTECONDITION);
		this.setMarkerId(item.regionID);
		
		this.item = item;
	}
}
