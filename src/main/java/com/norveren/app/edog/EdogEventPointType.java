/*
 * Static lookup from an event point type id to its name, icon, voice string resource ids and base
 * type, built once from a fixed table when the class loads. getTypeById is the only way in;
 * CameraPointProcesser uses the base type to choose speed formatting and resource names.
 */
package com.norveren.app.edog;

import cydelor.group.R;

import java.util.Hashtable;

public class EdogEventPointType
{
	/**
	 * Filled only by the static block; as a Hashtable, its lookups are synchronized.
	 */
	private static Hashtable<Integer, EventType> ht_eventTypes= new Hashtable<Integer, EventType>();
	
	static 
	{	
		/*typrBaseId 1表示红绿灯摄像头;2表示非摄像头;3表示固定测速,4表示移动测速开始，5表示移动测速结束*/
		int [][] arrEventTypes= {
				{1, R.string.type_over_speed, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{2, R.string.type_red_light, R.drawable.icon_traffic_light, R.string.type_voice_red_light_camera, 1},
				{3, R.string.type_illgle_camera, R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
				{4, R.string.type_moving_camera, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 4},
				{40, R.string.type_camera, R.drawable.icon_traffic_light, R.string.type_voice_other_camera, 2},
				{41, R.string.type_measure_speed, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{74, R.string.type_moving_camera_1, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{75, R.string.type_moving_camera_2, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{76, R.string.type_moving_camera_3, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{77, R.string.type_moving_camera_4, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{78, R.string.type_moving_camera_5, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{79, R.string.type_moving_camera_6, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{80, R.string.type_moving_camera_7, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{81, R.string.type_moving_camera_8, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{82, R.string.type_moving_camera_9, R.drawable.icon_traffic_light, R.string.type_voice_measure_region_camera_start, 4},
				{83, R.string.type_moving_camera_10, R.drawable.icon_traffic_light, R.string.type_voice_measure_region_camera_dest, 5},
				{84, R.string.type_moving_camera_11, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},
				{85, R.string.type_illgle_camera_1, R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
				{86, R.string.type_illgle_camera_2, R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
				{87, R.string.type_illgle_camera_3, R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
				{88, R.string.type_illgle_camera_4, R.drawable.camera_other, R.string.type_voice_illgle_camera, 2}
		};
		
		// Each row holds id, name string, icon, voice string and base type, and a repeated id
		// replaces the earlier row. Several ids share one voice string; for example, 1, 4, 41 and
		// 74 to 81 all use type_voice_measure_speed.
		for(int i=0; i<arrEventTypes.length; i++)
		{			   
			int[] dataItem=arrEventTypes[i];
			EventType type= new EventType(dataItem[0], dataItem[1], dataItem[2], dataItem[3], dataItem[4]);
			ht_eventTypes.put(dataItem[0], type);
		}		
	}
	
	
	/**
	 * One row of the table; instances are shared, so a change to a public field is seen by every
	 * later lookup of that id.
	 */
	public static class EventType 
	{
        public  int typeId;
        public  int nameStrResId;
        public  int detailIconResId;
        public  int voiceStrResId;
        public  int typeBaseId; //typrBaseId 1表示红绿灯摄像头;2表示非摄像头;3表示固定测速
		
        /**
         * Package-private, so only code in this package can create types.
         */
        EventType(int typeId, int nameStrResId, int detailIconResId, int voiceStrResId, int typeBaseId)
		{
			this.typeId=typeId;
			this.nameStrResId= nameStrResId;
			this.detailIconResId= detailIconResId;
			this.voiceStrResId= voiceStrResId;
			this.typeBaseId=typeBaseId;
		}
	}
	
	/**
	 * Returns the shared EventType for the id, or null for any id not in the table, such as 5, so
	 * callers must handle null.
	 */
	public static EventType getTypeById(int typeId)
	{
		if( ht_eventTypes.containsKey(typeId) )
		{
			return ht_eventTypes.get(typeId);
		}
		else
		{
			return null;
		}		
	}
}
